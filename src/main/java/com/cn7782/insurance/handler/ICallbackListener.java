package com.cn7782.insurance.handler;

/**
 * 描述：用于异步回调
 */
public interface ICallbackListener<T> {

    /**
     * 描述：异步回调后的接口类
     * 
     * @param taskId 任务码
     * @param result 回调数据
     */
    void callBack(int taskId, T result);
}
