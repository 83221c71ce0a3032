/*
 * Holds one top-up package: its prices, months added, names, code, id and two tags, plus a
 * selected flag for the client. All prices are BigDecimal and every field has a plain getter and
 * setter with no checks.
 */
package com.hz.ack.entity;

import java.math.BigDecimal;

/**
 * 充值套餐设置对象
 */
public class RechargeSetting extends BaseEntity {

	/**
	 * Fixed serialVersionUID keeps the serialized form compatible as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	/** 实际销售价格 */
	private BigDecimal actualPrice;

	/** 每天价格 */
	private BigDecimal dayPrice;

	/** 优惠价格 */
	private BigDecimal discountPrice;

	/** 累加月数 */
	private Integer monthsAdd;

	/** 名称 */
	private String name;

	/** 套餐名称 */
	private String nameApp;

	/** 原价 */
	private BigDecimal originalPrice;

	/** 充值金额代码 */
	private String settingCode;
	
	/**
	 * settingId is a boxed Long and stays null until set.
	 */
	private Long settingId;

	/** 标签*/
	private String tag;
	
	/** 标签1*/
	private String tag1;

	// 是否选中
	private boolean selected = false;

	/**
	 * Prices are BigDecimal and may be null; compare them with compareTo, since equals also
	 * compares scale, so 9.9 and 9.90 are not equal.
	 */
	public BigDecimal getActualPrice() {
		return actualPrice;
	}

	public BigDecimal getDayPrice() {
		return dayPrice;
	}

	public BigDecimal getDiscountPrice() {
		return discountPrice;
	}

	/**
	 * monthsAdd is a boxed Integer, so unboxing it when unset throws a NullPointerException.
	 */
	public Integer getMonthsAdd() {
		return monthsAdd;
	}

	public String getName() {
		return name;
	}

	public String getNameApp() {
		return nameApp;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public String getSettingCode() {
		return settingCode;
	}

	public Long getSettingId() {
		return settingId;
	}
	public String getTag() {
		return tag;
	}

	/**
	 * selected starts false and is changed only through setSelected; nothing here keeps only one
	 * package selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setActualPrice(BigDecimal actualPrice) {
		this.actualPrice = actualPrice;
	}

	public void setDayPrice(BigDecimal dayPrice) {
		this.dayPrice = dayPrice;
	}

	public void setDiscountPrice(BigDecimal discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setMonthsAdd(Integer monthsAdd) {
		this.monthsAdd = monthsAdd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameApp(String nameApp) {
		this.nameApp = nameApp;
	}

	public void setOriginalPrice(BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * Setting the flag on one object does not clear it on any other package object.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSettingCode(String settingCode) {
		this.settingCode = settingCode;
	}

	public void setSettingId(Long settingId) {
		this.settingId = settingId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag1() {
		return tag1;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}
}
