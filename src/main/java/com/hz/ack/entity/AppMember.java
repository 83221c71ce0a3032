package com.hz.ack.entity;

import java.util.Date;

/**
 * 会员信息. Stored as JSON under KEY_MEMBER_INFO.
 */
public class AppMember extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private String nickName;
    private String avatar;
    /** 是否会员 "Y"/"N" */
    private String isMember;
    /** 会员类型, the recharge setting code */
    private String memberType;
    private String memberTypeName;
    /** 会员到期时间 */
    private Date expirationTime;

    /**
     * A member is "Y" with an expiration time still ahead; a "Y" whose time ran out is not one.
     */
    public boolean verifyIsMember() {
        // Checked against the device clock at call time. A null expiration time means not a
        // member.
        return "Y".equals(isMember) && expirationTime != null && expirationTime.after(new Date());
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * The raw flag alone. verifyIsMember also checks the expiration time.
     */
    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }
}
