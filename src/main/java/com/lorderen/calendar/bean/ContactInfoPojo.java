/*
 * Plain holder for one contact's id, display name, birthday text and lookup Uri, filled through
 * setters and read back unchanged. The birthday stays a raw string; nothing here parses or
 * validates it.
 */
package com.lorderen.calendar.bean;

import android.net.Uri;

public class ContactInfoPojo {
    int contactId;
    String name;
    String birthday;
    Uri lookupUri;

    public String getBirthday() {
        return birthday;
    }

    public int getContactId() {
        return contactId;
    }

    public Uri getLookupUri() {
        return lookupUri;
    }

    public String getName() {
        return name;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setLookupUri(Uri lookupUri) {
        this.lookupUri = lookupUri;
    }

    public void setName(String name) {
        this.name = name;
    }
}
