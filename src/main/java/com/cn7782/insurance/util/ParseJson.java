/*
 * Turns the server's JSON response strings into status values and model lists for the insurance
 * app. The status helpers read the top-level "common_return" and "info" keys. Each list parser
 * builds a JSONObject, walks an "info" (or "result") array, copies fields into one new model
 * object per element with optString/optInt defaults, and returns a fresh list, or null when a
 * JSONException is caught. parse_orderdetail also appends insured persons to the shared static
 * insudata list that getinsuerlistdata hands out, so that list is only filled after a detail parse
 * has run.
 */
package com.cn7782.insurance.util;

import android.text.TextUtils;

import com.cn7782.insurance.model.BannerPicture;
import com.cn7782.insurance.model.InsuOrder;
import com.cn7782.insurance.model.tab.ComRelation;
import com.cn7782.insurance.model.tab.HejuFlowInfo;
import com.cn7782.insurance.model.tab.Integral;
import com.cn7782.insurance.model.tab.Product;
import com.cn7782.insurance.model.tab.address.Address;
import com.cn7782.insurance.model.tab.insuerdetaill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:用于解析接口返回json数据的类
 */
public class ParseJson {
    /**
     * 判断请求的状态
     */
    public static boolean isSuccess(String jsonString) {
        // Starts false so a parse failure, a missing key or any value other than "true" all report
        // failure.
        boolean result = false;
        try {
            // optString yields "" for a missing key and turns a JSON boolean true into the text
            // "true", so both a string and a boolean true pass; the match is case-sensitive, so
            // "True" fails.
            String error = new JSONObject(jsonString).optString("common_return");
            if (error != null && error.equals("true")) {
                result = true;
            } else {
                // Logs the raw code under tag "ck", which is an empty string when the key is
                // absent.
                LogUtil.i("ck", "error code: " + error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /***
     * 获取错误信息
     */
    public static String getFailureInfo(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws JSONException when "info" is missing, which sends control to the
            // fixed server-error message below; a numeric info value is returned as its text.
            String info = jsonObject.getString("info");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback text shown to the user when the body is not a JSON object or has no "info"
            // key.
            return "服务器异常！";
        }
    }

    /**
     * 处理String类型的json
     */
    public static String getStringInfo(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Same lookup as getFailureInfo, but a missing key or unparsable body gives an empty
            // string instead of an error message.
            String info = jsonObject.getString("info");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /***
     * 获取错误代码
     */
    public static String getErrorCode(String jsonString) {
        try {
            // A parsable body without the key returns "", while "noknow" is returned only when the
            // text itself cannot be parsed.
            String error = new JSONObject(jsonString).optString("common_return");
            return error;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "noknow";
        }
    }


    /****
     * 解析积分明细列表
     */

    public static List<Integral> parse_intedetail(String jsondata) {

        try {
            JSONObject mainJson = new JSONObject(jsondata);
            List<Integral> list = new ArrayList<Integral>();
            // Precondition: the response must carry an "info" array, because optJSONArray returns
            // null otherwise and the length() call below then throws a NullPointerException, which
            // the JSONException catch does not handle.
            JSONArray jsonArray = mainJson.optJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                Integral ig = new Integral();
                // optJSONObject returns null for an element that is not an object, so each element
                // of "info" is expected to be an object.
                JSONObject data = jsonArray.optJSONObject(i);
                String type = data.optString("action_type");
                String time = data.optString("create_time");
                String content = data.optString("action_des");
                // Score is kept as text, so a numeric 5 arrives as "5" and a missing score as "".
                String value = data.optString("score");
                ig.setIntegralContent(content);
                ig.setIntegralTime(time);
                ig.setIntegralType(type);
                ig.setIntegralValue(value);
                list.add(ig);

            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so callers get null for an unparsable body and an
        // empty list for an empty "info" array.
        return null;
    }
    /*
     *解析地址信息
     */

    public static List<Address> parseAddress(String jsondata) {

        try {
            JSONObject mainJson = new JSONObject(jsondata);
            List<Address> list = new ArrayList<Address>();
            // Same precondition as the points list: a missing "info" array ends in a
            // NullPointerException, not in the null return below.
            JSONArray jsonArray = mainJson.optJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                Address address = new Address();
                JSONObject data = jsonArray.optJSONObject(i);
                String id = data.optString("id");
                String provice = data.optString("province");
                String city = data.optString("city");
                // The server key "zone" holds the district and "zipcode" the postal code; missing
                // keys leave the fields as "".
                String area = data.optString("zone");
                String detail = data.optString("detail");
                String postcode = data.optString("zipcode");
                String name = data.optString("name");
                String phone = data.optString("mobile");
                address.id = id;
                address.province = provice;
                address.city = city;
                address.zone = area;
                address.detail = detail;
                address.zipcode = postcode;
                address.name = name;
                address.mobile = phone;
                list.add(address);
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /***
     * 解析产品信息
     */
    public static List<Product> parse_product(String jsonData, boolean iscollect) {
        try {
            JSONObject mainJson = new JSONObject(jsonData);
            List<Product> list = new ArrayList<Product>();
            // Same shape as the other list parsers: one Product per element of the "info" array,
            // which must be present.
            JSONArray jsonArray = mainJson.optJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                Product pro = new Product();
                JSONObject data = jsonArray.optJSONObject(i);
                String spname = data.optString("spname");
                String comp_name = data.optString("comp_name");
                String c_name = data.optString("c_name");
                String guarantee_content = data.optString("guarantee_content");
                String id = data.optString("id");
                String name = data.optString("name");
                String code = data.optString("code");
                // "comp_name" is read a second time here, so comp_name and company always hold the
                // same text.
                String company = data.optString("comp_name");
                String age = data.optString("buy_age");
                String deadline = data.optString("guarantee_period");
                String type = data.optString("pay_method");
                String number = data.optString("num");
                String suitable_Crowd = data.optString("suitable_Crowd");
                String maxage = data.optString("max_age");
                String minage = data.optString("min_age");

                String discount = data.optString("discount");
                // "guarantee_period" and "pay_method" are also read into deadline and type above,
                // so each key feeds two fields of Product.
                String guarantee_period = data.optString("guarantee_period");
                String pay_method = data.optString("pay_method");
                String lowest_price = data.optString("lowest_price");
                // optInt gives 0 when the key is missing or not a number and converts numeric text
                // such as "1" to 1.
                int support_online = data.optInt("support_online");
                int day_num = data.optInt("day_num");
                String quota = data.optString("quota");
                String copies_num = data.optString("copies_num");
                String surplus_num = data.optString("surplus_num");
                String start_time = data.optString("start_time");
                String end_time = data.optString("end_time");
                String tipUrl = data.optString("tipUrl");
                String iconUrl = data.optString("propaganda_img");
                // The collect flag comes from the caller, not from the JSON, so every product in
                // one returned list gets the same value.
                if (iscollect) {
                    pro.setIs_collect(true);
                } else {
                    pro.setIs_collect(false);
                }
                pro.setC_name(c_name);
                pro.setComp_name(comp_name);
                pro.setSpname(spname);
                pro.setGuarantee_content(guarantee_content);
                pro.setPro_id(id);
                pro.setPro_name(name);
                pro.setCompany(company);
                pro.setAge(age);
                pro.setCode(code);
                pro.setPro_deadline(deadline);
                pro.setPay_type(type);
                pro.setNum(number);
                pro.guarantee_period = guarantee_period;
                pro.suitable_Crowd = suitable_Crowd;
                pro.maxage = maxage;
                pro.minage = minage;
                pro.discount = discount;
                pro.pay_method = pay_method;
                pro.lowest_price = lowest_price;
                pro.support_online = support_online;
                pro.day_num = day_num;
                pro.quota = quota;
                pro.copies_num = copies_num;
                pro.surplus_num = surplus_num;
                pro.start_time = start_time;
                pro.end_time = end_time;
                pro.tipUrl = tipUrl;
                pro.iconUrl = iconUrl;
                list.add(pro);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /***
     * 解析免费保险订单信息
     */

    public static List<InsuOrder> parseFreeInsuorder(String jsondata) {
        try {
            JSONObject mainJson = new JSONObject(jsondata);
            List<InsuOrder> list = new ArrayList<InsuOrder>();
            // Each element of the "info" array becomes one InsuOrder describing a free policy.
            JSONArray jsonArray = mainJson.optJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                InsuOrder io = new InsuOrder();
                JSONObject data = jsonArray.optJSONObject(i);
                /*
                 * 各种信息的解析
				 */
                String real_name = data.optString("real_name");
                String user_id = data.optString("user_id");
                String create_time = data.optString("create_time");
                String sex = data.optString("sex");
                String mobile = data.optString("mobile");
                String cardNum = data.optString("id_card_no");
                String order_id = data.optString("id");
                String sponsor = data.optString("sponsor");
                String product_name = data.optString("product_name");
                String policy_no = data.optString("policy_no");
                String city = data.optString("city");
                String product_com = data.optString("product_com");
                String relation_ship = data.optString("relation_ship");
                io.insued_name = real_name;
                io.insued_cardnumner = cardNum;
                io.insued_phone = mobile;
                io.insued_sex = sex;
                io.policy_no = policy_no;
                io.order_id = order_id;
                io.relation = relation_ship;
                io.sponsor = sponsor;
                io.productName = product_name;
                io.city = city;
                io.user_id = user_id;
                // Precondition: create_time must be epoch-style digits, because Long.parseLong
                // throws NumberFormatException on text like a formatted date and that exception is
                // not caught here; an empty or missing value gives an empty order date.
                if (!TextUtils.isEmpty(create_time))
                    io.orderdata = DateUtility.timeFormat(Long.parseLong(create_time));
                else
                    io.orderdata = "";
                list.add(io);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /***
     * 解析保单列表信息
     */

    public static List<InsuOrder> parse_insuorder(String jsondata) {
        try {
            JSONObject mainJson = new JSONObject(jsondata);
            List<InsuOrder> list = new ArrayList<InsuOrder>();
            // Each element of "info" is one policy; the nested policyHolder object and
            // insuredPerson array are read for it.
            JSONArray jsonArray = mainJson.optJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                InsuOrder io = new InsuOrder();
                JSONObject data = jsonArray.optJSONObject(i);

                /*
                 * 各种信息的解析
				 */
                String ordername = data.optString("name");
                String startdata = data.optString("departure_date");
                String finaldata = data.optString("return_date");
                String orderdata = data.optString("issued_date");
                String order_id = data.optString("id");
                String policy_no = data.optString("policy_no");
                String AGA_policy_no = data.optString("AGA_policy_no");
                String state = data.optString("state");
                String fee = data.optString("fee");
                String discount = data.optString("discount");
                String departure_country_name = data
                        .optString("departure_country_name");
                String arrival_country_name = data
                        .optString("arrival_country_name");
                // The policy holder is optional here: when it is absent the insu_* fields of the
                // order keep their InsuOrder defaults.
                JSONObject insured = data.optJSONObject("policyHolder");
                if (insured != null) {
                    String insu_name = insured.optString("name");
                    String insu_sex = insured.optString("gender");
                    String insu_birdata = insured.optString("birth");
                    String insu_email = insured.optString("email");
                    String insu_type = insured.optString("id_type");
                    String insu_cardnumner = insured.optString("id_no");
                    String insu_phone = insured.optString("mobile");

                    io.setInsu_name(insu_name);
                    io.setInsu_sex(insu_sex);
                    io.setInsu_birdata(insu_birdata);
                    io.setInsu_email(insu_email);
                    io.setInsu_type(insu_type);
                    io.setInsu_cardnumner(insu_cardnumner);
                    io.setInsu_phone(insu_phone);
                }

                // Precondition: every policy needs an "insuredPerson" array, since length() is
                // called on it without a null check.
                JSONArray insuer = data.optJSONArray("insuredPerson");
                String insuered_name = "";
                // Joins the insured names with "、", adding the separator only before the second
                // and later names; for ["A","B","C"] the result is "A、B、C", and an empty array
                // gives "".
                for (int j = 0; j < insuer.length(); j++) {
                    JSONObject insuererjson = insuer.optJSONObject(j);
                    if (j == 0) {
                        insuered_name = insuered_name
                                + insuererjson.optString("name");
                    } else {
                        insuered_name = insuered_name + "、"
                                + insuererjson.optString("name");
                    }

                }
                io.setInsued_name(insuered_name);
                io.setOrderName(ordername);
                io.setStartdata(startdata);
                io.setFinaldata(finaldata);
                io.setOrderdata(orderdata);
                io.setOrder_id(order_id);
                io.setPolicy_no(policy_no);
                io.setAGA_policy_no(AGA_policy_no);
                io.setState(state);
                io.setFee(fee);
                io.discount = discount;
                io.deparcountry = departure_country_name;
                io.arrivalcountry = arrival_country_name;
                list.add(io);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shared, static list filled by parse_orderdetail; each call appends its insured persons
     * without clearing the list first, so entries from earlier calls remain unless a caller clears
     * it.
     */
    public static List<insuerdetaill> insudata = new ArrayList<insuerdetaill>();

    /*
     * 解析保单详情
     */

    public static List<InsuOrder> parse_orderdetail(String jsondata) {
        try {
            JSONObject mainJson = new JSONObject(jsondata);
            List<InsuOrder> list = new ArrayList<InsuOrder>();
            InsuOrder io = new InsuOrder();
            // Here "info" is a single object, not an array, so the returned list always holds
            // exactly one order.
            JSONObject data = mainJson.optJSONObject("info");
            /*
             * 各种信息的解析
			 */
            String ordername = data.optString("name");
            String startdata = data.optString("departure_date");
            String finaldata = data.optString("return_date");
            String orderdata = data.optString("issued_date");
            String order_id = data.optString("id");
            String policy_no = data.optString("policy_no");
            String AGA_policy_no = data.optString("AGA_policy_no");
            String state = data.optString("state");
            String fee = data.optString("fee");
            String departure_country_name = data
                    .optString("departure_country_name");
            String arrival_country_name = data
                    .optString("arrival_country_name");
            /*
			 * 投保人信息
			 */
            JSONObject insured = data.optJSONObject("policyHolder");
            String insu_name = insured.optString("name");
            String insu_sex = insured.optString("gender");
            String insu_birdata = insured.optString("birth");
            String insu_email = insured.optString("email");
            String insu_type = insured.optString("id_type");
            String insu_cardnumner = insured.optString("id_no");
            String insu_phone = insured.optString("mobile");

			/*
             * 被保人基本信息
			 */

            JSONArray insuer = data.optJSONArray("insuredPerson");
            for (int j = 0; j < insuer.length(); j++) {
                JSONObject insuererjson = insuer.optJSONObject(j);
                insuerdetaill ida = new insuerdetaill();
                String insued_name = insuererjson.optString("name");
                String insued_sex = insuererjson.optString("gender");
                String insued_birdata = insuererjson.optString("birth");
                String insued_email = insuererjson.optString("email");
                String insued_type = insuererjson.optString("id_type");
                String insued_cardnumner = insuererjson.optString("id_no");

                String insued_phone = insuererjson.optString("mobile");
                String insued_number = insuererjson.optString("buy_number");
                ida.name = insued_name;
                ida.sex = insued_sex;
                ida.birdata = insued_birdata;
                ida.type = insued_type;
                ida.number = insued_cardnumner;

                // Appends to the shared list, so two detail parses in a row leave both orders'
                // insured persons in it.
                insudata.add(ida);
            }

            // Order fields are set only after all nested parsing succeeded; a JSONException
            // earlier returns null with no order built, although insured persons already appended
            // stay in insudata.
            io.setOrderName(ordername);
            io.setStartdata(startdata);
            io.setFinaldata(finaldata);
            io.setOrderdata(orderdata);
            io.setOrder_id(order_id);
            io.setPolicy_no(policy_no);
            io.setAGA_policy_no(AGA_policy_no);
            io.setState(state);
            io.setFee(fee);
            io.deparcountry = departure_country_name;
            io.arrivalcountry = arrival_country_name;
            io.setInsu_name(insu_name);
            io.setInsu_sex(insu_sex);
            io.setInsu_birdata(insu_birdata);
            io.setInsu_email(insu_email);
            io.setInsu_type(insu_type);
            io.setInsu_cardnumner(insu_cardnumner);
            io.setInsu_phone(insu_phone);
            list.add(io);
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*****
     * 解析付款界面的被保人信息
     */
    public static List<insuerdetaill> parse_insuerdatapay(String jsondata) {
        try {
            JSONObject mainJson = new JSONObject(jsondata);
            List<insuerdetaill> list = new ArrayList<insuerdetaill>();
            // Reads the same single-object "info" shape as parse_orderdetail, but collects the
            // insured persons into a fresh local list instead of the shared one.
            JSONObject data = mainJson.optJSONObject("info");
            /*
			 * 被保人基本信息
			 */

            JSONArray insuer = data.optJSONArray("insuredPerson");
            for (int j = 0; j < insuer.length(); j++) {
                JSONObject insuererjson = insuer.optJSONObject(j);
                insuerdetaill ida = new insuerdetaill();
                String insued_name = insuererjson.optString("name");
                String insued_sex = insuererjson.optString("gender");
                String insued_birdata = insuererjson.optString("birth");
                String insued_email = insuererjson.optString("email");
                String insued_type = insuererjson.optString("id_type");
                String insued_cardnumner = insuererjson.optString("id_no");

                String insued_phone = insuererjson.optString("mobile");
                String insued_number = insuererjson.optString("buy_number");

                // Only name, gender, birth, id type and id number are copied; the other values
                // read above are not stored on the entry.
                ida.name = insued_name;
                ida.sex = insued_sex;
                ida.birdata = insued_birdata;
                ida.type = insued_type;
                ida.number = insued_cardnumner;

                list.add(ida);
            }

            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /****
     * 解析被保人信息
     */
    public static List<insuerdetaill> parse_insuerdata(String jsondata, int index) {
        try {
            JSONObject mainJson = new JSONObject(jsondata);
            List<insuerdetaill> list = new ArrayList<insuerdetaill>();
            // Here "info" is an array of orders and index picks one of them; the array itself must
            // be present.
            JSONArray info = mainJson.optJSONArray("info");
            // optJSONObject returns null for an index below 0 or at or past the end, so with three
            // orders index 3 skips the block and the method returns null below.
            JSONObject data = info.optJSONObject(index);
            if (data != null) {
			/*
             * 被保人基本信息
			 */

                JSONArray insuer = data.optJSONArray("insuredPerson");
                for (int j = 0; j < insuer.length(); j++) {
                    JSONObject insuererjson = insuer.optJSONObject(j);
                    insuerdetaill ida = new insuerdetaill();
                    String insued_name = insuererjson.optString("name");
                    String insued_sex = insuererjson.optString("gender");
                    String insued_birdata = insuererjson.optString("birth");
                    String insued_email = insuererjson.optString("email");
                    String insued_type = insuererjson.optString("id_type");
                    String insued_cardnumner = insuererjson.optString("id_no");

                    String insued_phone = insuererjson.optString("mobile");
                    String insued_number = insuererjson.optString("buy_number");
                    String insued_relation = insuererjson.optString("relationship");

                    ida.name = insued_name;
                    ida.sex = insued_sex;
                    ida.birdata = insued_birdata;
                    ida.type = insued_type;
                    ida.number = insued_cardnumner;

                    list.add(ida);
                }

                // A valid index always returns a list, possibly empty when that order's
                // insuredPerson array is empty.
                return list;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*****
     * 解析投保人与被保人关系数据
     */

    public static List<ComRelation> parse_comrelation(String jsondata) {
        try {
            JSONObject mainJson = new JSONObject(jsondata);
            List<ComRelation> list = new ArrayList<ComRelation>();
            // One ComRelation per element of the "info" array, each holding a stored person's
            // identity and contact data plus its record id.
            JSONArray jsonArray = mainJson.optJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                ComRelation cr = new ComRelation();
                JSONObject data = jsonArray.optJSONObject(i);
                /*
                 * 各种信息的解析
				 */
                String name = data.optString("name");
                String egname = data.optString("eng_name");
                String idcardtype = data.optString("id_type");
                String idcardnumber = data.optString("id_no");
                String birdata = data.optString("birth");
                String sex = data.optString("gender");
                String phone = data.optString("mobile");
                String email = data.optString("email");
                String relation_id = data.optString("id");

                cr.setName(name);
                cr.setEgname(egname);
                cr.setIdcardtype(idcardtype);
                cr.setIdcardnumber(idcardnumber);
                cr.setBirdata(birdata);
                cr.setSex(sex);
                cr.setPhone(phone);
                cr.setEmail(email);
                cr.setRelation_id(relation_id);
                list.add(cr);
            }
            // Passes the parsed list through getNewList, so the caller gets a copy with later
            // duplicates dropped.
            return getNewList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the shared list itself, not a copy, so callers see later appends and any change they
     * make to it alters the static field.
     */
    public static List<insuerdetaill> getinsuerlistdata() {
        return insudata;
    }

    /**
     * 解析首页banner图片
     */
    public static List<BannerPicture> parse_bannerPic(String json) {
        try {
            JSONObject job = new JSONObject(json);
            List<BannerPicture> list = new ArrayList<BannerPicture>();
            JSONArray array = job.optJSONArray("info");
            // Unlike the other list parsers, a missing "info" array is tolerated and yields an
            // empty list.
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jon = array.optJSONObject(i);
                    BannerPicture bannerPicture = new BannerPicture();
                    // getInt/getString throw JSONException when any key is missing, which abandons
                    // the whole parse and returns null rather than skipping that one banner.
                    bannerPicture.id = jon.getInt("id");
                    bannerPicture.type = jon.getString("type");
                    bannerPicture.correspondence_type_id = jon
                            .getString("correspondence_type_id");
                    bannerPicture.digest_des = jon.getString("digest_des");
                    bannerPicture.headline = jon.getString("headline");
                    bannerPicture.publicity_img = jon.getString("publicity_img");
                    bannerPicture.skip_url = jon.getString("skip_url");
                    list.add(bannerPicture);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取流量信息
     */
    public static List<HejuFlowInfo> parse_flow_info(String json) {
        try {
            JSONObject job = new JSONObject(json);
            List<HejuFlowInfo> list = new ArrayList<HejuFlowInfo>();
            // This response keeps its data under "result", not "info"; a missing array gives an
            // empty list.
            JSONArray array = job.optJSONArray("result");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jon = array.optJSONObject(i);
                    // The "city" value of each group is stored as the type of every flow option in
                    // it.
                    String type = jon.optString("city");
                    String name = jon.optString("name");
                    // Precondition: each group needs a "flows" array, since length() is called on
                    // it without a null check.
                    JSONArray flow = jon.optJSONArray("flows");
                    for (int y = 0; y < flow.length(); y++) {
                        JSONObject j = flow.optJSONObject(y);
                        HejuFlowInfo h = new HejuFlowInfo();
                        h.type = type;
                        h.name = name;
                        // optDouble yields NaN for a missing or non-numeric price; Math.ceil(NaN)
                        // cast to int is 0, so such entries fall below the cutoff and are removed
                        // later.
                        h.price = j.optDouble("inprice");
                        h.value = j.optInt("v");
                        h.id = j.optInt("id");
                        // Rounds the price up to a whole unit: 9.2 becomes 10, 14.01 becomes 15
                        // and is kept, while 14.0 stays 14 and is dropped by the filter below.
                        h.baobi = (int) Math.ceil(h.price);
                        h.is_hf = true;
                        list.add(h);
                    }
                }
                //排序
                Collections.sort(list, new Comparator<HejuFlowInfo>() {
                    @Override
                    public int compare(HejuFlowInfo left,
                                       HejuFlowInfo right) {
                        int size1 = left.value;
                        int size2 = right.value;
                        // Compares with explicit branches rather than subtraction, giving -1, 0 or
                        // 1.
                        return size1 > size2 ? 1 : (size1 < size2 ? -1 : 0);
                    }
                });
                //去除小于15元宝的流量
                for (int k = list.size() - 1; k >= 0; k--) {
                    HejuFlowInfo h = list.get(k);
                    // Entries whose rounded price is below 15 are dropped, so only options costing
                    // at least 15 units are returned.
                    if (h.baobi < 15) {
                        list.remove(k);
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the first occurrence of each element and preserves the order, checking each new
     * element against all kept ones, so the cost grows with the square of the list size.
     */
    public static List<ComRelation> getNewList(List<ComRelation> tempList) {
        List<ComRelation> newList = new ArrayList<ComRelation>();
        for (int i = 0; i < tempList.size(); i++) {
            ComRelation r = tempList.get(i);
            // Which entries count as duplicates depends on ComRelation's equals method, since
            // contains relies on it.
            if (!(newList.contains(r))) {
                newList.add(r);
            }
        }
        return newList;
    }
}
