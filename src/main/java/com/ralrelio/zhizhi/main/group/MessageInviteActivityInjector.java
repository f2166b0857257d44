/*
 * Copies the given ContactUploader into the activity's contactLoader field, without any checks.
 */
package com.ralrelio.zhizhi.main.group;

import com.ralrelio.zhizhi.utils.contacts.ContactUploader;

public final class MessageInviteActivityInjector {
    public static void inject(MessageInviteActivity messageInviteActivity, ContactUploader contactUploader) {
        messageInviteActivity.contactLoader = contactUploader;
    }
}
