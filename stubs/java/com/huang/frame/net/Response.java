/*
 * Stand-in for the app framework's (com.huang.frame) HTTP reply: the body text, or null when the
 * request failed.
 */
package com.huang.frame.net;

public class Response {

	public String result;

	public Response(String result) {
		this.result = result;
	}
}
