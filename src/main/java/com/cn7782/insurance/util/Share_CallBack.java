package com.cn7782.insurance.util;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 一键分享回调类
 *
 */
public interface Share_CallBack
extends CallbackConfig.ICallbackListener ,SocializeListeners.SnsPostListener{

}
