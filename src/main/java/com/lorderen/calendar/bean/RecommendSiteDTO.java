package com.lorderen.calendar.bean;

import java.util.List;

/**
 * Pairs a status code with a list of RecommendSite entries, each of which exposes its data through
 * public fields.
 */
public class RecommendSiteDTO {
    int status;
    List<RecommendSite> data;

    public List<RecommendSite> getData() {
        return data;
    }


    public int getStatus() {
        return status;
    }


    public void setData(List<RecommendSite> data) {
        this.data = data;
    }


    public void setStatus(int status) {
        this.status = status;
    }
}
