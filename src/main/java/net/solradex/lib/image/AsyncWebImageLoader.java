package net.solradex.lib.image;

import android.content.Context;
import android.widget.ImageView;

import com.cyrovio.cloudcontacts.util.FileImageLoader;

/**
 * Loads web images by url into views: the file-cached loader under the name the settings
 * screens use.
 */
public class AsyncWebImageLoader extends FileImageLoader {

	/**
	 * Arguments go unchanged to FileImageLoader.
	 */
	public AsyncWebImageLoader(Context context, int defaultImage, int width,
			int height, boolean roundCorner) {
		super(context, defaultImage, width, height, roundCorner);
	}

	public void displayImage(String url, ImageView imageView,
			ScalingUtil.ScalingLogic logic) {
		// Only renames display, with the same arguments.
		display(url, imageView, logic);
	}
}
