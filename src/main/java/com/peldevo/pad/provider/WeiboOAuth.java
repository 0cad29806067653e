package com.peldevo.pad.provider;

import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.Verb;

public class WeiboOAuth extends org.scribe.builder.api.DefaultApi20 {
	
	/**
	 * Overrides the base request method so that the token exchange uses POST.
	 */
	@Override
	public final Verb getAccessTokenVerb() {
		return Verb.POST;
	}

	@Override
	public final org.scribe.extractors.AccessTokenExtractor getAccessTokenExtractor() {
		return new JsonTokenExtractor();
	}

	@Override
	public final String getAccessTokenEndpoint() {
		return "https://api.weibo.com/oauth2/access_token?grant_type=authorization_code";
	}

	@Override
	public final String getAuthorizationUrl(org.scribe.model.OAuthConfig request) {
		// When request.hasScope() is false, the scope parameter is left out entirely. Otherwise both
		// branches build the same URL.
		if (request.hasScope()) {
			return String.format("https://api.weibo.com/oauth2/authorize?display=mobile&client_id=%s&redirect_uri=%s&response_type=code&with_offical_account=1&state=android&scope=%s", 
	    		new Object[] { request.getApiKey(), org.scribe.utils.OAuthEncoder.encode(request.getCallback()), org.scribe.utils.OAuthEncoder.encode(request.getScope())});
		} else {
			return String.format("https://api.weibo.com/oauth2/authorize?display=mobile&client_id=%s&redirect_uri=%s&response_type=code&with_offical_account=1&state=android", 
		    		new Object[] { request.getApiKey(), org.scribe.utils.OAuthEncoder.encode(request.getCallback())});
		}
	}
}
