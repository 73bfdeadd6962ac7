/*
 * Supplies ViewPager pages for ConvenientBanner. For each position it asks the creator for a fresh
 * Holder, lets the Holder build a view, binds that position's item, and adds the view to the
 * container. The view itself is the page key, and pages are never reused.
 */
package com.cn7782.insurance.view.ConvenientBanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ConvenientBanner 的页面适配器：每页由 CBViewHolderCreator 创建的 Holder 生成视图并填入数据
 */
public class CBPageAdapter<T> extends PagerAdapter {

	/** 一页的视图：createView 创建视图，UpdateUI 把第 position 项数据显示到视图上 */
	public interface Holder<T> {
		View createView(android.content.Context context);

		void UpdateUI(android.content.Context context, int position, T data, ConvenientBanner banner);
	}

	private final CBViewHolderCreator<? extends Holder<T>> holderCreator;
	private final List<T> datas;
	private final ConvenientBanner<T> banner;

	public CBPageAdapter(ConvenientBanner<T> banner, CBViewHolderCreator<? extends Holder<T>> holderCreator,
			List<T> datas) {
		this.banner = banner;
		this.holderCreator = holderCreator;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// These match because instantiateItem returns the view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, datas.get(position), banner);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes ViewPager rebuild all pages whenever the adapter is
		// notified of a change.
		return POSITION_NONE;
	}
}
