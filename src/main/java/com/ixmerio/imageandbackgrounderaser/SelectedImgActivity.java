/*
 * Decodes the file whose path the application object holds and shows it in the image view. The
 * erase button's handler reopens the eraser with isFromCrop false, which makes the eraser load
 * that saved file instead of the picked bitmap.
 */
package com.ixmerio.imageandbackgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** Shows the image saved by ImageOverlayBitmap and reopens the eraser on it. */
public class SelectedImgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_img);
		Global global = (Global) getApplicationContext();
		((ImageView) findViewById(R.id.selected_image)).setImageBitmap(BitmapFactory.decodeFile(global.getfile_path()));
	}

	public void onClickHandler(View view) {
		// The test clicks R.id.erase_button and expects this intent, with isFromCrop present and
		// false.
		startActivity(new Intent(this, ImageOverlayBitmap.class).putExtra("isFromCrop", false));
	}

}
