/*
 * Assigns MainActivity's apiService, contactSyncHandler, contactUploader and screenshotSharer
 * fields from outside the activity, which works because those fields are reachable from this
 * package.
 */
package com.ralrelio.zhizhi.main;

import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.contacts.ContactSyncHandler;
import com.ralrelio.zhizhi.utils.contacts.ContactUploader;
import com.ralrelio.zhizhi.utils.share.ScreenshotSharer;

/**
 * Static setters for MainActivity's injected fields.
 */

public final class MainActivityFieldSetters {
    /**
     * Each setter stores its argument as given, and a null is stored too.
     */
    public static void setApiService(MainActivity mainActivity, ApiService apiService) {
        mainActivity.apiService = apiService;
    }

    public static void setContactSyncHandler(MainActivity mainActivity, ContactSyncHandler contactSyncHandler) {
        // Like the other setters, this does no checks, and calling it again replaces the earlier
        // value.
        mainActivity.contactSyncHandler = contactSyncHandler;
    }

    public static void setContactUploader(MainActivity mainActivity, ContactUploader contactUploader) {
        mainActivity.contactUploader = contactUploader;
    }

    public static void setScreenshotSharer(MainActivity mainActivity, ScreenshotSharer screenshotSharer) {
        // The four setters need no particular order, since each touches only its own field.
        mainActivity.screenshotSharer = screenshotSharer;
    }
}
