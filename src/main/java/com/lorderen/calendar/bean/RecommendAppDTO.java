package com.lorderen.calendar.bean;

import com.lorderen.calendar.net.bean.AppData;

import java.util.List;

/**
 * Groups recommended apps and hot search entries as two separate lists; either is null until set,
 * and they are not linked by index.
 */
public class RecommendAppDTO {
    List<AppData> apps;
    List<SearchHot> hots;

    public List<AppData> getApps() {
        return apps;
    }

    public List<SearchHot> getHots() {
        return hots;
    }

    public void setApps(List<AppData> apps) {
        this.apps = apps;
    }

    public void setHots(List<SearchHot> hots) {
        this.hots = hots;
    }
}
