package com.obnoto.logindemo.bean;

import java.io.Serializable;

/**
 * @描述 单位申报状态信息
 */
public class Dwwsbgqk implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the field set stays
	 * compatible. All fields are plain strings.
	 */
	private static final long serialVersionUID = 1L;

	private String name;// 险种
	private String bgkind;// 申报类型
	private String bgrq;// 申报时间
	private String idfcode;// 征收方式
	private String pcode;// 缴费年月
	private String bgresult;// 申报状态
	private String comment;// 申报信息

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
