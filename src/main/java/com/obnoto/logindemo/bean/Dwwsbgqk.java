/*
 * Carries one unit change record as strings: name, change type and date, ID numbers, result and
 * its note. Each getter returns what its setter stored, and fields stay null until set.
 * DwwsbgqkAdapter reads only the name of each record.
 */
package com.obnoto.logindemo.bean;

import java.io.Serializable;

/**
 * @描述 单位变更情况
 */
public class Dwwsbgqk implements Serializable {
	/**
	 * A fixed version number lets serialized copies stay readable across builds while the field
	 * set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String name;// 姓名
	private String bgkind;// 变更类型
	/**
	 * The change date is kept as text, in whatever form the source supplied.
	 */
	private String bgrq;// 变更日期
	private String idfcode;// 身份证号
	private String pcode;// 个人编号
	private String bgresult;// 变更结果
	private String comment;// 结果说明

	public String getBgkind() {
		return bgkind;
	}

	public void setBgkind(String bgkind) {
		this.bgkind = bgkind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdfcode() {
		return idfcode;
	}

	public void setIdfcode(String idfcode) {
		this.idfcode = idfcode;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getBgresult() {
		return bgresult;
	}

	public void setBgresult(String bgresult) {
		this.bgresult = bgresult;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getBgrq() {
		return bgrq;
	}

	public void setBgrq(String bgrq) {
		this.bgrq = bgrq;
	}
}
