package com.ralrelio.zhizhi.utils.contacts;

import android.content.Context;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.model.base.UploadAddressBookModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * After the first upload: sends only the address book entries added since
 * (user/uploadIncrementAddressBook).
 */
public class ContactSyncHandler {
    private static final String TAG = ContactSyncHandler.class.getSimpleName();

    private final ApiService apiService;

    public ContactSyncHandler(ApiService apiService) {
        this.apiService = apiService;
    }

    public void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = ApplicationLike.getAppContext();
                Set<String> uploaded = ContactUploader.loadUploadedNumbers(context);
                final List<ContactInfo> added = new ArrayList<>();
                for (ContactInfo contact : ContactUploader.readContacts(context)) {
                    if (!uploaded.contains(contact.getPhoneNumber())) {
                        added.add(contact);
                    }
                }
                if (added.isEmpty()) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("address_book", ContactUploader.toJson(added));
                apiService.uploadIncrementAddressBook(params)
                        .setShowLoading(false)
                        .setShowErrorToast(false)
                        .setSuccessListener(new ApiRequest.SuccessListener<UploadAddressBookModel>() {
                            @Override
                            public void onSuccess(UploadAddressBookModel data) {
                                ContactUploader.saveUploadedNumbers(ApplicationLike.getAppContext(), added);
                                Logger2.info(TAG, "uploaded " + added.size() + " new contacts");
                            }
                        }).execute();
            }
        }, "contacts-update").start();
    }
}
