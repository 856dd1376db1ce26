/*
 * Holds a car model name and its pinyin, computed once in the constructor. The ICU transliterator
 * is shared by all instances and created lazily inside the synchronized method.
 */
package com.android.view;

import android.icu.text.Transliterator;

/**
 * 车型名称与其拼音, 拼音首字母作为索引字母
 */
public class Person {

	private static Transliterator toLatin;

	private String name;
	private String pinyin;

	public Person(String name) {
		this.name = name;
		this.pinyin = toPinyin(name);
	}

	/** 大写拼音, 不含空格; 非中文名保持原样(大写) */
	public String getPinyin() {
		return pinyin;
	}

	private static synchronized String toPinyin(String name) {
		String s = name == null ? "" : name.trim();
		try {
			if (toLatin == null) {
				toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
			}
			s = toLatin.transliterate(s).replace(" ", "");
		} catch (Throwable e) {
			// Catching Throwable also covers a platform without android.icu, falling back to the
			// upper-cased trimmed name.
			s = s.toUpperCase();
		}
		// A null or blank name becomes "#", the same symbol as the index bar's last letter.
		return s.length() == 0 ? "#" : s;
	}

}
