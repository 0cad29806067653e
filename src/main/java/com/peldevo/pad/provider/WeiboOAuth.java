package com.peldevo.pad.provider;

import a.b.c.f;
import a.b.d.j;

public class WeiboOAuth extends a.b.a.a.c {
	
	/**
	 * Overrides the base request method so that the token exchange uses POST.
	 */
	@Override
	public final j c() {
		return j.POST;
	}

	@Override
	public final a.b.c.a_2 a() {
		return new f();
	}

	@Override
	public final String b() {
		return "https://api.weibo.com/oauth2/access_token?grant_type=authorization_code";
	}

	@Override
	public final String a(a.b.d.a_2 request) {
		// When request.a() is false, the scope parameter is left out entirely. Otherwise both
		// branches build the same URL.
		if (request.a()) {
			return String.format("https://api.weibo.com/oauth2/authorize?display=mobile&client_id=%s&redirect_uri=%s&response_type=code&with_offical_account=1&state=android&scope=%s", 
	    		new Object[] { request.a, a.b.g.b.a(request.c), a.b.g.b.a(request.e)});
		} else {
			return String.format("https://api.weibo.com/oauth2/authorize?display=mobile&client_id=%s&redirect_uri=%s&response_type=code&with_offical_account=1&state=android", 
		    		new Object[] { request.a, a.b.g.b.a(request.c)});
		}
	}
}
