/*
 * Trims before measuring, so "", "   " and a string of tabs all count as empty.
 */
package com.obnoto.logindemo.base;

/**
 * 推送相关的字符串工具
 */
public class ExampleUtil {
	// null或只有空白字符时为空
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
