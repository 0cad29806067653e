/*
 * Static helpers that pick, load, size and draw bitmaps for the app's image views. The load
 * methods check a URL, show a placeholder or fallback, use a bitmap already in BitmapCache's
 * memory when there is one, and otherwise hand off to ImageLoader2. The decode methods read bounds
 * first, choose a sample size through calculateInSampleSize, and then decode. getProxyImageUrl and
 * toProxyUrl build resized proxy URLs, and the divider methods paint theme-coloured lines into
 * screen-wide bitmaps.
 */
package com.peldevo.pad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.peldevo.image.ImageLoadCallback;
import com.peldevo.image.ImageLoader2;
import com.peldevo.image.ImageViewBitmapCallback;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;

public final class BitmapUtil {
	
	/**
	 * Returns false for a null or empty URL, and for any read mode other than 0 or 1, because
	 * canLoad keeps its initial false.
	 */
	public static boolean canLoadImage(String imageUrl) {
		boolean canLoad = false;
		App app = App.getInstance();
		if (imageUrl != null && !imageUrl.equals("")) {
			// read mode 1: always load images; 0: only on wifi or when already cached
			switch (ConfigPrefs.getReadMode(app)) {
			case 1:
				canLoad = true;
				break;
			case 0:
				if (SystemUtil.isWifiConnected(app)) {
					canLoad = true;
				} else {
					canLoad = BitmapCache.getInstance().hasCachedImage(imageUrl);
				}
				break;
			}
		}
		return canLoad;
	}
	
