package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's image media: the address of the image to share.
 */
public class UMImage
{
	private final String imageUrl;

	public UMImage(Context context, String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}
}
