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
     * Each setter stores its argument as given, and a null is stored too. The parameter type, not
     * the field name, tells what is held; here it is an ApiService.
     */
    public static void setImConversationManager(MainActivity mainActivity, ApiService apiService) {
        mainActivity.imConversationManager = apiService;
    }

    public static void setMessageManager(MainActivity mainActivity, ContactSyncHandler contactSyncHandler) {
        mainActivity.messageManager = contactSyncHandler;
    }

    public static void setConversationManager(MainActivity mainActivity, ContactUploader contactUploader) {
        mainActivity.conversationManager = contactUploader;
    }

    public static void setShareManager(MainActivity mainActivity, ScreenshotSharer screenshotSharer) {
        mainActivity.shareManager = screenshotSharer;
    }
}
