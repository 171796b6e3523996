/*
 * Holds one unit payment record as plain strings: payment period, insurance type, total, receipt
 * and print states, mailing and handling time. The getters return exactly what the matching
 * setters stored, with no parsing or checks, and every field is null until it is set. Being
 * Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.obnoto.logindemo.bean;

import java.io.Serializable;

/**
 * @描述 单位缴费信息
 */
public class Dwjf implements Serializable {
	/**
	 * A fixed version number keeps objects serialized by one build readable by another, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;// 单位名称
	private String jfssq;// 缴费所属期
	private String xz;// 险种
	/**
	 * The total is kept as text, so any sums or comparisons must parse it first.
	 */
	private String jfhj;// 缴费合计
	private String dzzt;// 到账状态
	private String sszt;// 实收状态
	private String pjdaqk;// 票据打印情况
	private String yjqk;// 邮寄情况
	/**
	 * The handling time is stored exactly as received; no date format is applied here.
	 */
	private String jbsj;// 经办时间

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJfssq() {
		return jfssq;
	}

	public void setJfssq(String jfssq) {
		this.jfssq = jfssq;
	}

	public String getXz() {
		return xz;
	}

	public void setXz(String xz) {
		this.xz = xz;
	}

	public String getJfhj() {
		return jfhj;
	}

	public void setJfhj(String jfhj) {
		this.jfhj = jfhj;
	}

	public String getDzzt() {
		return dzzt;
	}

	public void setDzzt(String dzzt) {
		this.dzzt = dzzt;
	}

	public String getSszt() {
		return sszt;
	}

	public void setSszt(String sszt) {
		this.sszt = sszt;
	}

	public String getPjdaqk() {
		return pjdaqk;
	}

	public void setPjdaqk(String pjdaqk) {
		this.pjdaqk = pjdaqk;
	}

	public String getYjqk() {
		return yjqk;
	}

	public void setYjqk(String yjqk) {
		this.yjqk = yjqk;
	}

	public String getJbsj() {
		return jbsj;
	}

	public void setJbsj(String jbsj) {
		this.jbsj = jbsj;
	}
}
