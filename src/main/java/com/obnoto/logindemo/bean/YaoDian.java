/*
 * Data record for one designated pharmacy. It inherits all five fields of YiYuan and declares its
 * own serialVersionUID.
 */
package com.obnoto.logindemo.bean;

/**
 * @描述 定点药店信息:与定点医院的字段相同
 */
public class YaoDian extends YiYuan {
	private static final long serialVersionUID = 1L;
}
