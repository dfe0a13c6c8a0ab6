/*
 * Holds update info. toObject fills only updated, link and md5 from JSON, leaving desc,
 * version_name and force untouched.
 */
package com.lorderen.calendar.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Version implements Serializable {

    public int updated;

    public String md5;

    public String link;

    public String desc;

    public String version_name;

    public int force;

    public void toObject(JSONObject json) {
        // optInt without a default gives 0 when updated is missing or is not a number.
        updated = json.optInt("updated");
        link = json.optString("link");
        md5 = json.optString("md5");
    }

    @Override
    public String toString() {
        return "Version{" +
                "updated=" + updated +
                ", link='" + link + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

}
