/*
 * Stand-in for the Umeng update SDK's UpdateResponse, which no package registry serves: describes an
 * offered update. The stand-in never offers one, so no instance is ever handed out.
 */
package com.umeng.update;

/**
 * 更新信息
 */
public class UpdateResponse {
}
