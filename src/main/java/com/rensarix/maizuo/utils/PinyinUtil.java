/*
 * Turns Chinese text into lowercase ASCII pinyin with one ICU transliterator. The transliterator
 * is built on first use and shared under a class-wide lock. The spaces it puts between syllables
 * are then removed.
 */
package com.rensarix.maizuo.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（小写、无声调、无空格），用于按拼音排序
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    /**
     * null 返回 null；无法转换的字符原样保留
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        synchronized (PinyinUtil.class) {
            if (transliterator == null) {
                // The chain runs Han to Latin, then accented Latin to plain ASCII, then lower
                // case, so tone marks disappear.
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            return transliterator.transliterate(text).replace(" ", "");
        }
    }
}
