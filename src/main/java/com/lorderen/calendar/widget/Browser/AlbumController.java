/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.lorderen.calendar.widget.Browser;

public interface AlbumController {

}
