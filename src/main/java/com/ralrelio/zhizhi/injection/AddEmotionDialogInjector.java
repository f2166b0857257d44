package com.ralrelio.zhizhi.injection;

import com.ralrelio.zhizhi.main.chat.AddEmotionDialog;

/**
 * DaggerAddEmotionDialogInjector implements this and sets the dialog's repository field.
 */
public interface AddEmotionDialogInjector {
    void inject(AddEmotionDialog dialog);
}
