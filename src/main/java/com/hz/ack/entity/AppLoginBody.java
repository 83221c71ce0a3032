/*
 * Holds a phone number and a code, on top of the fields inherited from AppInfo.
 */
package com.hz.ack.entity;

import com.hz.ack.network.AppInfo;

public class AppLoginBody extends AppInfo{

	private String phonenumber;
	private String code;
	
	public String getCode() {
		return code;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	
	
	public AppLoginBody(){
		
	}
	/**
	 * Sets both fields at once; neither value is checked.
	 */
	public AppLoginBody(String phonenumber,String code){
		this.phonenumber = phonenumber;
		this.code = code;
	}

}
