package com.peldevo.pad.provider;

import a.b.d.i;

public class TencentWeiboOAuth extends a.b.a.a.b {
	
	@Override
	public final String a() {
		return "http://open.t.qq.com/cgi-bin/request_token";
	}

	@Override
	public final String b() {
		return "http://open.t.qq.com/cgi-bin/access_token";
	}

	/**
	 * Inserts the request token's value into the authorize URL as given, without encoding.
	 */
	@Override
	public final String a(i requestToken) {
		return String.format("http://open.t.qq.com/cgi-bin/authorize?oauth_token=%s", new Object[] { requestToken.a() });
	}
}
