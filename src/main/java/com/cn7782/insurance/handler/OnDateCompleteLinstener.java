/*
 * Abstract callback that receives one map of string keys to values.
 */
package com.cn7782.insurance.handler;

import java.util.Map;

public abstract class OnDateCompleteLinstener {
    public abstract void onComplite(Map<String, Object> map);

}
