/*
 * STAND-IN for the simple-crop-image library's CropImage activity (eu.janmuller.android.simplecropimage),
 * which is not served by Maven Central. It crops the image at IMAGE_PATH to the centred ASPECT_X:ASPECT_Y
 * rectangle at once (no interactive frame), writes it back to the same path and returns that path
 * under IMAGE_PATH with RESULT_OK, as PerfilActivity expects.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(IMAGE_PATH);
		int ax = getIntent().getIntExtra(ASPECT_X, 0), ay = getIntent().getIntExtra(ASPECT_Y, 0);
		try {
			Bitmap src = BitmapFactory.decodeFile(path);
			int w = src.getWidth(), h = src.getHeight();
			if (ax > 0 && ay > 0) {
				if (w * ay > h * ax) w = h * ax / ay; else h = w * ay / ax;
			}
			Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
			try (FileOutputStream out = new FileOutputStream(path)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
