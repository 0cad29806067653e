/*
 * Activity that implements GifViewListener and declares no members of its own.
 */
package lib.xianguo.widget.gifview;

import android.app.Activity;

public class GifDemoActivity extends Activity implements GifViewListener {

}
