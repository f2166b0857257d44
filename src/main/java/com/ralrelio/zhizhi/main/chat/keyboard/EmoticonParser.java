/*
 * Turns lines of the form "name,file" into emoticon entities whose icon URI is built by the given
 * image source.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.text.TextUtils;

import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions.ImageSource;

import java.util.ArrayList;

public class EmoticonParser {

    /**
     * Returns a list in input order with one entity per valid line. An empty array gives an empty
     * list, while any exception, such as a null data array, gives null rather than a partial list.
     */
    public static ArrayList<EmoticonEntity> parseEmoticons(String[] data, ImageSource res) {
        ArrayList<EmoticonEntity> emotions = null;
        try {
            emotions = new ArrayList<>();
            for (int i = 0; i < data.length; ++i) {
                // Null or empty entries are skipped without error.
                if (!TextUtils.isEmpty(data[i])) {
                    String[] params = data[i].trim().split(",");
                    // Only the whole entry is trimmed, not each field, and any line that doesn't
                    // split into exactly two fields is dropped.
                    if (params.length == 2) {
                        String uri;
                        if (res == ImageSource.DRAWABLE) {
                            // For drawables the extension after the last dot is removed; for
                            // example, "smile,a.b.png" yields name "smile" and a URI wrapping
                            // "a.b".
                            if (params[1].contains(".")) {
                                uri = res.wrap(params[1].substring(0, params[1].lastIndexOf(".")));
                            } else {
                                uri = res.wrap(params[1]);
                            }
                        } else {
                            uri = res.wrap(params[1]);
                        }
                        String name = params[0];
                        EmoticonEntity entity = new EmoticonEntity(uri, name);
                        emotions.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            emotions = null;
        }
        return emotions;
    }
}
