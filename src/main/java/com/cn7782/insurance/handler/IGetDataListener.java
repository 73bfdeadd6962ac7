package com.cn7782.insurance.handler;

/**
 * 
 * 描述： 获取数据监听器
 * @param <T>
 */
public interface IGetDataListener<T>{
    
    /**
     * 描述：获取数据
     * @param taskId 任务码
     * @return 获取的数据
     */
    T getData(int taskId);
    
}
