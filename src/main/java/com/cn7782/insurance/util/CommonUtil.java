/*
 * Static, stateless helpers for a bank locator and dialer: classifying points of interest, placing
 * and logging calls, de-duplicating POI lists, estimating distance, shortening company names, and
 * small UI and network tasks. The four classifiers share one pattern. searchKey is split on '|'
 * into keywords, each trimmed keyword is tested as a substring of poiName, and names containing
 * 自助银行 or ATM count as self-service points.
 */
package com.cn7782.insurance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.cn7782.insurance.model.HisCallModel;
import com.cn7782.insurance.model.MyPoiInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CommonUtil {

    /**
     * Constants for GetDistance. DEF_R is in metres, so distances come out in metres.
     */
    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    static double DEF_R = 6370693.5; // 地球半径

    private final static double EARTH_RADIUS = 6378137.0;

    /**
     * True when any keyword is found in the trimmed name and the name is not self-service. For
     * example, keys "甲银行|甲行" with "甲银行东城支行" give true, but "甲银行ATM" gives false. A null searchKey
     * gives false, and poiName must be non-null.
     */
    public static boolean isOfficalBank(String poiName, String searchKey) {
        boolean result = false;
        if (searchKey != null) {
            String[] searchKeys = searchKey.split("\\|");
            // String.split drops trailing empty strings, so a searchKey of "|" yields no keywords
            // and the result stays false.
            if (searchKeys.length != 0) {
                for (int i = 0; i < searchKeys.length; i++) {
                    Log.d("coder", "----" + searchKeys[i]);
                    if (poiName.trim().contains(searchKeys[i].trim())) {
                        if (!poiName.trim().contains("自助银行")
                                && !poiName.trim().contains("ATM")) {
                            result = true;
                            break;
                        }

                    }
                }
            }
        }
        return result;
    }

    /**
     * True as soon as some keyword is missing from a name that is not self-service, so with
     * several keywords a name containing only some of them is also counted. Unlike isOfficalBank,
     * the name is not trimmed.
     */
    public static boolean isOtherBank(String poiName, String searchKey) {
        boolean result = false;
        if (searchKey != null) {
            String[] searchKeys = searchKey.split("\\|");
            if (searchKeys.length != 0) {
                for (int i = 0; i < searchKeys.length; i++) {
                    if (poiName.contains(searchKeys[i].trim())) {

                    } else if (poiName.contains("自助银行") || poiName.contains("ATM")) {

                    } else {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True when any keyword appears in a name that also contains 自助银行 or ATM.
     */
    public static boolean isOfficalBankATM(String poiName, String searchKey) {
        boolean result = false;

        if (searchKey != null) {
            String[] searchKeys = searchKey.split("\\|");
            if (searchKeys.length != 0) {
                for (int i = 0; i < searchKeys.length; i++) {
                    if (poiName.contains(searchKeys[i].trim())) {
                        if ((poiName.contains("自助银行") || poiName.contains("ATM"))) {
                            result = true;
                            break;
                        }
                    }


                }
            }
        }

        return result;
    }

    /**
     * True when some keyword is missing from the name and the name is self-service and also
     * contains 银行. For example, key "甲银行" with "乙银行ATM" gives true.
     */
    public static boolean isOtherBankATM(String poiName, String searchKey) {
        boolean result = false;
        if (searchKey != null) {
            String[] searchKeys = searchKey.split("\\|");
            if (searchKeys.length != 0) {
                for (int i = 0; i < searchKeys.length; i++) {
                    if (poiName.contains(searchKeys[i].trim())) {

                    } else if ((poiName.contains("自助银行") || poiName.contains("ATM"))) {
                        if (poiName.contains("银行")) {
                            result = true;
                            break;

                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Dials immediately with ACTION_CALL, which needs the CALL_PHONE permission, then saves a
     * history record holding only the name and number. If startActivity throws, nothing is saved.
     */
    public static void callPhoneNum(Context context, String name, String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent it = new Intent(Intent.ACTION_CALL, uri); // 直接拨号
        context.startActivity(it);
        HisCallModel hisCallModel = new HisCallModel();
        hisCallModel.setCallBankName(name);
        hisCallModel.setCallBankPhonNum(phoneNumber);
        SharepreferenceUtil.saveHisCallModelToHis(hisCallModel);
    }

    /**
     * 去除list重复并且保持list原有顺序
     */
    public static List<MyPoiInfo> removeDuplicateWithOrder(List<MyPoiInfo> list) {
        // LinkedHashMap keeps each name at its first position, but put replaces the value, so the
        // last object with that name survives: [A1, B, A2] becomes [A2, B]. The passed list is
        // cleared, refilled in place and returned.
        HashMap<String, MyPoiInfo> tempHashMap = new LinkedHashMap<String, MyPoiInfo>();
        for (MyPoiInfo myPoiInfo : list) {
            tempHashMap.put(myPoiInfo.getName(), myPoiInfo);
        }
        list.clear();
        list.addAll(tempHashMap.values());
        return list;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * Uses an equirectangular approximation. Arguments are longitude before latitude, and the
     * east-west leg is scaled by the cosine of the first latitude only, so results suit short
     * spans. Example: two points on the equator 1 degree of longitude apart give about 111,190 m.
     */
    public static double GetDistance(double lon1, double lat1, double lon2, double lat2) {
        double dx, dy, dew;
        double distance;
        // 角度转换为弧度
        double ew1, ns1, ew2, ns2;
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 经度差
        dew = ew1 - ew2;
        // 若跨东经和西经180 度，进行调整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        // With lon1 = 179 and lon2 = -179 the raw difference is 358 degrees. The wrap above turns
        // it into 2 degrees, so the distance is about 222 km at the equator instead of nearly a
        // full circle.
        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
        // 勾股定理求斜边长
        distance = Math.sqrt(dx * dx + dy * dy);
        return distance;
    }

    /**
     * Leading and trailing spaces are ignored, and a null number throws.
     */
    public static boolean isStartWith800(String phoneNum){
        return phoneNum.trim().startsWith("800");
    }


    //获取公司名称简写
    public static String getInsuranceShotName(String insuranceName) {

        // Suffixes are tried longest first because shorter ones are contained in longer ones:
        // testing 有限公司 before 股份有限公司 would leave 股份 in the result. The name is cut at the first
        // occurrence, so "甲乙保险（集团）股份有限公司" gives "甲乙保险". A name with none of the suffixes gives an
        // empty string.
        int index;
        int index2;
        int index3;
        int index4;
        String shotName = "";
        if (insuranceName.indexOf("（集团）股份有限公司") != -1) {
            index = insuranceName.indexOf("（集团）股份有限公司");
            shotName = insuranceName.substring(0, index);
        } else if (insuranceName.indexOf("集团股份有限公司") != -1) {
            index3 = insuranceName.indexOf("集团股份有限公司");
            shotName = insuranceName.substring(0, index3);
        } else if (insuranceName.indexOf("股份有限公司") != -1) {
            index = insuranceName.indexOf("股份有限公司");
            shotName = insuranceName.substring(0, index);
        } else if (insuranceName.indexOf("（中国）有限公司") != -1) {
            index2 = insuranceName.indexOf("（中国）有限公司");
            shotName = insuranceName.substring(0, index2);
        } else if (insuranceName.indexOf("有限责任公司") != -1) {
            index3 = insuranceName.indexOf("有限责任公司");
            shotName = insuranceName.substring(0, index3);
        } else if (insuranceName.indexOf("有限公司") != -1) {
            index4 = insuranceName.indexOf("有限公司");
            shotName = insuranceName.substring(0, index4);
        } else if (insuranceName.indexOf("公司") != -1) {
            index4 = insuranceName.indexOf("公司");
            shotName = insuranceName.substring(0, index4);

        }
        return shotName;
    }


    //检测网址是否标准化
    public static String appendHttpUrl(String html) {
        // 检测网址是否标准化
        if (html.indexOf("http://") == -1 && html.indexOf("https://") == -1) {
            StringBuffer strBuff = new StringBuffer(html);
            strBuff.insert(0, "http://");
            System.out.println(strBuff);
            html = strBuff.toString();

        } else {
            System.out.println(html + "------");
        }
        return html;
    }


    /**
     * For a null activity this only logs. It asks the input method to hide only when a focused
     * view with a window token exists, and otherwise does nothing.
     */
    public static void hideInput(Activity context) {
        if (context == null) {
            Log.d("coder", "--context--------");
        }
        if (context != null && context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * This download blocks, and Android rejects network calls on the main thread, so call it from
     * a worker thread. Only the connect timeout is set, to 6000 ms. Any exception, or data
     * BitmapFactory cannot decode, returns null.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileURL;

        Bitmap bitmap = null;

        try {
            myFileURL = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL
                    .openConnection();
            // 设置超时时间为6000毫秒
            conn.setConnectTimeout(6000);
            // 连接设置获得数据流
            conn.setDoInput(true);
            // 不使用缓存
            conn.setUseCaches(false);
            // 得到数据流
            InputStream is = conn.getInputStream();
            // 解析得到图片
            bitmap = BitmapFactory.decodeStream(is);
            // 关闭数据流
            is.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return bitmap;
    }

}
