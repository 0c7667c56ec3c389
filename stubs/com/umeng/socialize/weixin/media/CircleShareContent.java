package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng social SDK's WeChat Moments content: text, image and link (the title is
 * not shown).
 */
public class CircleShareContent
{
	private String shareContent;
	private UMImage shareMedia;
	private String targetUrl;

	public void setShareContent(String shareContent)
	{
		this.shareContent = shareContent;
	}

	public String getShareContent()
	{
		return shareContent;
	}

	public void setTitle(String title)
	{
	}

	public void setShareMedia(UMImage shareMedia)
	{
		this.shareMedia = shareMedia;
	}

	public UMImage getShareMedia()
	{
		return shareMedia;
	}

	public void setTargetUrl(String targetUrl)
	{
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl()
	{
		return targetUrl;
	}
}
