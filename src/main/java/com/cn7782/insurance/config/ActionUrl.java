package com.cn7782.insurance.config;

/**
 * 网络请求相关类实现的标记接口
 */
public interface ActionUrl {
}
