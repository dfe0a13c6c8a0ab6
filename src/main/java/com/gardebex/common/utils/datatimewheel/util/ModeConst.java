/*
 * Declares an empty class holding no constants, fields or methods.
 */
package com.gardebex.common.utils.datatimewheel.util;

public class ModeConst {

}
