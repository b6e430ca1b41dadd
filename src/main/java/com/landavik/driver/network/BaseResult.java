/*
 * Public fields with no parsing logic; code defaults to 0 and msg to null.
 */
package com.landavik.driver.network;

/**
 * What every answer of the server holds: its code and message. The screens read the body through JsonUtils.
 */
public class BaseResult {
	public int code;
	public String msg;
}
