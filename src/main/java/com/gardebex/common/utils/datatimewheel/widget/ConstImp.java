/*
 * Declares an empty class holding no constants, fields or methods.
 */
package com.gardebex.common.utils.datatimewheel.widget;

public class ConstImp {

}
