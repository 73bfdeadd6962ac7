/*
 * Wraps the score/operationScore endpoint for points and coin operations: each method posts
 * user_id and action_type, plus extra fields in some cases, through HttpClient.postintegral, and
 * shows a toast built from the info object of the JSON reply. Tipping chains two calls:
 * IntegralCut_DS charges the current user, and only when that reply reports isSuccess 1 does it
 * call IntegralAdd_DS to credit the receiver with the returned relationId. The user id comes from
 * SharepreferenceUtil, and the first two methods do nothing when it is empty.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *积分接口处理
 */
public class IntegralPostUtil {
	public static String str_toast = "签到成功！";
	public static String str_toast1 = "今日已签到，连续签到5天以上有额外奖励哦！";

	/**
	 * 积分 消耗类型积分统一接口
	 * @param type 操作的类型
	 * @param context 上下文
	 * @param is_QD
	 */

	public static void IntegralAction(final String type,final Context context, final boolean is_QD) {
		if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
			final String us_id = SharepreferenceUtil.getUserId();
			RequestParams params = new RequestParams();
			params.put("user_id", us_id);
			params.put("action_type", type);
			HttpClient.postintegral("score/operationScore", params,
		                     new MyAsyncHttpResponseHandler(context, null) {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					try {
						JSONObject jo1 = new JSONObject(data);
						JSONObject jo2 = jo1.optJSONObject("info");
						if(jo2!=null){
						String value=jo2.optString("amount");
						String msg=jo2.optString("msg");
						// Only isSuccess 1 shows a toast; the sign and unit come from substrings
						// of type, checked in the order 11, 10, 50, 51, so a type containing both
						// 11 and 10 gets the minus-points text, and a type matching none gives an
						// empty toast. Example: a type containing 10 with amount 5 shows +5
						// followed by the points unit.
						if(jo2.optString("isSuccess").equals("1")){
							String tos_detail="";
							if(type.contains("11")){
								tos_detail="-"+value+"积分";
							}else if(type.contains("10")){
								tos_detail = "+"+value+"积分";
							}else if(type.contains("50")){
								tos_detail = "+"+value+"保币";
							}else if(type.contains("51")){
								tos_detail = "-"+value+"保币";
							}							
							ToastUtil.showMessage(context, tos_detail);							
						}
					}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showMessage(context, "获取积分失败！");
					}
				}								
			});
		}
	}
	/**
	 * 转玩积分 特殊接口
	 * @param type 操作的类型
	 * @param context 上下文
	 */

	public static void IntegralActionType2(final String type,final Context context,final String score,final String scorecontent) {
		// Sends a score and description chosen by the caller; the reply's amount is shown as minus
		// coins for INTEGRAL_RECHARGE_LL and as plus points for any other type, without checking
		// isSuccess.
		if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
			final String us_id = SharepreferenceUtil.getUserId();
			RequestParams params = new RequestParams();
			params.put("user_id", us_id);
			params.put("action_type", type);
			params.put("score", score);
			params.put("scoreDesc", scorecontent);
			HttpClient.postintegral("score/operationScore", params,
		                     new MyAsyncHttpResponseHandler(context, null) {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					try {
						JSONObject jo1 = new JSONObject(data);
						JSONObject jo2 = jo1.optJSONObject("info");
						if(jo2!=null){
						String tos_detail="";
						if(type.equals(GlobalConstant.INTEGRAL_RECHARGE_LL)){
							tos_detail="-"+jo2.optString("amount") + "保币";
						}else{
							tos_detail="+"+jo2.optString("amount") +"积分";
						}
						Toast.makeText(context,tos_detail, Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}								
			});
		}
	}
	/**
	 * 打赏扣除接口，成功后为被打赏者增加
	 * @param type 操作的类型
	 * @param context 上下文
	 * @param manage_id 被打赏者的ID
	 */

	public static void IntegralCut_DS(final String type,final Context context,final String manage_id) {
		// Unlike the other methods, an empty stored user id does not stop the request; user_id is
		// then sent as an empty string.
		String us_id = "";
		if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
			us_id = SharepreferenceUtil.getUserId();
		}
			RequestParams params = new RequestParams();
			params.put("user_id", us_id);
			params.put("action_type", type);
			HttpClient.postintegral("score/operationScore", params,
		                     new MyAsyncHttpResponseHandler(context, null) {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					try {
						JSONObject jo1 = new JSONObject(data);
						JSONObject jo2 = jo1.optJSONObject("info");
						if(jo2!=null){
						String relationId=jo2.optString("relationId");
						// The credit step runs only after the debit reports isSuccess 1 and passes
						// along the relationId from this reply; otherwise the server's msg is
						// shown.
						if(jo2.optString("isSuccess").equals("1")){
							IntegralAdd_DS(GlobalConstant.INTEGRAL_ADD_DS, context, manage_id,relationId);											
						}else{
							ToastUtil.showToastShort(context, jo2.optString("msg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}								
			});
	}
	/**
	 * 接受方接口
	 * @param type 操作的类型
	 * @param context 上下文
	 * @param man_id 接受的ID
	 */
	public static void IntegralAdd_DS(final String type,final Context context,final String man_id,final String relationId) {
			// Credits man_id; on success the toast shows the tip message with the amount as minus
			// coins, and on failure it shows the server's msg.
			RequestParams params = new RequestParams();
			params.put("user_id", man_id);
			params.put("action_type", type);
			params.put("relationId", relationId);
			HttpClient.postintegral("score/operationScore", params,
		                     new MyAsyncHttpResponseHandler(context, null) {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					try {
						JSONObject jo1 = new JSONObject(data);
						JSONObject jo2 = jo1.optJSONObject("info");
						if(jo2!=null){
						 String tos_detail="-"+jo2.optString("amount") + "保币";
						 if(jo2.optString("isSuccess").equals("1")){
							 ToastUtil.showToastShort(context, "打赏成功  "+tos_detail);	
						 }else{
							 ToastUtil.showToastShort(context, jo2.optString("msg"));
						 }				
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}								
			});
		
	}

}
