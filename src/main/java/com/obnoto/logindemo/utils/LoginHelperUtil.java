/*
 * Input check for sign-up and login.
 */
package com.obnoto.logindemo.utils;

/**
 * @描述 登录注册的输入校验
 */
public class LoginHelperUtil {
    // 大陆手机号:以1开头的11位数字
    public static boolean isPhoneNumber(String phone) {
        // matches tests the whole string, so a 12-digit number, spaces or a +86 prefix fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
