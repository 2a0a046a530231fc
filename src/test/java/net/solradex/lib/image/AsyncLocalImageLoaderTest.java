/*
 * Writes a 200×100 blue PNG to a temp file and decodes it through AsyncLocalImageLoader under both
 * scaling logics. It checks the result sizes, a transparent corner, and null for a missing file.
 * NATIVE graphics mode makes compress, decode and getPixel real, which these checks need.
 */
package net.solradex.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Local images are decoded subsampled to the loader's size: FIT keeps all, CROP fills it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncLocalImageLoaderTest {

	@Test
	public void decodesToFitOrCropSize() throws Exception {
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.BLUE);
		File file = File.createTempFile("wide", ".png");
		FileOutputStream out = new FileOutputStream(file);
		wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The target size is 50 by 50.
		AsyncLocalImageLoader loader = new AsyncLocalImageLoader(RuntimeEnvironment.getApplication(), 0, 50, 50, true);

		Bitmap fit = loader.getBitmap(file.getPath(), ScalingUtil.ScalingLogic.FIT);
		// FIT scales 200×100 by 50/200 so that the whole image lies within 50×50: 50×25.
		assertEquals(50, fit.getWidth());
		assertEquals(25, fit.getHeight());
		assertEquals(Color.TRANSPARENT, fit.getPixel(0, 0)); // rounded corner
		Bitmap crop = loader.getBitmap(file.getPath(), ScalingUtil.ScalingLogic.CROP);
		// CROP must cover 50×50, so the short side goes from 100 to 50: scale ½, giving 100×50.
		// The width is not cut down to 50.
		assertEquals(100, crop.getWidth());
		assertEquals(50, crop.getHeight());
		// A path with no file gives null rather than an exception.
		assertNull(loader.getBitmap(file.getPath() + ".missing", ScalingUtil.ScalingLogic.FIT));
	}
}