	/**
	 * Decodes a fresh placeholder on every miss or empty URL. Only a memory-cache hit also forces
	 * the view visible; otherwise ImageLoader2 fills the view later.
	 */
	public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderId) {
		if (imageView == null) {
			return;
		}
		if (url == null || "".equals(url)) {
			imageView.setImageBitmap(decodeResourceBitmap(placeholderId));
			return;
		}
		BitmapCache cache = BitmapCache.getInstance();
		Bitmap btm = cache.getMemoryBitmap(url);
		if (btm != null) {
			imageView.setImageBitmap(btm);
			imageView.setVisibility(View.VISIBLE);
			return;
		}
		imageView.setImageBitmap(decodeResourceBitmap(placeholderId));
		ImageLoader2.loadImage(url, imageView);
	}
	
	public static void loadImageSized(String imageUrl, final ImageView imageView, int px, int py, int bgResId) {
		if (imageView == null) {
			return;
		}

		// The background is set before the URL check, so even an empty URL leaves the view with
		// bgResId behind it.
		imageView.setBackgroundResource(bgResId);

		if (imageUrl == null || "".equals(imageUrl)) {
			return;
		}

		BitmapCache cache = BitmapCache.getInstance();
		Bitmap btm = cache.getMemoryBitmap(imageUrl);
		if (btm != null) {
			imageView.setImageBitmap(btm);
			return;
		}
		
		// px and py are passed to the loader as the target size. The cached path above skips them
		// and shows the bitmap at whatever size it was stored.
		ImageLoader2.loadImageSized(imageUrl, new ImageLoadCallback(imageView, imageUrl), false, px, py);
	}

	public static void loadImageOrDefault(String imageUrl, final ImageView imageView, int imageResId) {
		// The default bitmap is decoded before the null-view check, so the resource is read even
		// when there is no view to fill.
		final Bitmap btm = BitmapFactory.decodeResource(App.getInstance().getResources(), imageResId);
		if (imageView == null) {
			return;
		}
		if (imageUrl == null || "".equals(imageUrl)) {
			imageView.setImageBitmap(btm);
			return;
		}
		//对于内部明知道是已经缓存了的Bitmap,直接从内存中读取,不再从file中读
		BitmapCache cache = BitmapCache.getInstance();
		Bitmap cachedbitmap = cache.getMemoryBitmap(imageUrl);
		if (cachedbitmap != null) {
			// Cached bitmaps are cropped to a circle here. createCircleBitmap returns null on
			// OutOfMemoryError, and the view would then be set to null.
			imageView.setImageBitmap(BitmapUtil.createCircleBitmap(cachedbitmap));
			return;
		}
		imageView.setImageBitmap(btm);
		final String finalImageUrl = imageUrl;
		ImageLoader2.loadBitmap(imageUrl, new ImageViewBitmapCallback(imageView, finalImageUrl));
	}

	/**
	 * Same flow as loadImageOrDefault, but the caller supplies the placeholder bitmap, so nothing
	 * is decoded here.
	 */
	public static void loadImageWithFallback(final String imageUrl, final ImageView imageView, final Bitmap fallbackBtm) {
		if (imageView == null) {
			return;
		}
		if (imageUrl == null || "".equals(imageUrl)) {
			imageView.setImageBitmap(fallbackBtm);
			return;
		}
		//对于内部明知道是已经缓存了的Bitmap,直接从内存中读取,不再从file中读
		BitmapCache cache = BitmapCache.getInstance();
		Bitmap cachedbitmap = cache.getMemoryBitmap(imageUrl);
		if (cachedbitmap != null) {
			imageView.setImageBitmap(BitmapUtil.createCircleBitmap(cachedbitmap));
			return;
		}
		imageView.setImageBitmap(fallbackBtm);
		ImageLoader2.loadBitmap(imageUrl, new ImageViewBitmapCallback(imageView, imageUrl));
	}

	/**
	 * Gathers every image URL an item set may need: images found in each article body, each item's
	 * proxied cover URL and, for isWeibo sections, the author avatar. The HashSet drops duplicates
	 * across items.
	 */
	public static HashSet<String> collectImageUrls(SectionData sectiondata) {
		final HashSet<String> imgSet = new HashSet<String>();
		if (sectiondata == null) {
			return imgSet;
		}
		final List<Item> items = sectiondata.getItems();
		if (items == null) {
			return imgSet;
		}
		for (Item item : items) {
			final String articleContent = item.getArticleContent();
			final List<String> itemImgs = JsonUtil.getImageUrls(articleContent);
			imgSet.addAll(itemImgs);
			
			imgSet.add(getProxyImageUrl(item));
			
			if (item.getSectionType().isWeibo()) {
				imgSet.add(item.getAuthorAvatar());
			}
		}
		return imgSet;
	}
	
	/**
	 * Returns "" when the item has no original image path, and otherwise one of three rewritten
	 * URLs chosen from the section and item types.
	 */
	public static String getProxyImageUrl(Item item) {
		String imagePath = item.getOriginalImagePath();
		final SectionType sectionType = item.getSectionType();
		final ItemType itemType = item.getItemType();
		
		if (imagePath == null || imagePath.equals("")) {
			return "";
		}
		// QQ paths get a raw size suffix; all other paths are encoded and wrapped in the proxy
		// URL. Tweets are bounded by height, everything else by width.
		if (sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED) {
			imagePath += "/460"; //tencent云服务，后接 "/大小" 参数
		}else if(itemType == ItemType.TWEET_TEXT) {
			imagePath = "http://proxy.example/proxyImg.php?u=" + JsonUtil.encodeUrl(imagePath) + "&h=800";
		}else{
			imagePath = "http://proxy.example/proxyImg.php?u=" + JsonUtil.encodeUrl(imagePath) + "&w=420";			
		}
		
		return imagePath;
	}
	
	/**
	 * Picks a square target size in pixels. XLARGE from getScreenSize gives 500x500. Otherwise
	 * isXLargeScreen decides: 400x400 if true, 180x180 if false.
	 */
	public static int[] getImageSize() {
		
		App app = App.getInstance();
		int[] pxpy = {500, 600};
		
		ScreenSize ss = ScreenUtil.getScreenSize(app);		
		if (ss != ScreenSize.XLARGE) {
			if(ScreenUtil.isXLargeScreen(App.getInstance())) {
				pxpy[0] = 400;
				pxpy[1] = 400;
			} else {
				pxpy[0] = 180;
				pxpy[1] = 180;
			}
		} else {
			pxpy[0] = 500;
			pxpy[1] = 500;
		}
		return pxpy;
	}


	public static String toProxyUrl(String url) {
		// Only non-xlarge screens are rewritten. On xlarge screens the URL comes back unchanged,
		// and a null URL stays null.
		if (!ScreenUtil.isXLargeScreen(App.getInstance())) {
			if (url != null) {
				// The height is a float concatenated into the string: with density 2.0 it becomes
				// "&h=400.0".
				url = "http://proxy.example/proxyImg.php?u=" + JsonUtil.encodeUrl(url) + "&h=" + (200.0F * ScreenUtil.getDensity(App.getInstance()));
			} else {
				url="";
			} 
		}
		return url;
	}

	/**
	 * len is half the shorter side. A 300x200 source gives len 100 and a 200x200 output. SRC_IN
	 * keeps only source pixels that fall inside the opaque circle drawn first. The source is drawn
	 * at the origin, so it is the top-left square that is kept.
	 */
	public static Bitmap createCircleBitmap(Bitmap bitmap) {
		Bitmap btm = null;
		try
		{
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setFilterBitmap(false);

			int len = Math.min(bitmap.getWidth()/2, bitmap.getHeight()/2);

			btm = Bitmap.createBitmap(len*2, len*2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(btm);

			canvas.drawCircle(len, len, len, mPaint);

			PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
			mPaint.setXfermode(new PorterDuffXfermode(mode));

			canvas.drawBitmap(bitmap, 0, 0, mPaint);

			mPaint.setXfermode(null);
		}
		catch (OutOfMemoryError e){
			btm = null;
		}
		return btm;
	}

	

	/**
	 * Maps getSystemMaxMemory into tiers and multiplies by 1024. For example, 40 falls in the ≤48
	 * tier, giving 320 * 1024 = 327680. decodeSampledFile compares this limit against file lengths
	 * in bytes.
	 */
	public static int getMaxBitmapMemory() {
		final int memClass = App.getInstance().getSystemMaxMemory();
		final int value = memClass <= 16 ? 150
							: memClass <= 32 ? 220 
							: memClass <= 48 ? 320
							: memClass <= 96 ? 600
							: 720; 
		return value * 1024;
	}
	
	/**
	 * Stays 1 unless the image exceeds the request in either dimension. The first guess divides
	 * the shorter side by its matching request dimension, and the loop then raises it until the
	 * pixels per sample fit within twice the requested area. Example: an 1000x800 image with a
	 * 200x200 request gives round(800/200) = 4, and 800000/16 = 50000 ≤ 80000, so the result is 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int requestWidth = reqWidth;
		final int requestHeight = reqHeight;
		
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > requestHeight || width > requestWidth) {
			if (width > height) {
				inSampleSize = Math.round((float)height / (float)requestHeight);
			} else {
				inSampleSize = Math.round((float)width / (float)requestWidth);
			}
			
			final int imgMemory = height * width;
			final int maxReqMem = (requestWidth * requestHeight * 2);
			
			while ((float) imgMemory / (float)(inSampleSize * inSampleSize) > maxReqMem) {
				//docs suggest power of 2 sizes, seems can be any integer
				inSampleSize++;
			}
		}
		return inSampleSize;
	}
	
	public static Bitmap decodeSampledFile(final String pathName, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// First pass reads only outWidth and outHeight, with no pixel memory allocated. A missing
		// or undecodable file leaves them at -1 and returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		
		if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
			return null;
		}
		
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		//then for final check, do a sanity check on the sampling
		//if still too big, increase the sample size
		final File cacheFile = new File(pathName);
		final long fileLength = cacheFile.length();
		long guessSize = cacheFile.length() / options.inSampleSize;
		int maxBitmapByteCount = getMaxBitmapMemory();

		// Second limit based on file size. For example, a 2000000-byte file with inSampleSize 2
		// and a 614400 limit steps to 3 (666666) and then 4 (500000), then stops.
		while (guessSize > maxBitmapByteCount) {
			options.inSampleSize += 1;
			guessSize = fileLength / options.inSampleSize;
		}
		
		//update the lastmodified time of the file
		cacheFile.setLastModified(System.currentTimeMillis());
		
		//now really load it
		options.inJustDecodeBounds = false;
		final Bitmap btm = BitmapFactory.decodeFile(pathName,  options);
		
		return btm;
	}

	/**
	 * Same two-pass decode as decodeSampledFile, but without the file-size loop or RGB_565. data
	 * must be non-null, because data.length is read directly.
	 */
	public static Bitmap decodeSampledBytes(byte[] data, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		Bitmap btm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return btm;
	}
	
	public static byte[] toPngBytes(final Bitmap bitmap) {
		final ByteArrayOutputStream os = new ByteArrayOutputStream(4384);
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		byte[] result = os.toByteArray();
		try {
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static int getBitmapSize(final Bitmap bitmap) {
		// getByteCount exists only from HONEYCOMB_MR1 on. Older devices get the same figure from
		// row bytes times height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	public static Bitmap decodeResourceBitmap(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses 2 bytes per pixel. The finally block closes the raw stream
		// even if decoding throws.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream is = App.getInstance().getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Draws a one-pixel line across the screen width, with an optional V-shaped notch. With
	 * padding 20, offset 30 and height 10, the segments are (0,0)-(20,0), (20,0)-(35,10),
	 * (35,10)-(50,0) and (50,0)-(nWidth,0). imgOffset 0 draws a single flat line.
	 */
	public static Bitmap createSolidDividerBitmap(BaseActivity activity, int imgOffset, int speratorHeight, int sepratorPadding) {
		
		int nWidth = ScreenUtil.getPhysicalSize(activity, activity.getResources().getConfiguration().orientation);
		
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(false);
		// The colour resource depends on the theme's day or night mode, so a bitmap made before a
		// theme switch keeps the old colour.
		int colorId = activity.getThemeManager().isDayMode() ? R.color.bg_detail_banner_line : R.color.night_bg_detail_banner_line;
		paint.setColor(activity.getResources().getColor(colorId));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
	  
	  		
		Bitmap _target = Bitmap.createBitmap(nWidth, speratorHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(_target);
		
		if (imgOffset != 0) {
			canvas.drawLine(0, 0, sepratorPadding, 0, paint);
			canvas.drawLine(sepratorPadding, 0, sepratorPadding + imgOffset / 2, speratorHeight, paint);
			canvas.drawLine(sepratorPadding + imgOffset / 2, speratorHeight, sepratorPadding + imgOffset, 0, paint);
			canvas.drawLine(sepratorPadding + imgOffset, 0, nWidth, 0, paint);
		}else{
			canvas.drawLine(0, 0, nWidth, 0, paint);
		}
		return _target;
	}
	
	/**
	 * Same notch geometry as createSolidDividerBitmap, but stroked with a dash pattern and a dash
	 * colour in day mode.
	 */
	public static Bitmap createDashedDividerBitmap(BaseActivity activity, int imgOffset, int speratorHeight, int sepratorPadding) {
		
		int nWidth = ScreenUtil.getPhysicalSize(activity, activity.getResources().getConfiguration().orientation);
		
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(false);
		int colorId = activity.getThemeManager().isDayMode() ? R.color.bg_detail_banner_dash_line : R.color.night_bg_detail_banner_line;
		paint.setColor(activity.getResources().getColor(colorId));
		paint.setStyle(Paint.Style.STROKE);
		float density = activity.getResources().getDisplayMetrics().density;
		float dashh = 1.4f, dashw = 2.7f;
		// Dash on and off lengths scale with density. At density 2 the pattern is 5.4 px on and
		// 2.8 px off, starting 1 px into the pattern.
		float[] dashStyle = {dashw * density, dashh * density, dashw * density, dashh * density};
		DashPathEffect effect = new DashPathEffect(dashStyle, 1);
		paint.setAntiAlias(true);
		paint.setPathEffect(effect);
		paint.setStrokeWidth(1);
	  
	  		
		Bitmap _target = Bitmap.createBitmap(nWidth, speratorHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(_target);
		
		if (imgOffset != 0) {			
			canvas.drawLine(0, 0, sepratorPadding, 0, paint);
			canvas.drawLine(sepratorPadding, 0, sepratorPadding + imgOffset / 2, speratorHeight, paint);
			canvas.drawLine(sepratorPadding + imgOffset / 2, speratorHeight, sepratorPadding + imgOffset, 0, paint);
			canvas.drawLine(sepratorPadding + imgOffset, 0, nWidth, 0, paint);
		}else{
			canvas.drawLine(0, 0, nWidth, 0, paint);
		}
		return _target;
	}
	
	public static Bitmap createDashedLineBitmap(BaseActivity activity, int width) {
		
		// A width of zero or less falls back to the screen's physical size. If that is also zero
		// or less, 500 is used, so createBitmap always gets a positive width.
		int nWidth = width > 0 ? width : ScreenUtil.getPhysicalSize(activity, activity.getResources().getConfiguration().orientation);
		nWidth = nWidth > 0 ? nWidth : 500;
		
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(false);
		int colorId = activity.getThemeManager().isDayMode() ? R.color.bg_detail_banner_dash_line : R.color.night_dash_line;
		paint.setColor(activity.getResources().getColor(colorId));
		paint.setStyle(Paint.Style.STROKE);
		float density = activity.getResources().getDisplayMetrics().density;
		float dashh = 1.8f, dashw = 2.5f;
		float[] dashStyle = {dashw * density, dashh * density, dashw * density, dashh * density};
		DashPathEffect effect = new DashPathEffect(dashStyle, 1);
		paint.setAntiAlias(true);
		paint.setPathEffect(effect);
		paint.setStrokeWidth(1);
	  
	  		
		// The bitmap is one pixel tall and holds only the dashed line along its top row.
		Bitmap _target = Bitmap.createBitmap(nWidth, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(_target);
		
		canvas.drawLine(0, 0, nWidth, 0, paint);
		return _target;
	}
	
}
