/*
 * Wraps a status, which starts at 0, and a SearchHot list.
 */
package com.lorderen.calendar.bean;

import java.io.Serializable;
import java.util.List;

public class SearchHotRespone implements Serializable {

    public int status = 0;

    public List<SearchHot> data;
}
