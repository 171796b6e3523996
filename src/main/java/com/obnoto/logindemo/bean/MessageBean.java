/*
 * Data record for one push notice. The serialVersionUID fixed at 1 keeps serialized copies
 * readable while the fields stay compatible. Every field has a setter, but only content and intime
 * can be read back out.
 */
package com.obnoto.logindemo.bean;

import java.io.Serializable;

/**
 * @描述 推送通告信息
 */
public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int flag;
	private String content;// 内容
	private String intime;// 录入时间
	private String dwbm;// 单位编码
	private String isread;// 是否已读
	private String telecode;// 手机号
	private String sendtime;// 发送时间
	private String registrationid;// 推送注册ID
	private String readtime;// 阅读时间
	private String phoneid;// 设备ID

	public void setId(int id) {
		this.id = id;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIntime() {
		return intime;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}

	public void setDwbm(String dwbm) {
		this.dwbm = dwbm;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public void setTelecode(String telecode) {
		this.telecode = telecode;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public void setRegistrationid(String registrationid) {
		this.registrationid = registrationid;
	}

	public void setReadtime(String readtime) {
		this.readtime = readtime;
	}

	public void setPhoneid(String phoneid) {
		this.phoneid = phoneid;
	}
}
