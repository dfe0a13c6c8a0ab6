package com.lorderen.calendar.bean;

import com.lorderen.calendar.net.bean.AppData;

import java.util.List;

public class RecommendAppDTO {
    List<AppData> apps;
    List<SearchHot> hots;

    public List<AppData> getApps() {
        return apps;
    }

    /**
     * These accessors are named hosts but read and write the hots field.
     */
    public List<SearchHot> getHosts() {
        return hots;
    }

    public void setApps(List<AppData> apps) {
        this.apps = apps;
    }

    public void setHosts(List<SearchHot> hots) {
        this.hots = hots;
    }
}
