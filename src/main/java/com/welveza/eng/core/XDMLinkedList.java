package com.welveza.eng.core;

import java.util.LinkedList;

/**
 * List of the DM engine's tree nodes.
 */
public class XDMLinkedList extends LinkedList<Object> {
}
