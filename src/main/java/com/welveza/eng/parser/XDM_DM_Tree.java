/*
 * Tree node holding a parent link, a child list and one attached payload object.
 */
package com.welveza.eng.parser;

import com.welveza.eng.core.XDMLinkedList;

class XDM_DM_Tree {

	XDM_DM_Tree parent;
	XDMLinkedList childlist;
	Object object;
}
