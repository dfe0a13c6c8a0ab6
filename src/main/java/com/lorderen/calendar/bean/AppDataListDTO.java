/*
 * Pairs a status code with a RecommendAppDTO payload, so the data field carries both the app list
 * and the hot-search list.
 */
package com.lorderen.calendar.bean;

public class AppDataListDTO {
    int status;
    RecommendAppDTO data;

    public RecommendAppDTO getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }


    public void setData(RecommendAppDTO data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
