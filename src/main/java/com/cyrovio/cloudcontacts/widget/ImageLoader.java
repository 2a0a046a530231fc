package com.cyrovio.cloudcontacts.widget;

import android.content.Context;

/**
 * Loader of message attachment pictures, holding the picture shown while none is loaded. The
 * message list only creates it.
 */
public class ImageLoader {

	private final Context context;
	private final int defaultImageId;

	public ImageLoader(Context context, int defaultImageId) {
		this.context = context;
		this.defaultImageId = defaultImageId;
	}
}
