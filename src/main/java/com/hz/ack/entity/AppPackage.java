/*
 * Describes one published app package: its id, type and version name and number, publish time,
 * update text, URL and channel, and whether the update is forced or published. Each field is a
 * plain property with a getter and setter, and nothing is checked or converted.
 */
package com.hz.ack.entity;

import java.util.Date;

public class AppPackage extends BaseEntity {

	/**
	 * Fixed serialVersionUID keeps the serialized form compatible as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 是否需要强制更新
	 */
	private String isForceUpdate;

	/**
	 * 是否发布
	 */
	private String isPublished;
	/**
	 * 包id
	 */
	private Long packageId;
	/**
	 * APP类型
	 */
	private String packageType;
	/**
	 * 包发布时间
	 */
	private Date publishTime;
	/**
	 * 更新描述
	 */
	private String updateDescribe;
	/**
	 * 更新地址
	 */
	private String updateUrl;
	/**
	 * 更新渠道
	 */
	private String updateWay;
	/**
	 * 版本名称
	 */
	private String versionName;
	/**
	 * 版本编号
	 */
	private Long versionNum;
	
	/**
	 * isForceUpdate and isPublished are strings, not booleans, so callers must compare them
	 * against whatever flag values the server sends.
	 */
	public String getIsForceUpdate() {
		return isForceUpdate;
	}
	public String getIsPublished() {
		return isPublished;
	}
	public Long getPackageId() {
		return packageId;
	}
	public String getPackageType() {
		return packageType;
	}
	public Date getPublishTime() {
		return publishTime;
	}
	public String getUpdateDescribe() {
		return updateDescribe;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public String getUpdateWay() {
		return updateWay;
	}
	public String getVersionName() {
		return versionName;
	}
	/**
	 * Returns a boxed Long that is null when no version number was set; unboxing it for comparison
	 * would then throw.
	 */
	public Long getVersionNum() {
		return versionNum;
	}
	/**
	 * Setters store values as given, including null, with no checks.
	 */
	public void setIsForceUpdate(String isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}
	public void setIsPublished(String isPublished) {
		this.isPublished = isPublished;
	}
	public void setPackageId(Long packageId) {
		this.packageId = packageId;
	}
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}
	public void setUpdateDescribe(String updateDescribe) {
		this.updateDescribe = updateDescribe;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public void setUpdateWay(String updateWay) {
		this.updateWay = updateWay;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public void setVersionNum(Long versionNum) {
		this.versionNum = versionNum;
	}

}
