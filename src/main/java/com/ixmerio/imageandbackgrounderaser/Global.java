package com.ixmerio.imageandbackgrounderaser;

import android.app.Application;
import android.graphics.Bitmap;

/** The application: holds the bitmap handed to the eraser and the saved image's path. */
public class Global extends Application {

	/**
	 * Held only in memory, so it is lost when the process dies, unlike the saved path in
	 * preferences.
	 */
	private Bitmap bitmap;

	private String file_path;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getfile_path() {
		return file_path;
	}

	public void setfile_path(String file_path) {
		this.file_path = file_path;
	}

}
