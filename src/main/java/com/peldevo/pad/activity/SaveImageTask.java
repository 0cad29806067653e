/*
 * Saves an image URL as a timestamped .jpg in the cache images directory, off the main thread,
 * behind a cancellable progress dialog. The save button is disabled in onPreExecute and enabled
 * again in onPostExecute or onCancelled, and the result (the directory path, or null) chooses the
 * success or failure toast.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.util.FileUtil;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.SystemUtil;

import java.io.File;

final class SaveImageTask extends AsyncTask
{
	final WebImageViewerActivity activity;
	Dialog dialog;
	
	@Override
	protected final Object doInBackground(Object... args)
	{
		return saveImage((String) args[0]);
	}
	
	@Override
    protected final void onPostExecute(Object result)
    {
		String resultValue = (String)result;
		activity.dismissDialog(dialog);
		if(resultValue == null)
		{//失败
			// A null result from saveImage means no non-empty file was produced.
			Toast.makeText(activity, "保存图片失败，请重试！", Toast.LENGTH_SHORT).show();
		}
		else
		{//成功
			Toast.makeText(activity, "图片已经保存到您的相册中", Toast.LENGTH_SHORT).show();
		}
		activity.saveButton.setClickable(true);
    }
	
	@Override
	protected final void onCancelled()
	{
		activity.saveButton.setClickable(true);
	}
	
	SaveImageTask(WebImageViewerActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
    protected final void onPreExecute()
    {
		// Stays unclickable until onPostExecute or onCancelled, so a second save cannot start while one is
		// running.
		activity.saveButton.setClickable(false);
		dialog = activity.showProgressDialog("保存中...", new DialogInterface.OnCancelListener()
		{
			@Override
			public final void onCancel(DialogInterface dialog)
			{
				// Cancelling the dialog cancels the task, which leads to onCancelled rather than
				// onPostExecute, and so the button is enabled again there.
				cancel(true);
			}
		});
    }
	
	private String saveImage(String... args)
	{
		String resultValue = null;
		// The file name is the current time in milliseconds plus .jpg.
		String fileName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
		String path = CacheStorage.getImagesDir(activity.getApplicationContext());
		File outputFile = new File(path, fileName);
		String httpImageUrl = JsonUtil.toHttpUrl(args[0]);
		
		// Download is tried only when the network is up; otherwise the cache fallbacks below are
		// the only source.
		if (SystemUtil.isNetworkConnected(activity))
		{
			HttpUtil.downloadFile(httpImageUrl, outputFile);
		}

		// A missing or empty file counts as failure, so the bitmap cache entry for the http form
		// of the URL is copied instead.
		if(!outputFile.exists() || outputFile.length()<=0)
		{
			File cacheFile = BitmapCache.getInstance().getCacheFile(httpImageUrl);
			if(cacheFile.exists() && cacheFile.length()>0)
			{
				FileUtil.copyFile(cacheFile, outputFile);
			}
		}
		
		// As a last fallback, the cache entry keyed by the URL exactly as given is tried.
		if(!outputFile.exists() || outputFile.length()<=0)
		{
			File cacheFile = BitmapCache.getInstance().getCacheFile(args[0]);
			if(cacheFile.exists() && cacheFile.length()>0)
			{
				FileUtil.copyFile(cacheFile, outputFile);
			}
		}
		
		// Only a non-empty file is announced to the media scanner, and the directory path, not the
		// file path, is returned as the success marker.
		if(outputFile.exists() && outputFile.length()>0)
		{
			IntentLauncher.scanMediaFile(activity, Uri.fromFile(outputFile));
			resultValue = path;
		}
		
		return resultValue;
	}
}
