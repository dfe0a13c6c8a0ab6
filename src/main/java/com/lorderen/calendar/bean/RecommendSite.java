package com.lorderen.calendar.bean;

import java.util.List;

/**
 * One recommended entry. Type 1 is a web address given by link, and type 2 is an app identified by
 * pkg.
 */
public class RecommendSite {
    public String icon;
    public String name;
    public int type;//1 网址 2 app
    public String pkg;
    public String link;


    /*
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
}
