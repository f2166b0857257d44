/*
 * Masks a fixed list of blocked phrases in text by replacing every occurrence with two asterisks.
 */
package com.ralrelio.zhizhi.utils.chat;

/**
 * 敏感词屏蔽工具类
 */
public class SensitiveWordFilter {
    /**
     * 敏感词汇数组
     */
    private static final String[] blockedWords = new String[]{
            "扣穴",
            "爆菊",
            "肉棒",
            "肏",
            "阳具",
            "阴道",
            "舔你",
            "口交",
            "69式",
            "鸡奸",
            "肉棍",
            "裸聊",
            "精液",
            "屄",
            "骚穴",
            "想做爱",
            "自慰",
            "阴茎",
            "阴蒂",
            "看鸡鸡",
            "肛交",
            "插屁眼",
            "下面湿了",
            "骚穴",
            "互看身体",
            "性欲",
            "弟弟能插",
            "逼逼紧不紧",
            "让你高潮",
            "弟弟硬了",
            "小弟弟好难受",
            "看逼逼",
            "手指插进去"
    };

    /**
     * 对敏感词进行屏蔽处理
     * @param source 原始字符串
     * @return 处理后字符串
     */
    public static String maskSensitiveWords(String source) {
        // source must not be null, because the first contains call on it would throw
        // NullPointerException.
        String result = source;
        // Words are applied in array order to the already-masked text, so a phrase listed twice is
        // simply absent on its second pass.
        for (String word : blockedWords) {
            if (result.contains(word)) {
                // Every entry becomes exactly two asterisks whatever its length, so masking a
                // three-character phrase shortens the text by one character.
                result = result.replace(word, "**");
            }
        }
        return result;
    }
}
