package com.cn7782.insurance.http;

/**
 * HTTP请求常量
 */
public class HttpConstant {
    /**
     * 超时时间
     */
    public static final int TIME_OUT_MILLIS = 30000;
}
