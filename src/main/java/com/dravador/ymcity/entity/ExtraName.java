/*
 * Holds a string key for page-return data; it has no logic.
 */
package com.dravador.ymcity.entity;

public class ExtraName {
	
	/**页面返回*/
	public static final String BACK_NEXT_PAGE="BACK_NEXT_PAGE";
	
}
