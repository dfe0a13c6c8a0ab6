/*
 * One serializable entry holding an id, app_name and package_name.
 */
package com.lorderen.calendar.bean;

import java.io.Serializable;

public class SearchHot implements Serializable {

    public int id;

    public String app_name;

    public String package_name;

}
