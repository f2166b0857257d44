/*
 * Builds the app-wide emoticon list: initEmoticons parses a built-in string array into one
 * EmoticonGroup, adds that group's entries to the static list through addGroup, then appends two
 * standalone icon entries that belong to no group. getEmoticons returns null until initEmoticons
 * has run, and each run replaces both static lists.
 */
package com.ralrelio.zhizhi.widget.emoji.util;

import android.text.TextUtils;

import com.ralrelio.zhizhi.model.emotion.DefXhsEmoticons;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions.ImageSource;
import com.ralrelio.zhizhi.widget.emoji.EmoticonGroup;
import com.ralrelio.zhizhi.widget.emoji.EmojiEntry;

import java.util.ArrayList;

/**
 * 表情数据加载类
 */
public class EmoticonLoader {

    private static ArrayList<EmojiEntry> emoticons;
    private static ArrayList<EmoticonGroup> groups;
    /**
     * 解析表情字符串数组
     *
     * @param emoticonArray 表情字符串数组
     * @param groupId       表情列表所属组id
     * @return 解析的表情{@link EmojiEntry}
     */
    public static ArrayList<EmojiEntry> parseEmoticonArray(String[] emoticonArray, long groupId, ImageSource resType) {
        try {
            ArrayList<EmojiEntry> entries = new ArrayList<>();
            String[] emoticonStringInfo;
            for (int i = 0; i < emoticonArray.length; i++) {
                if (!TextUtils.isEmpty(emoticonArray[i])) {
                    // Each item has the form "text,file"; items that split into any other number
                    // of fields are skipped, as are empty ones.
                    emoticonStringInfo = emoticonArray[i].trim().split(",");
                    if (emoticonStringInfo.length == 2) {
                        // Drawable sources drop the file extension before wrapping, other sources
                        // wrap the name as is: "[ab],ab_icon.png" gives an entry with text "[ab]"
                        // and DRAWABLE.wrap("ab_icon").
                        String imageSourceUrl = resType == ImageSource.DRAWABLE ?
                                emoticonStringInfo[1].contains(".") ?
                                        resType.wrap(emoticonStringInfo[1].substring(0, emoticonStringInfo[1].lastIndexOf(".")))
                                        : resType.wrap(emoticonStringInfo[1])
                                : resType.wrap(emoticonStringInfo[1]);
                        entries.add(new EmojiEntry(groupId, imageSourceUrl, emoticonStringInfo[0]));
                    }
                }
            }
            return entries;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void initEmoticons() {
        emoticons = new ArrayList<>();
        groups = new ArrayList<>();
        String[] byteString = DefXhsEmoticons.xiaodupiArray;
        ArrayList<EmojiEntry> baiduEmoticons = parseEmoticonArray(byteString, 0, ImageSource.DRAWABLE);
        EmoticonGroup xiaodupiGroup = new EmoticonGroup("xiaodupi", 3, 7);
        xiaodupiGroup.setIconUrl("drawable://station_expression_default_naughty");
        xiaodupiGroup.setColumns(20);
        xiaodupiGroup.setRows(10);
        xiaodupiGroup.setExpanded(true);
        xiaodupiGroup.setEmoticons(baiduEmoticons);

        addGroup(xiaodupiGroup);

        // These two entries use group id 0 but go straight into the list, not into a group.
        String qiye = "school_recipe_detail_vip.png";
        String qiyeUrl = ImageSource.DRAWABLE.wrap(qiye.substring(0, qiye.lastIndexOf(".")));
        EmojiEntry qiyeEntry = new EmojiEntry(0, qiyeUrl, "[绿色认证]");
        emoticons.add(qiyeEntry);

        String vip = "vip.png";
        String vipImagUrl = ImageSource.DRAWABLE.wrap(vip.substring(0, vip.lastIndexOf(".")));
        EmojiEntry vipEntry = new EmojiEntry(0, vipImagUrl, "[vip图标]");
        emoticons.add(vipEntry);
    }

    private static void addGroup(EmoticonGroup group) {
        // Groups without a name are dropped, so their entries never reach the list.
        if (group == null || TextUtils.isEmpty(group.getName())) {
            return;
        }

        groups.add(group);
        ArrayList<EmojiEntry> _emoticons = group.getEmoticons();
        emoticons.addAll(_emoticons);
    }

    public static ArrayList<EmojiEntry> getEmoticons() {
        return emoticons;
    }
}
