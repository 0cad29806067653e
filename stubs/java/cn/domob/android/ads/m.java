// Stand-in for the Domob splash ad SDK: splash display mode.
package cn.domob.android.ads;

public enum m {
	DomobSplashModeBigEmbed
}
