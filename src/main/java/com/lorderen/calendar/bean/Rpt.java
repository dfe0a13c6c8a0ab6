/*
 * Holds one Rpt record: two Long ids, a url, an int mt and a string bd, with getters, setters, a
 * shallow clone and partial loading from JSON.
 */
package com.lorderen.calendar.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Rpt implements Serializable, Cloneable {
    private static final long serialVersionUID = 6414862916189073670L;
    public Long id;
    public Long dataId;
    public String url;
    public int mt;
    public String bd;

    public Rpt() {
    }

    public Rpt(Long id, Long dataId, String url, int mt, String bd) {
        this.id = id;
        this.dataId = dataId;
        this.url = url;
        this.mt = mt;
        this.bd = bd;
    }

    /**
     * 浅克隆
     * @return Object
     */
    @Override
    public Object clone() {
        Rpt o = null;
        try {
            // Since the class implements Cloneable, super.clone does not throw here, and the copy
            // shares the same Long and String references as the source.
            o = (Rpt)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getBd() {
        return bd;
    }

    public Long getDataId() {
        return dataId;
    }

    public Long getId() {
        return id;
    }

    public int getMt() {
        return mt;
    }

    public String getUrl() {
        return url;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Fills only url, mt and bd, leaving id and dataId as they were; with org.json, a missing url
     * or bd becomes an empty string and a missing mt becomes 0.
     */
    public void toObject(JSONObject json) {
        url = json.optString("url");
        mt = json.optInt("mt", 0);
        bd = json.optString("bd");
    }

    @Override
    public String toString() {
        return "Rpt{" +
                "url='" + url + '\'' +
                ", mt=" + mt +
                ", bd='" + bd + '\'' +
                '}';
    }
}
