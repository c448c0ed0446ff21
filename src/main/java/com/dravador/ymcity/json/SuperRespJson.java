package com.dravador.ymcity.json;

/**
 * 服务器返回数据的公共部分: 成功标志、提示信息和分页的总页数。
 * Every response class in this package extends it and adds its own "data" field.
 */
public class SuperRespJson {

	/**
	 * Maps the "success" key; it is false when the key is absent.
	 */
	private boolean success;
	/**
	 * 提示信息, shown to the user as it is; null when the key is absent.
	 */
	private String message;
	/**
	 * 总页数. The callers parse it with Integer.parseInt, so it must be a decimal integer string.
	 */
	private String totalPageCount;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(String totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
}
