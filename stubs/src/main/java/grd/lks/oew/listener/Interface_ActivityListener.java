// Stand-in for the offers-wall ad SDK (grd.lks.oew.listener.Interface_ActivityListener): told when
// the offers wall screen closes.
package grd.lks.oew.listener;

import android.content.Context;

public interface Interface_ActivityListener {
	void onActivityDestroy(Context context);
}
