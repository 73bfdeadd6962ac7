/*
 * Runs a data fetch on a fresh thread and hands its result back through one static Handler.
 * execute shows the optional dialog or view, then the worker calls IGetDataListener.getData with
 * the task id, stores the result on the same ICallbackObject and sends it as the message object.
 * handleMessage hides the progress and calls ICallbackListener.callBack with that task id and
 * result. If getData throws, no message is sent and the progress stays shown.
 */
package com.cn7782.insurance.handler;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 描述： 异步回调工具类
 * 使用方法：HandlerUtil.execute(WORK_WHAT, new ICallbackObject(ICallbackListener, IGetDataListener));
 * 
 */
public class HandlerUtil {

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have a Looper, and every callback runs on it.
     */
    private final static Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // 先取出回调实体类、加载数据错误监听对象、进度对话框/进度条
            ICallbackObject<Object> callbackObject = (ICallbackObject<Object>) msg.obj;
            ICallbackListener<Object> callbackListener = callbackObject.getCallbackListener();
            Dialog progressDialog = callbackObject.getProgressDialog();
            View progressView = callbackObject.getProgressView();

            // 根据回调类型，关闭掉相对应的进度
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
                progressView.setVisibility(View.INVISIBLE);
            }

            // 进行成功/失败回调
            if (callbackListener != null) {
                callbackListener.callBack(msg.what, callbackObject.getResult());
            }
        }
    };

    /**
     * 描述：执行网络获取数据操作
     * @param taskId 任务码
     * @param iCallbackObject 获取数据对象
     */
    public static <T> void execute(final int taskId, final ICallbackObject<T> iCallbackObject) {

        // 显示进度对话框/进度条
        if (iCallbackObject.getProgressDialog() != null) {
            iCallbackObject.getProgressDialog().show();
        }

        // A view set to GONE is left as it is; only an INVISIBLE view is switched to VISIBLE.
        if (iCallbackObject.getProgressView() != null
                && iCallbackObject.getProgressView().getVisibility() == View.INVISIBLE) {
            iCallbackObject.getProgressView().setVisibility(View.VISIBLE);
        }

        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();

                // 任务码
                msg.what = taskId;

                // 获取IGetDataListener接口返回的数据
                T result = iCallbackObject.getGetDataListener().getData(taskId);
                iCallbackObject.setResult(result);

                // 发送实体类到Handler
                msg.obj = iCallbackObject;
                handler.sendMessage(msg);
            }
        }.start();
    }

}
