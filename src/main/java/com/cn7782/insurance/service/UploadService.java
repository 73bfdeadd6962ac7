/*
 * Uploads cached call records to the server each time the service is started. onStart hands the
 * work to a new background thread. That thread turns the records held by BaseApplication into one
 * event_report_info JSON request and sends it through HttpRequest. On success the thread posts a
 * message to a Handler that runs on the main thread, and the Handler stops the service and clears
 * the stored call history. Each start launches its own thread.
 */
package com.cn7782.insurance.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpRequest;
import com.cn7782.insurance.model.HisCallModel;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传拨号记录到服务器
 */
public class UploadService extends Service {
    private static final String TAG = "uploadservice";

    /**
     * The service is start-only: returning null refuses binding, so clients must use startService.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "-----onCreate-----");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.d(TAG, "-----onStart-----");
        // Runs on every start command, not only the first, because onStart is delivered for each
        // startService call while onCreate runs once per service instance.
        sendHisModelToServer();
    }

    /**
     * Builds one report from every cached call record that has a phone number and posts it on a
     * background thread. When the cached list is null nothing is sent, no message is posted and
     * the service is stopped.
     */
    private void sendHisModelToServer() {
        LogUtil.e(TAG, "-----sendHisModelToServer-----");
        new Thread() {
            public void run() {
                try {
                    // The message is only sent if the request returns without throwing. Any JSON
                    // or network exception is logged and the service is stopped without clearing
                    // cached records, so the records remain for the next start.
                    Message msg = handler.obtainMessage();

                    List<HisCallModel> hisCallModels = BaseApplication.getInstance().getHisCallModels();
                    if (hisCallModels != null) {
                        JSONObject event_report_infoObject = new JSONObject();
                        JSONArray event_infoArray = new JSONArray();
                        for (HisCallModel hisCallModel : hisCallModels) {
                            // Records without a bank phone number are skipped. If every record is
                            // skipped, or the list is empty, an empty event_info array is still
                            // posted and a successful response still clears the whole history.
                            if (hisCallModel.getCallBankPhonNum() != null && hisCallModel.getCallBankPhonNum().length() != 0) {
                                JSONObject event_infoItemObject = new JSONObject();
                                event_infoItemObject.put("event_type", "INSURANCE_CALL_EVENT");

                                event_infoItemObject.put("event_type", "INSURANCE_CALL_EVENT");

                                // A missing call date falls back to the current epoch
                                // milliseconds, stored as a JSON number rather than a string, so
                                // event_time can arrive with either type.
                                String event_time = hisCallModel.getCallDate();
                                if (event_time != null && event_time.length() != 0) {
                                    event_infoItemObject.put("event_time", event_time);
                                } else {
                                    event_infoItemObject.put("event_time", System.currentTimeMillis());
                                }
                                LogUtil.d(TAG, "event_time:" + hisCallModel.getCallDate());
                                // Each event carries three parameters in a fixed order: bank
                                // phone, bank name, then duration. The first two take their
                                // display names from string resources.
                                JSONArray event_paramArray = new JSONArray();

                                JSONObject event_paramItemObject1 = new JSONObject();
                                event_paramItemObject1.put("value", hisCallModel.getCallBankPhonNum());
                                event_paramItemObject1.put("name", getString(R.string.event_name1));
                                event_paramItemObject1.put("type", "bankphone");
                                event_paramArray.put(event_paramItemObject1);

                                JSONObject event_paramItemObject2 = new JSONObject();
                                event_paramItemObject2.put("value", hisCallModel.getCallBankName());
                                event_paramItemObject2.put("name", getString(R.string.event_name2));
                                event_paramItemObject2.put("type", "bankname");
                                event_paramArray.put(event_paramItemObject2);

                                // A null or empty duration is sent as the string "0", so the
                                // duration parameter is always present.
                                String duration = hisCallModel.getCallDuration();
                                if (duration == null || duration.length() == 0) {
                                    duration = "0";
                                }
                                JSONObject event_paramItemObject3 = new JSONObject();
                                event_paramItemObject3.put("value", duration);
                                event_paramItemObject3.put("name", "通话时间");
                                event_paramItemObject3.put("type", "duration");
                                event_paramArray.put(event_paramItemObject3);

                                event_infoItemObject.put("event_param", event_paramArray);
                                event_infoItemObject.put("event_name", getString(R.string.event_pro_name));
                                event_infoArray.put(event_infoItemObject);
                            }

                        }

                        event_report_infoObject.put("event_info", event_infoArray);
                        // Host information is attached once per report, not once per event.
                        event_report_infoObject.put("event_host_info", JsonUtil.getEvent_host_infoJsonObject());

                        // HttpRequest.request blocks, which is why the whole build-and-send runs
                        // off the main thread. Its response string becomes msg.obj, but
                        // handleMessage never reads it.
                        String response = HttpRequest.request("event_report_info", event_report_infoObject);
                        msg.obj = response;
                        handler.sendMessage(msg);
                    } else {
                        stopSelf();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "e:" + e.getMessage() + e.toString());
                    stopSelf();
                }
            }
        }.start();
    }

    /**
     * Created when the service instance is constructed, which Android does on the main thread, so
     * handleMessage runs there. This callback is the only place in this class that clears the
     * stored history, and it runs only after a request returned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopSelf();

            SharepreferenceUtil.clearHisCallModeInHis();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
