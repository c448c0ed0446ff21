/*
 * Stand-in for the Umeng social SDK's SocializeEntity, which no package registry serves: names the
 * share service (its descriptor) that an outcome comes from.
 */
package com.umeng.socialize.bean;

/**
 * 分享实体
 */
public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
