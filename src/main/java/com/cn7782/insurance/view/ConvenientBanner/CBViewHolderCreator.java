package com.cn7782.insurance.view.ConvenientBanner;

/**
 * 创建CBPageAdapter.Holder
 */
public interface CBViewHolderCreator<Holder extends Object> {

    /**
     * 创建Holder
     */
    Holder createHolder();
}
