/*
 * Mirrors a nested day-information response for mapping with Gson: the top level carries a status,
 * a cache-time string, a t string and a list of DataBean entries. Each DataBean holds almanac rows
 * with suit and avoid text for a date, holiday groups with per-date status lists, and a holiday
 * list of names with start days, plus many descriptive string and int fields. Field names follow
 * the response keys exactly, including underscores and capitalised names, since Gson matches on
 * field names unless a SerializedName annotation overrides them. No method derives or checks
 * anything; every accessor returns or stores its field as is.
 */
package com.lorderen.calendar.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DayInfo {
    /**
     * Null when the response has no data key; callers must check before iterating.
     */
    private List<DataBean> data;
    /**
     * Kept as text, not parsed into a time value.
     */
    private String set_cache_time;
    /**
     * A string here, unlike the int status of the other response holders in this package.
     */
    private String status;
    private String t;

    public List<DataBean> getData() {
        return data;
    }

    public String getSet_cache_time() {
        return set_cache_time;
    }

    public String getStatus() {
        return status;
    }

    public String getT() {
        return t;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setSet_cache_time(String set_cache_time) {
        this.set_cache_time = set_cache_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setT(String t) {
        this.t = t;
    }

    /**
     * One entry of the data array; a DayInfo may hold several, each with its own almanac and
     * holiday lists.
     */
    public static class DataBean {
        /**
         * Gson builds these nested lists from the matching JSON arrays; a missing array leaves the
         * field null rather than empty.
         */
        private List<AlmanacBean> almanac;
        private String appinfo;
        private String cambrian_appid;
        private String clicklimit;
        /**
         * Primitive ints such as this stay 0 when the key is missing, so 0 cannot be told apart
         * from an absent value.
         */
        private int disp_type;
        /**
         * ExtendedLocation, OriginQuery, SiteId, StdStg and StdStl must keep their capital first
         * letter, because renaming them to Java style would stop Gson from filling them.
         */
        private String ExtendedLocation;
        private String fetchkey;
        private List<HolidayBean> holiday;
        private List<HolidaylistBean> holidaylist;
        private String key;
        private String loc;
        private String OriginQuery;
        private String resourceid;
        private int role_id;
        private String selectday;
        private int SiteId;
        private int StdStg;
        private int StdStl;
        private String tplt;
        private String url;
        /**
         * The leading underscores likewise mirror the response keys, and the getters and setters
         * for these three keep the underscore in their names.
         */
        private int _select_time;
        private String _update_time;
        private int _version;

        public List<AlmanacBean> getAlmanac() {
            return almanac;
        }

        public String getAppinfo() {
            return appinfo;
        }

        public String getCambrian_appid() {
            return cambrian_appid;
        }

        public String getClicklimit() {
            return clicklimit;
        }

        public int getDisp_type() {
            return disp_type;
        }

        public String getExtendedLocation() {
            return ExtendedLocation;
        }

        public String getFetchkey() {
            return fetchkey;
        }

        public List<HolidayBean> getHoliday() {
            return holiday;
        }

        public List<HolidaylistBean> getHolidaylist() {
            return holidaylist;
        }

        public String getKey() {
            return key;
        }

        public String getLoc() {
            return loc;
        }

        public String getOriginQuery() {
            return OriginQuery;
        }

        public String getResourceid() {
            return resourceid;
        }

        public int getRole_id() {
            return role_id;
        }

        public String getSelectday() {
            return selectday;
        }

        public int getSiteId() {
            return SiteId;
        }

        public int getStdStg() {
            return StdStg;
        }

        public int getStdStl() {
            return StdStl;
        }

        public String getTplt() {
            return tplt;
        }

        public String getUrl() {
            return url;
        }

        public int get_select_time() {
            return _select_time;
        }

        public String get_update_time() {
            return _update_time;
        }

        public int get_version() {
            return _version;
        }

        public void setAlmanac(List<AlmanacBean> almanac) {
            this.almanac = almanac;
        }

        public void setAppinfo(String appinfo) {
            this.appinfo = appinfo;
        }

        public void setCambrian_appid(String cambrian_appid) {
            this.cambrian_appid = cambrian_appid;
        }

        public void setClicklimit(String clicklimit) {
            this.clicklimit = clicklimit;
        }

        public void setDisp_type(int disp_type) {
            this.disp_type = disp_type;
        }

        /**
         * Assigns without this because the parameter name differs from the field only in case;
         * setOriginQuery, setSiteId, setStdStg and setStdStl do the same.
         */
        public void setExtendedLocation(String extendedLocation) {
            ExtendedLocation = extendedLocation;
        }

        public void setFetchkey(String fetchkey) {
            this.fetchkey = fetchkey;
        }

        public void setHoliday(List<HolidayBean> holiday) {
            this.holiday = holiday;
        }

        public void setHolidaylist(List<HolidaylistBean> holidaylist) {
            this.holidaylist = holidaylist;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLoc(String loc) {
            this.loc = loc;
        }

        public void setOriginQuery(String originQuery) {
            OriginQuery = originQuery;
        }

        public void setResourceid(String resourceid) {
            this.resourceid = resourceid;
        }

        public void setRole_id(int role_id) {
            this.role_id = role_id;
        }

        public void setSelectday(String selectday) {
            this.selectday = selectday;
        }

        public void setSiteId(int siteId) {
            SiteId = siteId;
        }

        public void setStdStg(int stdStg) {
            StdStg = stdStg;
        }

        public void setStdStl(int stdStl) {
            StdStl = stdStl;
        }

        public void setTplt(String tplt) {
            this.tplt = tplt;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void set_select_time(int _select_time) {
            this._select_time = _select_time;
        }

        public void set_update_time(String _update_time) {
            this._update_time = _update_time;
        }

        public void set_version(int _version) {
            this._version = _version;
        }

        /**
         * One almanac row: a date string with its suit and avoid text, all kept verbatim.
         */
        public static class AlmanacBean {
            private String avoid;
            private String date;
            private String suit;

            public String getAvoid() {
                return avoid;
            }

            public String getDate() {
                return date;
            }

            public String getSuit() {
                return suit;
            }

            public void setAvoid(String avoid) {
                this.avoid = avoid;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setSuit(String suit) {
                this.suit = suit;
            }
        }

        /**
         * A holiday group: name, festival, description and rest text, plus a list of dated entries
         * and a separate count field.
         */
        public static class HolidayBean {
            private String desc;
            private String festival;
            private String name;
            private String rest;

            /**
             * The JSON key contains characters that are not legal in a Java name, so this
             * annotation maps it onto the field; without it the field would stay 0.
             */
            @SerializedName("list#num#baidu")
            private int listNumBaidu;
            /**
             * Independent of the count above; nothing here checks that the list size matches it.
             */
            private List<ListBean> list;

            public String getDesc() {
                return desc;
            }

            public String getFestival() {
                return festival;
            }

            public List<ListBean> getList() {
                return list;
            }

            public String getName() {
                return name;
            }

            public String getRest() {
                return rest;
            }

            public int getListNumBaidu() {
                return listNumBaidu;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setFestival(String festival) {
                this.festival = festival;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRest(String rest) {
                this.rest = rest;
            }

            public void setListNumBaidu(int listNumBaidu) {
                this.listNumBaidu = listNumBaidu;
            }

            /**
             * One dated entry inside a holiday group, with its status kept as a string.
             */
            public static class ListBean {
                private String date;
                private String status;

                public String getDate() {
                    return date;
                }

                public String getStatus() {
                    return status;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }
        }

        /**
         * A holiday name with the text of its start day; there is no end-day field.
         */
        public static class HolidaylistBean {
            private String name;
            private String startday;

            public String getName() {
                return name;
            }

            public String getStartday() {
                return startday;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setStartday(String startday) {
                this.startday = startday;
            }
        }
    }
}
