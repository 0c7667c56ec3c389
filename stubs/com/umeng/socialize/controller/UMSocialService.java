package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

/**
 * Stand-in for the Umeng social SDK's share service. It reaches no share platform: openShare hands
 * the share text and link to the system's share sheet (ACTION_SEND).
 */
public class UMSocialService
{
	private String appWebSite;
	private String shareContent;
	private UMImage shareImage;

	public void setAppWebSite(String url)
	{
		appWebSite = url;
	}

	public void setShareContent(String content)
	{
		shareContent = content;
	}

	public void setShareMedia(UMImage image)
	{
		shareImage = image;
	}

	public void setShareMedia(CircleShareContent circle)
	{
		if (circle.getShareContent() != null) shareContent = circle.getShareContent();
		if (circle.getTargetUrl() != null) appWebSite = circle.getTargetUrl();
		if (circle.getShareMedia() != null) shareImage = circle.getShareMedia();
	}

	public void openShare(Activity activity)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, appWebSite == null ? shareContent : shareContent + "\n" + appWebSite);
		if (shareImage != null) intent.putExtra(Intent.EXTRA_SUBJECT, shareImage.getImageUrl());
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
