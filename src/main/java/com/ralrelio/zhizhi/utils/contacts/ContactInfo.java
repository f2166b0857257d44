package com.ralrelio.zhizhi.utils.contacts;

import com.ralrelio.zhizhi.widget.suspension.Suspensible;

/**
 * One phone number of the address book, with the index letter of its name.
 */
public class ContactInfo implements Suspensible {
    private String name;
    private String phoneNumber;
    private String sectionTag;

    public ContactInfo(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSectionTag() {
        return sectionTag;
    }

    public void setSectionTag(String sectionTag) {
        this.sectionTag = sectionTag;
    }

    @Override
    public String getSuspensionTag() {
        return sectionTag;
    }

    @Override
    public boolean isShowSuspension() {
        return sectionTag != null;
    }
}
