/*
 * Carries one task item: text, title, link, source, images, video and display settings, plus eight
 * Rpt lists. It only stores values. The package-private fields are reached through getters and
 * setters, while public fields such as text, videoUrl and the rpt_ lists are read and written
 * directly. Every reference field starts as null and every number as 0 until something assigns it.
 */
package com.lorderen.calendar.bean;

import java.io.Serializable;
import java.util.List;

public class TaskDetailDTO implements Serializable {
    /**
     * Fixed so that objects serialized earlier keep deserializing after compatible field changes;
     * every field type must also stay Serializable, which Rpt and VideoEvt both are.
     */
    private static final long serialVersionUID = -2017756887185855033L;

    /**
     * A String id, unlike the Long id in Rpt; it has a getter and setter, and this class has no
     * JSON loader.
     */
    String id;

    /**
     * Public with no getter or setter, so callers access it directly.
     */
    public String text;

    String pkg;
    /**
     * 标题
     */
    String title;
    /**
     * 跳转链接
     */
    String url;
    /**
     * 来源
     */
    String source;
    /**
     * 发布时间
     */
    String time;
    /**
     * 类型
     */
    int type;
    /**
     * 活动状态
     */
    int active;
    /**
     * 广告ID
     */
    int ad;

    /**
     * 任务类型
     */
    int obj;

    /**
     * 图片列表
     */
    List<String> images;
    /**
     * 是否是GIF图
     */
    int gif;
    /**
     * 显示次数
     */
    int showNum;
    /**
     * 广告投放次数
     */
    int count;

    /**
     * dpLink has a getter and setter, unlike the public fields below, such as videoUrl and
     * endPage.
     */
    String dpLink;

    public String videoUrl;

    /**
     * A nested Serializable holder of string lists, serialized together with this object.
     */
    public VideoEvt videoEvt;

    public String icon;

    public String endPage;

    public int endType;

    public String ticker;

    /**
     * Eight separate Rpt lists share one element type; each has a getter and setter as well as
     * public access, and iterating one that was never set throws NullPointerException.
     */
    public List<Rpt> rpt_s;
    public List<Rpt> rpt_ic;
    public List<Rpt> rpt_ib;
    public List<Rpt> rpt_a;
    public List<Rpt> rpt_c;
    public List<Rpt> rpt_dp;
    public List<Rpt> rpt_dc;
    public List<Rpt> rpt_db;

    /**
     * These three are stored as int rather than boolean and are public without accessors.
     */
    public int is_sound;
    public int is_vibrate;
    public int is_lights;

    /**
     * 是否定投广告
     */
    int adType;

    /**
     * 倒计时
     */
    int countDown;

    /**
     * 当前广告过期时间
     */
    long expiredTime;

    public int getActive() {
        return active;
    }

    public int getAd() {
        return ad;
    }

    public int getAdType() {
        return adType;
    }

    public int getCount() {
        return count;
    }

    public int getCountDown() {
        return countDown;
    }

    public String getDpLink() {
        return dpLink;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public int getGif() {
        return gif;
    }

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public int getObj() {
        return obj;
    }

    public String getPkg() {
        return pkg;
    }

    public List<Rpt> getRpt_a() {
        return rpt_a;
    }

    public List<Rpt> getRpt_c() {
        return rpt_c;
    }

    public List<Rpt> getRpt_db() {
        return rpt_db;
    }

    public List<Rpt> getRpt_dc() {
        return rpt_dc;
    }

    public List<Rpt> getRpt_dp() {
        return rpt_dp;
    }

    public List<Rpt> getRpt_ib() {
        return rpt_ib;
    }

    public List<Rpt> getRpt_ic() {
        return rpt_ic;
    }

    public List<Rpt> getRpt_s() {
        return rpt_s;
    }

    public int getShowNum() {
        return showNum;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setDpLink(String dpLink) {
        this.dpLink = dpLink;
    }

    /**
     * Takes a long to match the field; no unit conversion or range check is applied here.
     */
    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setGif(int gif) {
        this.gif = gif;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getImages.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setObj(int obj) {
        this.obj = obj;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * Like setImages, each Rpt list setter keeps the caller's list reference rather than a copy.
     */
    public void setRpt_a(List<Rpt> rpt_a) {
        this.rpt_a = rpt_a;
    }

    public void setRpt_c(List<Rpt> rpt_c) {
        this.rpt_c = rpt_c;
    }

    public void setRpt_db(List<Rpt> rpt_db) {
        this.rpt_db = rpt_db;
    }

    public void setRpt_dc(List<Rpt> rpt_dc) {
        this.rpt_dc = rpt_dc;
    }

    public void setRpt_dp(List<Rpt> rpt_dp) {
        this.rpt_dp = rpt_dp;
    }

    public void setRpt_ib(List<Rpt> rpt_ib) {
        this.rpt_ib = rpt_ib;
    }

    public void setRpt_ic(List<Rpt> rpt_ic) {
        this.rpt_ic = rpt_ic;
    }

    public void setRpt_s(List<Rpt> rpt_s) {
        this.rpt_s = rpt_s;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
