package com.cn7782.insurance.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.model.BaseMsg;
import com.cn7782.insurance.model.tab.FindPlanBase;
import com.cn7782.insurance.model.tab.ImageAlbum;
import com.cn7782.insurance.model.tab.InsteractiveInsurancePersonBase;
import com.cn7782.insurance.model.tab.PhoptoBase;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PopAjaxCallBackTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Asks the agent pages' url with insu_id as the agent's page does, and returns the model handed to onSuccess. */
	private Object get(String url, String insuId) {
		RequestParams params = new RequestParams();
		params.put("insu_id", insuId);
		final Object[] model = new Object[1];
		HttpClient.get(url, params, new PopAjaxCallBack(activity, null) {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				model[0] = o;
			}
		});
		Loopback.await(() -> model[0] != null);
		return model[0];
	}

	@Test
	public void theModelFollowsTheLastSegmentOfTheRequestPath() throws Exception {
		String me = Loopback.register();

		FindPlanBase found = (FindPlanBase) get("find_manager", me);
		assertTrue(found.isSuccess());
		assertEquals(me, found.getInsurancePerson().getId());

		ImageAlbum album = (ImageAlbum) get("get_album", me);
		assertEquals("我的相册", album.getAlbum_name());
		assertNotNull(((PhoptoBase) get("get_photo", me)).getPhotos());
		assertTrue(((InsteractiveInsurancePersonBase) get("review_find", me)).getList().isEmpty());

		// star rates agents only: a plain BaseMsg carrying the server's failure
		BaseMsg star = (BaseMsg) get("star", me);
		assertSame(BaseMsg.class, star.getClass());
		assertFalse(star.isSuccess());
		assertEquals("该保险经理不存在", star.getMsg());
	}
}
