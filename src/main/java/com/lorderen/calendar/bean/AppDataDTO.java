/*
 * Holds a response status code together with a single AppData payload, both set and read back
 * unchanged.
 */
package com.lorderen.calendar.bean;

import com.lorderen.calendar.net.bean.AppData;

public class AppDataDTO {
    int status;
    AppData data;

    public AppData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(AppData data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
