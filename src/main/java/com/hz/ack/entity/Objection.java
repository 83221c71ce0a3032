/*
 * Holds one objection record: the member's id and phone, the objection text and its id, and a
 * reply with its text, time, author id and reply flag. It has only plain getters and setters with
 * no checks.
 */
package com.hz.ack.entity;

import java.util.Date;

/**
 * 异议对象
 */
public class Objection extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The reply flag is a string, not a boolean, so its values come from whoever fills the object.
	 */
	private String isRely;

	private Long memberId;

	private String memberPhone;

	private String objectionContent;

	private Long objectionId;

	/**
	 * relyBy is a numeric id, not a name, and stays null until set.
	 */
	private Long relyBy;

	private String relyContent;

	private Date relyTime;

	public String getIsRely() {
		return isRely;
	}

	public Long getMemberId() {
		return memberId;
	}

	public String getMemberPhone() {
		return memberPhone;
	}

	public String getObjectionContent() {
		return objectionContent;
	}

	public Long getObjectionId() {
		return objectionId;
	}

	public Long getRelyBy() {
		return relyBy;
	}

	public String getRelyContent() {
		return relyContent;
	}

	/**
	 * relyTime is returned as stored, so callers share the same mutable Date object.
	 */
	public Date getRelyTime() {
		return relyTime;
	}

	public void setIsRely(String isRely) {
		this.isRely = isRely;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}

	public void setObjectionContent(String objectionContent) {
		this.objectionContent = objectionContent;
	}

	public void setObjectionId(Long objectionId) {
		this.objectionId = objectionId;
	}

	public void setRelyBy(Long relyBy) {
		this.relyBy = relyBy;
	}

	public void setRelyContent(String relyContent) {
		this.relyContent = relyContent;
	}

	public void setRelyTime(Date relyTime) {
		this.relyTime = relyTime;
	}

}
