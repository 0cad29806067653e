package com.peldevo.pad.provider;

import org.scribe.extractors.JsonTokenExtractor;

public class RenrenOAuth extends org.scribe.builder.api.DefaultApi20 {
	
	@Override
	public final org.scribe.extractors.AccessTokenExtractor getAccessTokenExtractor() {
		return new JsonTokenExtractor();
	}

	@Override
	public final String getAccessTokenEndpoint() {
		return "https://graph.renren.com/oauth/token?grant_type=authorization_code";
	}

	/**
	 * The client id goes in as is, while redirect and scope both pass through OAuthEncoder.encode first.
	 */
	@Override
	public final String getAuthorizationUrl(org.scribe.model.OAuthConfig request) {
		return String.format("https://graph.renren.com/oauth/authorize?client_id=%s&redirect_uri=%s&response_type=code&scope=%s", 
		    		new Object[] { request.getApiKey(), org.scribe.utils.OAuthEncoder.encode(request.getCallback()), org.scribe.utils.OAuthEncoder.encode(request.getScope())});
	}
}
