package com.dravador.ymcity.dao;

import java.io.Serializable;

/**
 * 活动报名人员
 * 
 * One entry of the activity sign-up member list. No screen reads that list yet, so no member
 * fields are declared; Gson skips keys that have no matching field.
 * 
 * @Title: SignMemberInfo
 */
public class SignMemberInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9191326773108596173L;

}
