/*
 * Receives a downloaded avatar for one widget and pushes it into the widget, but only if the
 * widget still shows the item it was requested for. The expected position is compared with
 * WidgetCache.getIndex when the bitmap arrives, so downloads that finish after the user has paged
 * away are dropped. The accepted bitmap is masked into the shape of the avatar background before
 * it is shown.
 */
package com.peldevo.pad.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.RemoteViews;

import com.peldevo.image.BitmapCallback;
import com.peldevo.pad.R;

/**
 * 头像下载完成后更新widget的回调.
 */
public final class WidgetBitmapTarget implements BitmapCallback {

    private Context context;
    private int widgetId;
    private RemoteViews views;
    private int imageViewId;
    // 绑定到一个索引，如果和WidgetCache里当前索引不符就这次下载结果作废.
    private int expectedPosition;

    /**
     * The image view is fixed to R.id.widget_avater. views must be the RemoteViews of the same
     * widget layout, because the whole set is re-sent on update.
     */
    public WidgetBitmapTarget(Context context, int widgetId, RemoteViews views, int expectPosition) {

        this.context = context;
        this.widgetId = widgetId;
        this.views = views;
        this.imageViewId = R.id.widget_avater;
        this.expectedPosition = expectPosition;
    }

    /**
     * 下载bitmap成功后调用.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves the widget unchanged.
        if (bitmap != null) {
            WidgetCache widgetCache = WidgetCache.getInstance(context);
            int position = widgetCache.getIndex(widgetId);
            if (position != expectedPosition) {
                // 如果在下载的过程中已经翻动到下一页的的话，就不要去更新这次下载的结果.
                return;
            }
            // 绘制圆角
            bitmap = makeRoundAvatar(bitmap, context);
            views.setImageViewBitmap(imageViewId, bitmap);
            // updateAppWidget sends the whole RemoteViews, which is why the views passed in at
            // construction are reused.
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
        }
    }

    /**
     * Produces a bitmap sized widget_avatar_width by widget_avatar_height. The background drawable
     * is drawn first; SRC_IN then paints the avatar only where that background is opaque, so the
     * background's alpha acts as the mask.
     */
    public static Bitmap makeRoundAvatar(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        int oldW = bitmap.getWidth();
        int oldH = bitmap.getHeight();
        int lessonWidth = context.getResources().getDimensionPixelSize(R.dimen.widget_avatar_width);
        int lessonHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_avatar_height);
        Bitmap output = Bitmap.createBitmap(lessonWidth, lessonHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        final Rect rect = new Rect(0, 0, lessonWidth, lessonHeight);
        // 先画透明底色和头像背景
        canvas.drawARGB(0, 0, 0, 0);
        Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_avatar_bg);
        if (pic != null) {
            canvas.drawBitmap(pic, rect, rect, paint);
        }
        //画遮罩
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        float scaleHeight = (float) lessonHeight / (float) oldH;
        float scaleWidth = (float) lessonWidth / (float) oldW;
        // Taking the larger ratio makes the scaled image cover both dimensions. For a 100x50
        // avatar and an 80x80 target, scaleHeight is 1.6 and scaleWidth is 0.8, so scale is 1.6.
        float scale = (scaleHeight > scaleWidth ? scaleHeight : scaleWidth);

        // scale image to cover the target size:
        int mNewW = (int) (scale * oldW) + 1;
        // The +1 keeps truncation from leaving the scaled image a pixel short of the target. In
        // the example the scaled size becomes 161x81.
        int mNewH = (int) (scale * oldH) + 1;
        Bitmap mScaledBitmap = Bitmap.createScaledBitmap(bitmap, mNewW, mNewH, true);
        // crop image to fit width:
        int startX = (mNewW - lessonWidth) / 2;
        // Centring happens only horizontally. With the 161-wide example, startX is 40 and the
        // source spans 40 to 120, while vertically the top rows from 0 are kept.
        int endX = startX + lessonWidth;
        final Rect src = new Rect(startX, 0, endX, lessonHeight);
        final Rect dst = new Rect(0, 0, lessonWidth, lessonHeight);
        if (mScaledBitmap != null) {
            canvas.drawBitmap(mScaledBitmap, src, dst, paint);
        }

        return output;
    }

}
