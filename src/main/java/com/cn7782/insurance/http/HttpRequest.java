/*
 * Wraps a caller's JSON payload in a request envelope, POSTs it to the server and returns the
 * response body as a string. The envelope carries the request key, a fixed "android" source and
 * the device IMEI, with the payload nested under that same request key. It is sent as one form
 * field, and the reply is read line by line into a buffer. On any exception the caller still gets
 * a string: a small JSON object whose only key, common_return, holds a user-facing message.
 * Nothing is shared between calls.
 */
package com.cn7782.insurance.http;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.config.ActionUrl;
import com.cn7782.insurance.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest implements ActionUrl {

	/**
	 * For key "login" the envelope is
	 * {"request_key":"login","source":"android","device_identifier":<IMEI>,"login":<payload>}. The
	 * returned text joins the response lines with their line breaks removed.
	 */
	public static String request(String requestKey, JSONObject jsonObject) {
		LogUtil.i("request", "-----request-----");
		JSONObject JsonRequest = new JSONObject();
		StringBuilder response = new StringBuilder();
		try {
			JsonRequest.put("request_key", requestKey);
			JsonRequest.put("source", "android");
			JsonRequest.put("device_identifier", BaseApplication.getInstance().getIMEI());
			JsonRequest.put(requestKey, jsonObject);
		} catch (JSONException e) {
			LogUtil.e("coder", "error" + e.toString());
			e.printStackTrace();
		}
		
		LogUtil.i("request", "封装的请求头:" + JsonRequest.toString());
		JSONObject json = new JSONObject();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(HttpClient.server("https://service.example/phone/terminal"));
			conn = (HttpURLConnection) url.openConnection();
			// 设置keep-alive
			conn.setRequestProperty("connection", "keep-alive");
			// 允许既输出又取入
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// 设置超时时间
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			
			// The body must be written and its stream closed before getInputStream, which
			// completes the exchange and blocks until the response arrives or the 60 s read
			// timeout fires.
			conn.connect();
			OutputStream outputStream = conn.getOutputStream();
			// The body is a single form-style field named jsonparam holding the envelope,
			// URL-encoded as UTF-8.
			outputStream.write(("jsonparam=" + URLEncoder.encode(JsonRequest.toString(), "utf-8"))
					.getBytes("utf-8"));
			outputStream.close();
			InputStream inputStream = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String temp = null;
			// Lines are appended with no separator, so a multi-line body comes back as one line.
			while ((temp = reader.readLine()) != null) {
				response.append(temp);
			}
		}catch (ConnectTimeoutException ce) {
			try {
				json.put("common_return", "抱歉，网络不流畅，请稍后再试！");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			response.append(json.toString());
			ce.printStackTrace();
			LogUtil.i("response", "抱歉，网络不流畅，请稍后再试！");
		} catch(SocketTimeoutException se){
			try {
				json.put("common_return", "抱歉，网络连接超时，请稍后再试！");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Clearing the buffer drops any partial body read before the timeout, so the caller
			// sees only the error JSON.
			response.setLength(0);
			response.append(json.toString());
			se.printStackTrace();
			LogUtil.i("response", "抱歉，服务器连接超时，请稍后再试！");
				
		} catch (Exception  e) {
			try {
				json.put("common_return", "网络访问出错，请稍后再试！");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			response.setLength(0);
			response.append(json.toString());
			e.printStackTrace();
			LogUtil.i("response", "网络访问出错，请稍后再试！");
		} finally{
			// disconnect runs on both success and failure and releases the underlying connection.
			conn.disconnect();
		}
		LogUtil.i("response", "请求完的response:" + response);
		return response.toString();
	}
}
