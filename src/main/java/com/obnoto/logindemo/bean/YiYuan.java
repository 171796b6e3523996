/*
 * Serializable data record for one designated hospital: name, kind, level, city and address, each
 * a plain getter and setter with no checks.
 */
package com.obnoto.logindemo.bean;

import java.io.Serializable;

/**
 * @描述 定点医院信息
 */
public class YiYuan implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;// 名称 akb021
	private String kind;// 类别 akb023
	private String level;// 级别 aka101
	private String city;// 城市 akb025
	private String address;// 地址 aae006

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
