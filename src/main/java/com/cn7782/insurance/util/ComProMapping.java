/*
 * Maps a company's lower-case pinyin short name to the drawable id of its logo. The constructor
 * fills one HashMap in which each key is spelled exactly like its drawable's resource name.
 * getSrcFromCom then looks a name up in that map. Every instance builds its own copy of the table,
 * so a caller doing many lookups can keep one instance.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.R;

import java.util.HashMap;

/**
 * 根据公司简称返回公司logo图片id
 */
public class ComProMapping {

	/**
	 * Written only in the constructor. Later calls just read it.
	 */
	private HashMap<String, Integer> mMap = null;

	/**
	 * To support another company, add a drawable and a put whose key is exactly the name callers
	 * pass. Keys are case-sensitive and must match in full.
	 */
	public ComProMapping() {
		mMap = new HashMap<String, Integer>();
		mMap.put("anlianbaoxian", R.drawable.anlianbaoxian);
		mMap.put("anshengtianpingcaixian",
				R.drawable.anshengtianpingcaixian);
		mMap.put("fubangcaichan", R.drawable.fubangcaichan);
		mMap.put("fuxingbaodexinrenshou",
				R.drawable.fuxingbaodexinrenshou);
		mMap.put("hezhongrenshou", R.drawable.hezhongrenshou);
		mMap.put("huaancaichan", R.drawable.huaancaichan);
		mMap.put("huataicaichan", R.drawable.huataicaichan);
		mMap.put("huatairenshou", R.drawable.huatairenshou);
		mMap.put("huaxiarenshou", R.drawable.huaxiarenshou);
		mMap.put("julongrenshou", R.drawable.julongrenshou);
		mMap.put("kunlunjiankang", R.drawable.kunlunjiankang);
		mMap.put("libaobaoxian", R.drawable.libaobaoxian);
		mMap.put("meiguoyoubang", R.drawable.meiguoyoubang);
		mMap.put("meiyacaichan", R.drawable.meiyacaichan);
		mMap.put("minancaichan", R.drawable.minancaichan);
		mMap.put("pingancaichanbaoxian",
				R.drawable.pingancaichanbaoxian);
		mMap.put("pinganjiangkangbaoxian",
				R.drawable.pinganjiangkangbaoxian);
		mMap.put("pinganrenshoubaoxian",
				R.drawable.pinganrenshoubaoxian);
		mMap.put("pinganyanglaobaoxian",
				R.drawable.pinganyanglaobaoxian);
		mMap.put("renminjiankangbaoxian",
				R.drawable.renminjiankangbaoxian);
		mMap.put("sidaicaichan",
				R.drawable.sidaicaichan);
		mMap.put("taikangrenshou", R.drawable.taikangrenshou);
		mMap.put("taikangyanglaobaoxian",
				R.drawable.taikangyanglaobaoxian);
		mMap.put("taipingcaichanbaoxian",
				R.drawable.taipingcaichanbaoxian);
		mMap.put("taipingrenshoubaoxian",
				R.drawable.taipingrenshoubaoxian);
		mMap.put("taipingyangcaichanbaoxian",
				R.drawable.taipingyangcaichanbaoxian);
		mMap.put("taipingyanglaobaoxian",
				R.drawable.taipingyanglaobaoxian);
		mMap.put("taipingyangrenshoubaoxian",
				R.drawable.taipingyangrenshoubaoxian);
		mMap.put("xinhuarenshou", R.drawable.xinhuarenshou);
		mMap.put("xintairenshou", R.drawable.xintairenshou);
		mMap.put("yangguangbaoxian", R.drawable.yangguangbaoxian);
		mMap.put("yongancaichan", R.drawable.yongancaichan);
		mMap.put("yongchengcaichan", R.drawable.yongchengcaichan);
		mMap.put("zhaoshangxinnuo", R.drawable.zhaoshangxinnuo);
		mMap.put("zhongdeanlian", R.drawable.zhongdeanlian);
		mMap.put("zhongguodadi", R.drawable.zhongguodadi);
		mMap.put("zhongguopingan", R.drawable.zhongguopingan);
		mMap.put("zhongguorenmincaichanbaoxian",
				R.drawable.zhongguorenmincaichanbaoxian);
		mMap.put("zhongguorenminrenshou",
				R.drawable.zhongguorenminrenshou);
		mMap.put("zhongguorenshou", R.drawable.zhongguorenshou);
		mMap.put("zhongguorenshoucaichanbaoxian",
				R.drawable.zhongguorenshoucaichanbaoxian);
		mMap.put("zhongguotaiping", R.drawable.zhongguotaiping);
		mMap.put("zhongguotaipingyang",
				R.drawable.zhongguotaipingyang);
		mMap.put("zhonghualianhe", R.drawable.zhonghualianhe);
		mMap.put("zhongyicaichan", R.drawable.zhongyicaichan);
		mMap.put("zhongyirenshou", R.drawable.zhongyirenshou);
	}

	/**
	 * Returns -1 for unknown, differently cased or null names, so callers must check before using
	 * the result as a resource id. For example, a key from the table returns its R.drawable id,
	 * while the same key in upper case returns -1. The containsKey check also keeps get from
	 * returning a null Integer that would fail when unboxed.
	 */
	public int getSrcFromCom(String com) {
		if (mMap.containsKey(com)) {
			return mMap.get(com);
		} else {
			return -1;
		}
	}
}
