/*
 * Declares an empty class holding no fields or methods at all.
 */
package com.sec.iux.lib.common.utils.system;

public class SystemUtil {
}
