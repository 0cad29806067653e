/*
 * Activity that plays a GIF whose URL comes in the "gifImage" intent extra. It loads the GIF
 * through GifLoadTask and closes at once when the extra is missing or empty. Playback is paused in
 * onPause, and the view is released in onDestroy.
 */
package com.peldevo.pad.activity;

import android.os.Bundle;

import com.peldevo.pad.R;

import lib.xianguo.widget.gifview.GifView;

public class GifViewActivity extends BaseActivity {

    GifView gifView;

    String gifUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifview);

        gifUrl = getIntent().getStringExtra("gifImage");

        gifView = (GifView) findViewById(R.id.gif_view);

        if ((gifUrl != null) && (!gifUrl.equals(""))) {
            new GifLoadTask(this).execute(gifUrl);
        } else {
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // findViewById may return null, and the field is null after onDestroy, so each use is
        // guarded.
        if (gifView != null) {
            gifView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gifView != null) {
            gifView.release();
        }
        gifView = null;
    }

}
