/*
 * Exercises three viewer screens under Robolectric. Each test builds the activity from an intent
 * that carries a URL, waits through waitUntil for the background load, then checks views. Static
 * helpers find the image pager's current page, read a PhotoView's scale and read the GifView's
 * private current frame by reflection. The image test runs loading, swiping, zooming and saving in
 * one sequence, so each step acts on the state the previous one left.
 */
package com.peldevo.pad.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.Gallery;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.GifViewActivity;
import com.peldevo.pad.activity.WebImageViewerActivity;
import com.peldevo.pad.activity.XGVideoShowActivity;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.widgets.WebImageSwitcher;
import com.peldevo.widgets.WebImageViewPager;
import com.peldevo.widgets.XGVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import lib.xianguo.widget.gifview.GifView;
import lib.xianguo.widget.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs: the image viewer, the GIF viewer and the video player. */
public class ViewersTest extends ServerTestBase {

    /**
     * IMG08 is passed first and IMG04 second, so opening the viewer at IMG04 puts the pager on
     * item 1.
     */
    static final String IMG08 = "http://static.example/images/img08.png";
    static final String IMG04 = "http://static.example/images/img04.png";

    /** The page of the pager's current image. */
    static WebImageSwitcher shown(WebImageViewPager pager, String[] urls) {
        // Scans only the pages the pager currently holds and matches each one's URL against the
        // entry for the current item, because child order need not follow item order. Returns null
        // while no held page carries that URL.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebImageSwitcher page = (WebImageSwitcher) pager.getChildAt(i);
            if (page.getImageUrl().equals(urls[pager.getCurrentItem()])) {
                return page;
            }
        }
        return null;
    }

    /**
     * MSCALE_X is the horizontal scale factor of the image matrix, which the zoom steps below
     * multiply.
     */
    static float scale(PhotoView photo) {
        float[] v = new float[9];
        photo.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Test
    public void imageViewerLoadsSwipesZoomsAndSaves() {
        // Starting from the article screen gives a real activity whose started intent can be
        // captured right after.
        Activity from = ArticleDetailTest.start();
        // As the article page's image tap opens it (JavaScriptInterface.viewImages).
        IntentLauncher.openImageViewer("返乡青年开起了乡村咖啡馆", new String[] {IMG08, IMG04}, IMG04, from);
        // The captured intent carries the ImageUrls array and the chosen image, so building the
        // viewer from it mirrors a real tap.
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebImageViewerActivity v = Robolectric.buildActivity(WebImageViewerActivity.class, intent).setup().get();
        WebImageViewPager pager = v.findViewById(R.id.image_view);
        String[] urls = intent.getStringArrayExtra("ImageUrls");
        assertEquals(1, pager.getCurrentItem());
        // Child 1 of the switcher is the PhotoView cast below, so the wait lasts until the loaded
        // image is on screen.
        waitUntil(() -> shown(pager, urls).getDisplayedChild() == 1);
        WebImageSwitcher page = shown(pager, urls);
        assertEquals(IMG04, android.net.Uri.decode(page.getImageUrl()).replaceFirst("^content://[^/]+/", ""));
        PhotoView photo = (PhotoView) page.getChildAt(1);
        // The served image is 640 pixels wide, so this shows the full picture reached the
        // PhotoView.
        assertEquals(640, photo.getDrawable().getIntrinsicWidth());

        // Zoom in twice, then out once: one step of 1.25 each.
        float fitted = scale(photo);
        // Trace: two history clicks and one download click leave fitted × 1.25 × 1.25 ÷ 1.25. With
        // fitted 0.5 that ends at 0.625.
        v.findViewById(R.id.history).performClick();
        v.findViewById(R.id.history).performClick();
        v.findViewById(R.id.download).performClick();
        assertEquals(fitted * 1.25f, scale(photo), 0.001f);

        // Swipe back to the first image: the thumbnail strip follows.
        pager.setCurrentItem(0, false);
        assertEquals(0, ((Gallery) v.findViewById(R.id.gallery)).getSelectedItemPosition());
        // The first image's page may still be loading after the jump, so the test waits for its
        // PhotoView again.
        waitUntil(() -> shown(pager, urls).getDisplayedChild() == 1);

        // Save it into the images folder.
        v.findViewById(R.id.favor).performClick();
        // Saving finishes off the main thread, and the toast marks its end.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已经保存到您的相册中", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(CacheStorage.getImagesDir(v)).listFiles();
        // Exactly one file shows the earlier steps wrote nothing into the images folder. The
        // decoded width of 640 matches the served image.
        assertEquals(1, saved.length);
        assertEquals(640, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        // A save cancelled at its progress dialog gives the button back.
        v.findViewById(R.id.favor).performClick();
        // The second save opens a progress dialog, and cancelling it has to hand the favor button
        // back.
        ShadowDialog.getLatestDialog().cancel();
        waitUntil(() -> v.findViewById(R.id.favor).isClickable());
    }

    @Test
    public void gifViewerDecodesAndPlaysFrameByFrame() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifViewActivity.class)
                .putExtra("gifImage", "http://static.example/images/anim01.gif");
        GifViewActivity g = Robolectric.buildActivity(GifViewActivity.class, intent).setup().get();
        GifView view = g.findViewById(R.id.gif_view);
        // GifView keeps its current bitmap in the private field frame, which is read through
        // reflection because it has no getter.
        Field frameField = GifView.class.getDeclaredField("frame");
        frameField.setAccessible(true);
        // The first frame is only present once decoding has finished.
        waitUntil(() -> frame(frameField, view) != null);
        // The served GIF has three 60x40 frames, 200 ms each: a red, a green and a blue dot moving right.
        Bitmap first = frame(frameField, view);
        assertEquals(60, first.getWidth());
        assertEquals(Color.rgb(0xd8, 0x3b, 0x3b), first.getPixel(17, 20));
        // Advancing the main looper by one 200 ms frame delay moves playback to the green frame.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Bitmap second = frame(frameField, view);
        assertNotEquals(first, second);
        assertEquals(Color.rgb(0x3b, 0xa0, 0x4f), second.getPixel(32, 20));
        // x=17 turns white in the second frame because the dot has moved right to x=32.
        assertEquals(Color.WHITE, second.getPixel(17, 20));
        // 400 ms more makes 600 ms in total, three frames of 200 ms, so playback wraps back to the
        // red first frame.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(Color.rgb(0xd8, 0x3b, 0x3b), frame(frameField, view).getPixel(17, 20));
    }

    /**
     * Wraps the checked IllegalAccessException in an AssertionError so the helper can be called
     * inside waitUntil's lambda.
     */
    static Bitmap frame(Field f, GifView view) {
        try {
            return (Bitmap) f.get(view);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void videoPageResolvesToItsVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XGVideoShowActivity.class)
                .putExtra("video_url", "http://static.example/videos/clip01.html");
        XGVideoShowActivity a = Robolectric.buildActivity(XGVideoShowActivity.class, intent).setup().get();
        XGVideoView video = a.findViewById(R.id.surfaceView);
        // The page URL is resolved to a video address in the background, so the test waits until
        // the VideoView's shadow records a URI.
        waitUntil(() -> shadowOf(video).getVideoURIString() != null);
        // The HTML page clip01.html resolves to clip01.mp4 in the same folder.
        assertEquals("http://static.example/videos/clip01.mp4", shadowOf(video).getVideoURIString());
        assertEquals(a.getString(R.string.video_is_loading), ((TextView) a.findViewById(R.id.tip)).getText().toString());
    }

    @Test
    public void pageWithoutVideoIsUnsupported() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XGVideoShowActivity.class)
                .putExtra("video_url", "http://app.reader.example/article/1000121.html");
        XGVideoShowActivity a = Robolectric.buildActivity(XGVideoShowActivity.class, intent).setup().get();
        TextView tip = a.findViewById(R.id.tip);
        // An article page holds no video, so the tip ends on the unsupported text.
        waitUntil(() -> a.getString(R.string.video_unsupport).contentEquals(tip.getText()));
        // No URI is ever set on the video view in this case.
        assertEquals(null, shadowOf((XGVideoView) a.findViewById(R.id.surfaceView)).getVideoURIString());
    }
}
