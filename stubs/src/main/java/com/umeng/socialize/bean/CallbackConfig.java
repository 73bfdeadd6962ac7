// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.CallbackConfig): holds the marker
// type of every listener the social service calls back.
package com.umeng.socialize.bean;

public class CallbackConfig {

	/** Common type of the social service's listeners. */
	public interface ICallbackListener {
	}
}
