package com.cn7782.insurance.activity;

import com.cn7782.insurance.activity.tab.more.RegeditTypeActivity;

/**
 * 服务器要求先注册（代码 10064）时打开：进入注册类型选择
 */
public class VerifyReg extends RegeditTypeActivity {
}
