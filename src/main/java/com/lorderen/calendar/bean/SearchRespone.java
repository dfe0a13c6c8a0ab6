/*
 * Wraps a status, starting at 0, and a list of AppData objects.
 */
package com.lorderen.calendar.bean;

import com.lorderen.calendar.net.bean.AppData;

import java.io.Serializable;
import java.util.List;

public class SearchRespone implements Serializable {

    public int status = 0;

    public List<AppData> data;

}
