/*
 * Converts text to uppercase, toneless pinyin with pinyin4j, through one static output format that
 * is set up once when the class loads; getPinYin walks the string one char at a time.
 */
package com.cn7782.insurance.activity.tab.home.city.widget.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（大写、不带声调），拼音的首字母决定城市/公司列表的 A~Z 分组
 */
public class PinYin {

	/**
	 * Shared by every call. WITH_V writes ü as V, so the output stays plain ASCII letters.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 汉字取第一个读音；字母和数字原样（字母转大写）保留；没有读音的汉字和其它符号略去
	 */
	public static String getPinYin(String hanzi) {
		StringBuilder sb = new StringBuilder();
		if (hanzi == null) {
			return "";
		}
		for (int i = 0; i < hanzi.length(); i++) {
			char c = hanzi.charAt(i);
			// ASCII chars are kept only if they are letters or digits, so spaces and punctuation
			// vanish; e.g. "a-1" gives "A1".
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) {
					sb.append(Character.toUpperCase(c));
				}
				continue;
			}
			try {
				// Returns null for chars with no reading. A char with several readings gives
				// several entries, and only the first is appended.
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				if (pinyins != null && pinyins.length > 0) {
					sb.append(pinyins[0]);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
