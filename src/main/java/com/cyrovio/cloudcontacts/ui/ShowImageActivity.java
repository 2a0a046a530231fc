/*
 * Shows an image whose URI string arrives in the "MMS_SHOW_IMAGE_URI" intent extra, decoding it
 * once in onCreate into the layout's ImageView.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.io.FileNotFoundException;

public class ShowImageActivity extends Activity {
	private ImageView imageView;
	private Uri mUri = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mms_show_image);
		imageView=(ImageView) this.findViewById(R.id.mms_show_image);
		try {
			String stringExtra=getIntent().getStringExtra("MMS_SHOW_IMAGE_URI");
			// A null or empty extra leaves the view as the layout defines it.
			if(stringExtra!=null&&!"".equals(stringExtra)){
				Bitmap bmp = null;
				mUri=Uri.parse(stringExtra);
				// URIs naming an MMS part go through Tools.getMmsImage; any other URI is decoded
				// straight from the content resolver's stream.
				if(stringExtra.contains("content://mms/part/")){
					bmp = Tools.getMmsImage(this, mUri); 
				}else{
					try {
						bmp = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(mUri)); 
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				// bmp stays null if the stream cannot be opened, which clears the view's image.
				imageView.setImageBitmap(bmp);
				imageView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
