/*
 * Adds a single text data field to the shared SuperRespJson fields; the caller reads it according
 * to the request it sent.
 */
package com.dravador.ymcity.json;

/**
 * 通用返回结果: data is a plain string (a verification code, a new order id, a product id or the
 * payment info, depending on the request).
 */
public class CommonRespJson extends SuperRespJson {

	/**
	 * Gson maps the "data" key here; it is null when the response omits it.
	 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
