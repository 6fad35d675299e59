/*
 * Asks the system to pick any image as soon as the launcher opens. It then decodes the returned
 * content into the bitmap shared through the application object and opens the eraser with
 * isFromCrop set to true. The launcher finishes itself whether or not a picture came back.
 */
package com.ixmerio.imageandbackgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;

/** Launcher: asks the system for an image and hands it to the eraser. */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick arrives with a null intent, so no eraser opens, but finish() below
		// still runs.
		if (resultCode == RESULT_OK && data != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				((Global) getApplicationContext()).setBitmap(BitmapFactory.decodeStream(in));
				startActivity(new Intent(this, ImageOverlayBitmap.class).putExtra("isFromCrop", true));
			} catch (Exception ex) {
				// If opening or decoding the content throws, the stack trace is printed and no
				// eraser is started.
				ex.printStackTrace();
			}
		}
		finish();
	}

}
