/*
 * Holds one market app as the server sends it and carries it between screens through Serializable.
 * getIdentity picks the key that download tasks and reports use: the package name first, then the
 * server id, then the download link.
 */
package com.lorderen.calendar.net.bean;

import android.text.TextUtils;

import com.lorderen.calendar.bean.Rpt;

import java.io.Serializable;
import java.util.List;

/**
 * 应用市场的应用数据，列表、详情页、下载和上报共用。
 * dataId 是数据库主键（Rpt.dataId、DownloadInfo.appDataId 指向它）；id 是服务端的应用ID。
 */
public class AppData implements Serializable {
    /**
     * Fixed so that serialized copies keep matching this class across compatible edits.
     */
    private static final long serialVersionUID = 3580915231546813297L;

    public Long dataId;
    public String id;
    public String app_name;
    public String package_name;
    public String version_name;
    /** 单位字节 */
    public String file_size;
    public String icon;
    public String download_link;
    /** 详情页的应用介绍 */
    public String desc;
    /** 下载状态 */
    public int state;
    /** 下载进度百分比 */
    public int ss;
    /** 列表中的位置 */
    public int pos;

    public List<Rpt> rpt_a;// app active下载
    public List<Rpt> rpt_c;// 点击
    public List<Rpt> rpt_db;// 厂商下载开始上报
    public List<Rpt> rpt_dc;// 厂商下载完成上报
    public List<Rpt> rpt_dp;// 厂商下载payload
    public List<Rpt> rpt_ib;// 厂商开始安装上报
    public List<Rpt> rpt_ic;// 厂商安装完成上报
    public List<Rpt> rpt_s;// 展示上报

    public AppData() {
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 下载任务和上报用的标识：包名，没有包名时用 id，再没有时用下载地址。
     */
    public String getIdentity() {
        // An empty value counts as missing, so an empty package name with id 42 returns 42; if
        // both are empty the download link is returned as it is, even when null.
        if (!TextUtils.isEmpty(package_name)) {
            return package_name;
        }
        return !TextUtils.isEmpty(id) ? id : download_link;
    }
}
