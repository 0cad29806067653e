/*
 * Serves files from BitmapCache through content addresses built from the image URL. toContentUrl
 * and getFilePath undo each other for addresses with this authority; openFile turns an address
 * back into the URL and opens its cached file read-only, and getType guesses the MIME type from
 * the URL's name. Query, insert, update and delete change nothing and return null or zero.
 */
package com.peldevo.pad.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.peldevo.pad.base.BitmapCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * 把BitmapCache中缓存的文章图片以content地址提供给WebView和看图界面。
 * content地址为"content://" + AUTHORITY + "/" + 编码后的图片网址，openFile读出该网址的缓存文件。
 */
public final class ImageContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.peldevo.pad.imageprovider";

	private static final String CONTENT_PREFIX = "content://" + AUTHORITY + "/";

	/**
	 * 图片网址转为content地址；null和已是content的地址原样返回
	 */
	public static String toContentUrl(String url) {
		if (url == null || url.startsWith("content://")) {
			return url;
		}
		return CONTENT_PREFIX + Uri.encode(url);
	}

	public static String getContentUri(String url) {
		return toContentUrl(url);
	}

	/**
	 * content地址的路径部分，即它所代表的图片网址；其他地址原样返回
	 */
	public static String getFilePath(String contentUrl) {
		if (contentUrl == null || !contentUrl.startsWith(CONTENT_PREFIX)) {
			return contentUrl;
		}
		// Decoding the part after the prefix gives back the URL that toContentUrl encoded.
		return Uri.decode(contentUrl.substring(CONTENT_PREFIX.length()));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * 只读打开图片的缓存文件；未缓存时抛出FileNotFoundException
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// uri.toString() keeps the encoded form, which getFilePath needs in order to match the
		// prefix and decode the rest.
		String url = getFilePath(uri.toString());
		File file = BitmapCache.getInstance().getCacheFile(url);
		if (!file.exists()) {
			throw new FileNotFoundException(url);
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String type = URLConnection.guessContentTypeFromName(getFilePath(uri.toString()));
		// Names without a recognised extension fall back to the wildcard image type.
		return type != null ? type : "image/*";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
