/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.gardebex.common.utils.datatimewheel.util;

public class DatechooseConfig {

}
