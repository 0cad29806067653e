// Stand-in for the Domob ad SDK: listener that also supplies the context (c()); never called by the stand-in.
package cn.domob.android.ads;

import android.content.Context;

public interface e {
	void a();

	void b();

	Context c();
}
