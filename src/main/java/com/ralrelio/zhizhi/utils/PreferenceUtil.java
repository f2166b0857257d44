/*
 * Wraps one shared MMKV store named my_preferences, opened anew in each call in mode 2, as a typed
 * key-value store. put picks the encode overload from the value's runtime type, and get picks the
 * reader from the default value's type.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class PreferenceUtil {

  public static void remove(Context context, String key) {
    // 2: multi-process mode
    MMKV mmkv = MMKV.mmkvWithID("my_preferences", 2);
    mmkv.remove(key);
  }

  public static void put(Context context, String key, Object object) {
    MMKV mmkv = MMKV.mmkvWithID("my_preferences", 2);
    if (object instanceof String) {
      mmkv.encode(key, (String) object);
    } else if (object instanceof Integer) {
      mmkv.encode(key, (Integer) object);
    } else if (object instanceof Boolean) {
      mmkv.encode(key, (Boolean) object);
    } else if (object instanceof Float) {
      mmkv.encode(key, (Float) object);
    } else if (object instanceof Long) {
      mmkv.encode(key, (Long) object);
    } else if (object != null) {
      mmkv.encode(key, object.toString());
    }
  }

  /**
   * 按默认值的类型读取；类型不支持时返回默认值
   */
  public static <T> T get(Context context, String key, T defaultObject) {
    MMKV mmkv = MMKV.mmkvWithID("my_preferences", 2);
    // A null default matches no branch and is returned as is; the casts are unchecked, so T must
    // agree with the default's type.
    T result = defaultObject;
    if (defaultObject instanceof String) {
      result = (T) mmkv.getString(key, (String) defaultObject);
    } else if (defaultObject instanceof Integer) {
      result = (T) Integer.valueOf(mmkv.getInt(key, (Integer) defaultObject));
    } else if (defaultObject instanceof Boolean) {
      result = (T) Boolean.valueOf(mmkv.getBoolean(key, (Boolean) defaultObject));
    } else if (defaultObject instanceof Float) {
      result = (T) Float.valueOf(mmkv.getFloat(key, (Float) defaultObject));
    } else if (defaultObject instanceof Long) {
      result = (T) Long.valueOf(mmkv.getLong(key, (Long) defaultObject));
    }
    return result;
  }

  public static boolean contains(Context context, String key) {
    MMKV mmkv = MMKV.mmkvWithID("my_preferences", 2);
    return mmkv.contains(key);
  }
}
