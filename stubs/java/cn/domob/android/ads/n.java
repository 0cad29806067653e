// Stand-in for the Domob splash ad SDK: splash listener; a() shown, b() dismissed, c() load failed
// (the stand-in only calls c()).
package cn.domob.android.ads;

public interface n {
	void a();

	void b();

	void c();
}
