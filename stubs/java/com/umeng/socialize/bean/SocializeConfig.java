/*
 * Stand-in for the Umeng social SDK's settings (a sign-in service). The app registers no
 * single-sign-on handler, so none answers a request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
