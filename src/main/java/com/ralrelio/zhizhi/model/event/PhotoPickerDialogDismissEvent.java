package com.ralrelio.zhizhi.model.event;

/**
 * Posted whenever the photo group picker dialog is dismissed. No fields.
 */
public class PhotoPickerDialogDismissEvent {

    public PhotoPickerDialogDismissEvent() {
    }
}
