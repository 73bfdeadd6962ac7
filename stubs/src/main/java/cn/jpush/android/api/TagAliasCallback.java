// Stand-in for the JPush SDK (cn.jpush.android.api.TagAliasCallback): told the result of setting
// tags or an alias (code 0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
