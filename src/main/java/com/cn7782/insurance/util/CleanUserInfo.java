/*
 * Removes the stored token, user id, nickname and picture keys through PreferenceUtils, leaving
 * other preferences in place.
 */
package com.cn7782.insurance.util;

import android.content.Context;

public class CleanUserInfo {
    public static void clear(Context context){
        PreferenceUtils.removePrefrerence(context, "token_id");
        PreferenceUtils.removePrefrerence(context, "user_id");
        PreferenceUtils.removePrefrerence(context, "user_nick_name");
        PreferenceUtils.removePrefrerence(context, "user_pic");
    }
}
