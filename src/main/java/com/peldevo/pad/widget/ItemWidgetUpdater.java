/*
 * Builds and publishes the home-screen widget view for one item. updateWidgetItem first prepares a
 * PendingIntent that opens a detail screen chosen by device type. It then derives an avatar URL
 * from the item's original image path, and that URL decides between the image layout and the
 * no-image layout. A cached avatar is drawn at once; otherwise a placeholder is shown and
 * WidgetBitmapTarget is given the same RemoteViews to finish the load later. Text, click targets
 * and the next and refresh buttons are filled in before AppWidgetManager replaces the widget's
 * current view.
 */
package com.peldevo.pad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.MX2WidgetDetailActivity;
import com.peldevo.pad.activity.WidgetDetailActivity;
import com.peldevo.pad.activity.WidgetDetailMobileActivity;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;

public final class ItemWidgetUpdater
{
	public static void updateWidgetItem(Context context, int widgetId, Item item, int itemPosition)
	{
		//初始化启动DetailActivity所需的Intent
		Intent intent = new Intent();

		//根据设备选择要启动的DetailActivity，并传入来源、小部件ID和Item位置
		if (SystemUtil.hasSmartBar())
		{
			// A device with a smart bar takes precedence over screen size; only other devices are
			// split between the extra-large-screen and mobile detail screens.
			intent.setClass(context, MX2WidgetDetailActivity.class);
		}
		else
		{
			if (ScreenUtil.isXLargeScreen(context))
			{
				intent.setClass(context, WidgetDetailActivity.class);
			}
			else
			{
				intent.setClass(context, WidgetDetailMobileActivity.class);				
			}
		}
		intent.putExtra("from_source", "from_widget");
		intent.putExtra("widgetId", widgetId);
		intent.putExtra("item_position", itemPosition);
		// widgetId is also the PendingIntent request code, so each widget gets its own
		// PendingIntent rather than sharing one whose extras would be overwritten by another
		// widget's update.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//使用FLAG_UPDATE_CURRENT，已存在的PendingIntent会被更新而不是重新创建
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 
																widgetId, 
																intent, 
																PendingIntent.FLAG_UPDATE_CURRENT);
		//初始化remoteViews
		RemoteViews remoteViews;
		//使用原始图片路径
		String image = item.getOriginalImagePath();
		//头像URL，非QQ类型栏目通过图片代理获取
		String avaterUrl = "";
		SectionType sectionType = item.getSectionType();
		// A null or empty image path leaves avaterUrl empty, which selects the no-image layout
		// below.
		if (image != null && !image.equals(""))
		{
			//QQ类型栏目在原图地址后追加尺寸
			if (sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED)
			{
				// QQ and QQ_DEFINED sections append /460 to the path directly; every other section
				// URL-encodes the path into the proxy's u parameter with h=300.
				avaterUrl = image + "/460";
			}
			else
			{
				avaterUrl = "http://proxy.example/proxyImg.php?u=" + 
															JsonUtil.encodeUrlParam(image) +
															"&h=300";
			}
		}
		
		//根据是否有头像，选择不同样式的remoteViews进行显示
		if (avaterUrl == null || avaterUrl.length() <= 0)
		{
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.xgwidget_4_2_noimage);
		}
		else
		{
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.xgwidget_4_2);
			//从Bitmap缓存中读取头像，如果没有找到，则先显示加载图，再异步加载
			Bitmap avater = BitmapCache.getInstance().getBitmap(avaterUrl);
			//处理头像Bitmap
			avater = WidgetBitmapTarget.makeRoundAvatar(avater, context);
			// A non-null bitmap is drawn immediately; null leads to the placeholder and an
			// asynchronous load whose target keeps this RemoteViews, widgetId and position so it
			// can update the same widget.
			if (avater != null)
			{
				remoteViews.setImageViewBitmap(R.id.widget_avater, avater);
			}
			else
			{
				//设置加载中的占位图
				remoteViews.setImageViewResource(R.id.widget_avater, R.drawable.widget_image_style);
				//异步加载头像，加载完成后更新小部件
				ImageLoader2.loadImage(avaterUrl, 
										new WidgetBitmapTarget(context,
																				widgetId,
																				remoteViews,
																				itemPosition));
			}
			//头像区域设置按钮打开DetailActivity
			remoteViews.setOnClickPendingIntent(R.id.widget_avater, pendingIntent);

		}
		//文章在标题区域显示文章标题，没有头像时在消息区域显示内容
		if (item.getItemType() == ItemType.ARTICLE)
		{
			remoteViews.setTextViewText(R.id.widget_item_desc, item.getArticleTitle());
			// The message area is filled only in the no-image layout; with an avatar, an article
			// shows just its title.
			if (avaterUrl == null || avaterUrl.length() == 0)
			{
				remoteViews.setTextViewText(R.id.widget_item_messageView, item.getContent());
			}
		}
		//其它类型在标题区域显示内容
		else
		{
			remoteViews.setTextViewText(R.id.widget_item_desc, item.getContent());
		}
		//快讯描述区域监听点击事件，打开DetailActivity
		remoteViews.setOnClickPendingIntent(R.id.widget_item_desc_area, pendingIntent);
		//作者部分显示发布时间和作者
		String authorAreaText = item.getCreateTimeDisplay() + " " + item.getAuthorName();
		// The text is the display time, then a space, then the author name.
		remoteViews.setTextViewText(R.id.widget_item_authorView, authorAreaText);

		//布局界面转向快讯
		remoteViews.setOnClickPendingIntent(R.id.widget_to_item, WidgetProvider.getNextPendingIntent(context, widgetId));
		//布局界面刷新item
		remoteViews.setOnClickPendingIntent(R.id.widget_refresh_item, WidgetProvider.getUpdatePendingIntent(context, widgetId));
		
		//更新桌面快讯小部件，重新发布显示
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// updateAppWidget replaces the widget's whole view, so every view and click intent must be
		// set on remoteViews before this call.
		appWidgetManager.updateAppWidget(widgetId, remoteViews);
	}
}
