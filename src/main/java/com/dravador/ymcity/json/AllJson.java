/*
 * Top level of the reverse-geocoding reply as Gson reads it; every other key is ignored.
 */
package com.dravador.ymcity.json;

/**
 * 百度逆地理编码接口返回的整体结构; the address itself is in "result".
 */
public class AllJson {

	/**
	 * Maps the "result" key; it is null when the response has none.
	 */
	private ResultJson result;

	public ResultJson getResult() {
		return result;
	}

	public void setResult(ResultJson result) {
		this.result = result;
	}
}
