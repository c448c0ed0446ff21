/*
 * Declares a single method through which a caller passes an int type code to the implementer.
 */
package com.dravador.ymcity.fragment;

public interface FragmentCallBack {
	public void callbackFun(int type);
}
