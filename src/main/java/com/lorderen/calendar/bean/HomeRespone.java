package com.lorderen.calendar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * HomeResponse
 */
public class HomeRespone implements Serializable {

	/**
	 * status :0表示成功，1表示关闭内嵌广点通广告
	 */
	public int status = 0;

	/**
	 * 版本更新信息.
	 */
	public Version version;
	/**
	 * 搜索页 可使用的域名
	 */
	public ArrayList<String> domain;
	/**
	 * 数据类型 number page类型：1 上下，锁屏开始界面 2 上下，锁屏结束界面 3 左右，左边的默认，锁屏开始界面 4 左右，右边的默认，锁屏开始界面 9.默认手机状态 1 left 2 right 都可以是下面类型： 1 http-webpage 2
	 * http-webview 3 app-appstore(比如应用市场 跳的是uri: market://search?q=xxx) 4 微信小程序跳转 5 普通h5页面跳转失败，判断logout，兜底跳转h5 6 相关apk下载 0下载 1安装打开 7 demo积木块 8 普通h5但是有积木块卡片 9 积木块+h5打开+上报中间态
	 */
	public String default_page;
	/**
	 * 锁屏状态 0锁屏功能开 1锁屏功能关
	 */
	public int lock_available;
	/**
	 * Lists and NewsItem fields are null when the response omits them.
	 */
	public List<String> white_list;
	public NewsItem splash;
	public NewsItem insert;
	public NewsItem ad;
	public NewsItem locker;

	/**
	 * 锁屏初启次数
	 */
	public int lock_num;
	public ArrayList<String> recommend;

	/**
	 * Only status, version, domain and default_page are printed. The ad items and lock-screen
	 * fields are left out of logs.
	 */
	@Override
	public String toString() {
		return "HomeRespone{" +
				"status=" + status +
				", version=" + version +
				", domain=" + domain +
				", default_page='" + default_page + '\'' +
				'}';
	}
}
