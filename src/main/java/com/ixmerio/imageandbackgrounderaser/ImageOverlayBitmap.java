/*
 * Loads an image into a WScratchView and, when the reset button is pressed, saves what the view
 * shows as a PNG and hands it on. The image comes from the app-wide Global object when the
 * launching intent's "isFromCrop" extra is true. Otherwise it is read from the file path stored
 * under "file_path" in the "pref" shared preferences. The reset button captures the view through
 * captureImage, writes that file's path back under the same key and into Global, then starts
 * SelectedImgActivity and finishes this one.
 */
package com.ixmerio.imageandbackgrounderaser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.winsontan520.WScratchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class ImageOverlayBitmap extends Activity

{

	/**
	 * Assigned by captureImage and read right after it by onClickHandler.
	 */
	File file;

	String mImagename;

	private ImageView mImageView;

	private WScratchView scratchView;

	Global global;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_overlay_bitmap);

		scratchView = findViewById(R.id.scratch_view);

		global = (Global) getApplicationContext();

		Bundle extras = getIntent().getExtras();

		// getBoolean yields false when the key is absent, which selects the preferences branch.
		boolean isFromCrop = extras.getBoolean("isFromCrop");

		if (isFromCrop) {

			Log.i("width", "Received Width: " + global.getBitmap().getWidth());

			Log.i("height", "Received Height: " + global.getBitmap().getHeight());

			// getting the display metrics

			DisplayMetrics metrics = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// the resulting bitmap keeps the size of the source bitmap

			int height = global.getBitmap().getHeight();

			// Width and height equal the source size, so both ratios below come out as 1.0. For a
			// 400x300 bitmap the middle is (200,150) and the bitmap is drawn at (0,0).
			int width = global.getBitmap().getWidth();

			// create a blank bitmap to do the drawing
			Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			/*
			 * 
			 * now we will scale/position the original bitmap and draw it with
			 * the Canvas
			 */

			// how much should we scale up/down

			float ratioX = (float) width / global.getBitmap().getWidth(), 
			ratioY = (float) height / global.getBitmap().getHeight();

			float middleX = width / 2.0f, middleY = height / 2.0f;

			Log.i("width", "ratioX: " + ratioX);

			Log.i("width", "ratioYs: " + ratioY);

			Log.i("width", "middleX: " + middleX);

			Log.i("width", "middleX:  global.getBitmap().getWidth(): " + (middleX - global.getBitmap().getWidth()));

			Log.i("width", "middleX:  middleY- global.getBitmap().getHeight() / 2: " + (middleX - global.getBitmap().getWidth()));

			Log.i("width", "middleY: " + middleY);

			// apply transformation/scaling

			Matrix scaleMatrix = new Matrix();

			scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

			Canvas canvas = new Canvas(finalBitmap);

			canvas.setMatrix(scaleMatrix);

			// The halves use integer division. For an odd width of 401, middleX is 200.5 and 401/2
			// is 200, so the bitmap lands half a pixel right.
			canvas.drawBitmap(global.getBitmap(), middleX - global.getBitmap().getWidth() / 2, middleY - global.getBitmap().getHeight() / 2, new Paint(
					Paint.FILTER_BITMAP_FLAG));

			// The scratch view receives the Global bitmap itself, not finalBitmap.
			scratchView.setScratchBitmap(global.getBitmap());

		}

		else {

			SharedPreferences prefs = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);

			String path = prefs.getString("file_path", "");

			// decodeFile returns null when the path cannot be decoded into a bitmap.
			Bitmap bitmap = BitmapFactory.decodeFile(path);

			scratchView.setScratchBitmap(bitmap);

		}

	}

	/**
	 * The arguments are height before width. For a 200x100 source with newHeight 50 and newWidth
	 * 100, both scale factors are 0.5, giving 100x50.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();

		int height = bm.getHeight();

		float scaleWidth = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeight) / height;

		Log.i("scalewidth", "" + scaleWidth);

		Log.i("scaleheight", "" + scaleHeight);

		// CREATE A MATRIX FOR THE MANIPULATION

		Matrix matrix = new Matrix();

		// RESIZE THE BIT MAP

		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

		// The matrix passed to createBitmap applies the scale, and filter false means no bilinear
		// smoothing.
		return resizedBitmap;

	}

	/*
	 * capture the scratch view into a PNG file on external storage
	 */

	private File captureImage() {

		Calendar.getInstance();

		Bitmap bitmaps = Bitmap.createBitmap(scratchView.getWidth(), scratchView.getHeight(), Bitmap.Config.ARGB_8888);

		// The requested size matches the source, so the result keeps the view's dimensions.
		bitmaps = ThumbnailUtils.extractThumbnail(bitmaps, scratchView.getWidth(), scratchView.getHeight());

		Canvas _canvas = new Canvas(bitmaps);

		// Renders the view's current state onto the bitmap through the canvas.
		scratchView.draw(_canvas);

		File path = Environment.getExternalStorageDirectory();

		File dir = new File(path.getAbsolutePath() + "/demotemp/");

		dir.mkdirs();

		// The name is fixed, so each capture overwrites the previous imageTemp.png.
		String timestamp = "imageTemp";

		mImagename = timestamp + ".png";

		file = new File(dir, mImagename);

		try (OutputStream f = new FileOutputStream(file)) {

			// A failed compress returns null, which makes onClickHandler stop before using file.
			if (!bitmaps.compress(Bitmap.CompressFormat.PNG, 100, f)) return null;

			f.flush();

		} catch (Exception ex) {

			ex.printStackTrace();

			return null;

		}

		Toast.makeText(ImageOverlayBitmap.this, "Image Saved to SD Card", Toast.LENGTH_SHORT).show();

		return file;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.selected_img, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_refresh) {

			scratchView.resetView();
		}

		// Every item is reported as handled, including ones other than refresh.
		return true;
	}

	public void onClickHandler(View view) {

		if (view.getId() == R.id.reset_button) {

			// captureImage must run first because it assigns file, which the next steps read; it
			// returns null when the file could not be written.
			if (captureImage() == null) return;

			// "file_path" is the key onCreate's non-crop branch reads, so a later launch without
			// isFromCrop reloads this capture.
			SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit();

			editor.putString("file_path", file.getPath());

			editor.commit();

			Intent i = new Intent(ImageOverlayBitmap.this, SelectedImgActivity.class);

			global.setfile_path(file.getPath());

			i.putExtra("isBackgroundSet", false);

			startActivity(i);

			finish();
		}
	}

}
