package com.peldevo.pad.provider;

import a.b.c.f;

public class RenrenOAuth extends a.b.a.a.c {
	
	@Override
	public final a.b.c.a_2 a() {
		return new f();
	}

	@Override
	public final String b() {
		return "https://graph.renren.com/oauth/token?grant_type=authorization_code";
	}

	/**
	 * The client id goes in as is, while redirect and scope both pass through a.b.g.b.a first.
	 */
	@Override
	public final String a(a.b.d.a_2 request) {
		return String.format("https://graph.renren.com/oauth/authorize?client_id=%s&redirect_uri=%s&response_type=code&scope=%s", 
		    		new Object[] { request.a, a.b.g.b.a(request.c), a.b.g.b.a(request.e)});
	}
}
