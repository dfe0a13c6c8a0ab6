/*
 * Carries one serializable content or ad item: id and package, display text and images, type
 * flags, counters, a URL and source, an expiry timestamp, and eight lists of Rpt entries for
 * reporting separate stages of clicks, downloads and installs. Some fields are public and read
 * directly while others are package-private behind getters and setters, and icon, text and the is_
 * flags have no accessors at all. Implementing Serializable lets instances be written with Java
 * serialization, including as fields of the serializable HomeRespone.
 */
package com.lorderen.calendar.bean;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable{
	/**
	 * A fixed id keeps previously serialized instances readable after compatible field changes;
	 * altering it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -2017756887185855033L;
	String id;
	String pkg;
	public String icon;
	public String text;
	int type;// 类型 1网页 2app 3视频
	String title;
	/**
	 * 第一版的dpLink 暂时不可用，第二版被赋予了新的含义 deprecating
	 *
	 * 长按后 广告中部或下方的一句话， 由于长度问题也拆解为 text ticker 分别表示长文字和短文字 被点亮后的提示文字 up to deadline
	 */
	String dpLink;
	int ad;
	int adType;
	/**
	 * 是否open第三方app，0 打开 1 不打开 2 问询
	 */
	int active;

	/**
	 * 是否移动角标： 点亮状态下
	 */
	public int is_lights;

	/**
	 * 是否要插件声音： 1.on 0 off
	 */
	public int is_sound;

	/**
	 * 震动 1.on 0.off
	 */
	public int is_vibrate;

	/**
	 * 锁屏结束、开始 只要实现上报接口，第三方来做展示。
	 */
	public List<Rpt> rpt_a;// app active下载
	public List<Rpt> rpt_c;// 点击
	public List<Rpt> rpt_db;// 厂商下载开始上报
	public List<Rpt> rpt_dc;// 厂商下载完成上报
	public List<Rpt> rpt_dp;// 厂商下载payload
	public List<Rpt> rpt_ib;// 厂商开始安装上报
	public List<Rpt> rpt_ic;//  厂商安装完成上报
	public List<Rpt> rpt_s;// app已张过，不需要下载的上报接口 ****


	/**
	 * Null until set; getImages returns the stored list itself, so changes made through it alter
	 * this item.
	 */
	List<String> images;

	int count;
	int obj;
	/**
	 * 标题在屏幕上停留的时间 倒计时
	 */
	int countDown;

	int showNum;
	String url;
	String source;
	String time;
	/**
	 * 在下载过程中出现此时间戳，说明是一个新进程的下发，需要重置之前下载的信息
	 */
	long expiredTime;
	/**
	 * An int flag rather than a boolean; no allowed values are enforced here.
	 */
	int gif;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDpLink() {
		return dpLink;
	}

	public void setDpLink(String dpLink) {
		this.dpLink = dpLink;
	}

	public int getAd() {
		return ad;
	}

	public void setAd(int ad) {
		this.ad = ad;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getObj() {
		return obj;
	}

	public void setObj(int obj) {
		this.obj = obj;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returned as the raw long that was set; 0 when never set, since the field is a primitive.
	 */
	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getShowNum() {
		return showNum;
	}

	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	/**
	 * The rpt getters and setters work on the same public lists, so direct field access and
	 * accessor calls always see one value.
	 */
	public List<Rpt> getRpt_a() {
		return rpt_a;
	}

	public void setRpt_a(List<Rpt> rpt_a) {
		this.rpt_a = rpt_a;
	}

	public List<Rpt> getRpt_c() {
		return rpt_c;
	}

	public void setRpt_c(List<Rpt> rpt_c) {
		this.rpt_c = rpt_c;
	}

	public List<Rpt> getRpt_db() {
		return rpt_db;
	}

	public void setRpt_db(List<Rpt> rpt_db) {
		this.rpt_db = rpt_db;
	}

	public List<Rpt> getRpt_dc() {
		return rpt_dc;
	}

	public void setRpt_dc(List<Rpt> rpt_dc) {
		this.rpt_dc = rpt_dc;
	}

	public List<Rpt> getRpt_dp() {
		return rpt_dp;
	}

	public void setRpt_dp(List<Rpt> rpt_dp) {
		this.rpt_dp = rpt_dp;
	}

	public List<Rpt> getRpt_ib() {
		return rpt_ib;
	}

	public void setRpt_ib(List<Rpt> rpt_ib) {
		this.rpt_ib = rpt_ib;
	}

	public List<Rpt> getRpt_ic() {
		return rpt_ic;
	}

	public void setRpt_ic(List<Rpt> rpt_ic) {
		this.rpt_ic = rpt_ic;
	}

	public List<Rpt> getRpt_s() {
		return rpt_s;
	}

	public void setRpt_s(List<Rpt> rpt_s) {
		this.rpt_s = rpt_s;
	}

	public int getCountDown() {
		return countDown;
	}

	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}

	public int getGif() {
		return gif;
	}

	public void setGif(int gif) {
		this.gif = gif;
	}
}
