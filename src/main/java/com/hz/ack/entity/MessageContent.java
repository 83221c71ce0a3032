/*
 * Holds one message record: its title and content, type and code, a jump code, read and apply
 * status, the business it refers to, and the member's id and phone. It has only plain getters and
 * setters with no checks.
 */
package com.hz.ack.entity;

public class MessageContent extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String applyStatus;

	/**
	 * businessId and memberId are boxed Longs and stay null until set.
	 */
	private Long businessId;

	private String content;

	/**
	 * jumpCode is stored as given; this class does not interpret it.
	 */
	private String jumpCode;

	private Long memberId;

	private String memberPhone;

	private String messageCode;

	private String messageType;

	/**
	 * The read flag is a string, not a boolean, so its values come from whoever fills the object.
	 */
	private String readFlag;

	private String title;

	public String getApplyStatus() {
		return applyStatus;
	}

	public Long getBusinessId() {
		return businessId;
	}

	public String getContent() {
		return content;
	}

	public String getJumpCode() {
		return jumpCode;
	}

	public Long getMemberId() {
		return memberId;
	}

	public String getMemberPhone() {
		return memberPhone;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public String getTitle() {
		return title;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}

	public void setBusinessId(Long businessId) {
		this.businessId = businessId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setJumpCode(String jumpCode) {
		this.jumpCode = jumpCode;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
