/*
 * Pairs a status code with a list of AppData results; the list is whatever was set and is null
 * until then.
 */
package com.lorderen.calendar.bean;

import com.lorderen.calendar.net.bean.AppData;

import java.util.List;

public class AppDataSearchDTO {
    int status;
    List<AppData> data;

    public List<AppData> getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<AppData> data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
