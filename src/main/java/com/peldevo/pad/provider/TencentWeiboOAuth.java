package com.peldevo.pad.provider;

import org.scribe.model.Token;

public class TencentWeiboOAuth extends org.scribe.builder.api.DefaultApi10a {
	
	@Override
	public final String getRequestTokenEndpoint() {
		return "http://open.t.qq.com/cgi-bin/request_token";
	}

	@Override
	public final String getAccessTokenEndpoint() {
		return "http://open.t.qq.com/cgi-bin/access_token";
	}

	/**
	 * Inserts the request token's value into the authorize URL as given, without encoding.
	 */
	@Override
	public final String getAuthorizationUrl(Token requestToken) {
		return String.format("http://open.t.qq.com/cgi-bin/authorize?oauth_token=%s", new Object[] { requestToken.getToken() });
	}
}
