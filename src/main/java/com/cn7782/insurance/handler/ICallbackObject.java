/*
 * Carries one asynchronous job between HandlerUtil.execute and its Handler: the fetch listener,
 * the result listener, an optional progress dialog or view, and the fetched result. The worker
 * thread writes result and the Handler reads it once the message arrives. If one object backs two
 * running jobs at once, the later setResult overwrites the earlier value.
 */
package com.cn7782.insurance.handler;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

/**
 * 描述：异步工具类实体
 */
public class ICallbackObject<T> {

    // 异步回调监听对象
    private ICallbackListener<T> callbackListener;

    // 获取数据监听对象
    private IGetDataListener<T> getDataListener;

    // 进度对话框
    private Dialog progressDialog;

    // 进度条
    private View progressView;

    // 回调数据
    private T result;

    /**
     * Leaves every field null, so getDataListener must be set before execute, which calls it on
     * the worker thread without a null check.
     */
    public ICallbackObject() {
        super();
    }

    /**
     * 描述：初始化必要的回调函数
     * 
     * @param callbackListener
     * @param getDataListener
     */
    public ICallbackObject(ICallbackListener<T> callbackListener, IGetDataListener<T> getDataListener) {
        this.callbackListener = callbackListener;
        this.getDataListener = getDataListener;
    }

    /**
     * 描述：初始化带进度对话框的回调函数
     * 
     * @param callbackListener
     * @param getDataListener
     * @param progressDialog
     */
    public ICallbackObject(ICallbackListener<T> callbackListener, IGetDataListener<T> getDataListener,
            Dialog progressDialog) {
        this.callbackListener = callbackListener;
        this.getDataListener = getDataListener;
        this.progressDialog = progressDialog;
    }

    /**
     * 描述：初始化带进度条的回调函数
     * 
     * @param callbackListener
     * @param getDataListener
     * @param progressView
     */
    public ICallbackObject(ICallbackListener<T> callbackListener, IGetDataListener<T> getDataListener, View progressView) {
        // No constructor takes both a dialog and a view; the setters can add the other one.
        this.callbackListener = callbackListener;
        this.getDataListener = getDataListener;
        this.progressView = progressView;
    }

    /**
     * 获取callbackListener
     */
    public ICallbackListener<T> getCallbackListener() {
        return callbackListener;
    }

    /**
     * 设置callbackListener
     */
    public void setCallbackListener(ICallbackListener<T> callbackListener) {
        this.callbackListener = callbackListener;
    }

    public IGetDataListener<T> getGetDataListener() {
        return getDataListener;
    }

    public void setGetDataListener(IGetDataListener<T> getDataListener) {
        this.getDataListener = getDataListener;
    }

    public Dialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * 设置进度对话框
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        // Only a ProgressDialog can be set here, while the three-argument constructor accepts any
        // Dialog.
        this.progressDialog = progressDialog;
    }

    /**
     * 获取进度条
     */
    public View getProgressView() {
        return progressView;
    }

    /**
     * 设置进度条
     */
    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public T getResult() {
        return result;
    }

    /**
     * Called by the worker thread in HandlerUtil just before the message is sent; getResult is
     * then read on the Handler's thread.
     */
    public void setResult(T result) {
        this.result = result;
    }
}
