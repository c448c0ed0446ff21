/*
 * One nearby point of interest from a reverse-geocoding reply, with its name and address as text.
 */
package com.dravador.ymcity.json;

/**
 * 逆地理编码结果中的周边兴趣点.
 */
public class PoisJson {

	// 名称
	private String name;
	// 地址
	private String addr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
