/*
 * Robolectric tests walk the whole flow: picking an image, showing it in the eraser, rubbing it
 * out, refreshing, saving, showing the saved file and reopening the eraser on it. Tests seed and
 * read the Global application object directly, since the screens hand data to each other through
 * it. Helpers start activities, read the next started intent, render the scratch view to read its
 * centre pixel, and simulate a finger stroke.
 */
package com.ixmerio.imageandbackgrounderaser;

import static android.graphics.Color.RED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.view.*;
import android.widget.ImageView;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The cast only works because the runner creates the app's Global as the application.
	 */
	private final Global global = (Global) RuntimeEnvironment.getApplication();

	private static Bitmap red(int width, int height) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(RED);
		return bm;
	}

	/**
	 * setClass points the intent at the activity, so callers pass only extras. setup() drives the
	 * activity to visible, so its views have a size before the helpers measure them.
	 */
	private <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(global, type)).setup().get();
	}

	/**
	 * Takes the next started intent off the queue. It fails on a different target class, and a
	 * missing start throws when the component is read.
	 */
	private static Intent started(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * A returned 0 means fully transparent, which is how the tests detect rubbed-out pixels.
	 */
	private static int shownInMiddle(Activity activity) {
		View view = activity.findViewById(R.id.scratch_view);
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/**
	 * The bitmap must be in Global before the eraser starts with isFromCrop true, because that is
	 * where the eraser reads it from.
	 */
	private ImageOverlayBitmap eraserOnRed() {
		global.setBitmap(red(100, 80));
		return start(ImageOverlayBitmap.class, new Intent().putExtra("isFromCrop", true));
	}

	private static <T extends Activity> T click(T activity, int id) {
		activity.findViewById(id).performClick();
		return activity;
	}

	/**
	 * A down at the left edge and a move to the right edge at half height make one stroke straight
	 * through the centre, which the centre-pixel checks rely on.
	 */
	private static ImageOverlayBitmap rubMiddle(ImageOverlayBitmap activity) {
		View view = activity.findViewById(R.id.scratch_view);
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
		return activity;
	}

	@Test
	public void startHandsPickedImageToEraser() throws Exception {
		File png = new File(global.getCacheDir(), "picked.png");
		// A real 40 by 30 PNG on disk lets a file Uri stand in for picked content.
		red(40, 30).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		MainActivity main = start(MainActivity.class, new Intent());
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Returns the file's Uri as the picker's result data, which is where onActivityResult
		// reads it.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent(Intent.ACTION_GET_CONTENT, Uri.fromFile(png)));
		assertTrue(started(main, ImageOverlayBitmap.class).getBooleanExtra("isFromCrop", false));
		// The 40 by 30 size proves it was the picked file that reached Global.
		assertEquals(40, global.getBitmap().getWidth());
		assertEquals(30, global.getBitmap().getHeight());

		// The second run cancels with null data: no eraser may start, yet the launcher must still
		// finish.
		main = start(MainActivity.class, new Intent());
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	@Test
	public void eraserShowsBitmapFromGlobal() {
		assertEquals(RED, shownInMiddle(eraserOnRed()));
	}

	@Test
	public void rubbedOutPartIsTransparentInSavedPng() {
		click(rubMiddle(eraserOnRed()), R.id.reset_button);
		Bitmap saved = BitmapFactory.decodeFile(global.getfile_path());
		// The centre lies on the stroke, so it is 0. Two pixels from the top edge lies outside the
		// stroke and stays red.
		assertEquals(0, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		assertEquals(RED, saved.getPixel(saved.getWidth() / 2, 2));
	}

	@Test
	public void refreshBringsBackRubbedOutPart() {
		ImageOverlayBitmap activity = rubMiddle(eraserOnRed());
		assertEquals(0, shownInMiddle(activity));
		// Fires the refresh menu item through the window, without opening the menu.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_refresh, 0);
		assertEquals(RED, shownInMiddle(activity));
	}

	@Test
	public void saveWritesPngAndOpensNextScreen() {
		ImageOverlayBitmap activity = click(eraserOnRed(), R.id.reset_button);
		// The decoded file's width equals the view's width, so the PNG is saved at the view's
		// size.
		String path = new File(Environment.getExternalStorageDirectory(), "demotemp/imageTemp.png").getPath();
		assertEquals(activity.findViewById(R.id.scratch_view).getWidth(), BitmapFactory.decodeFile(path).getWidth());
		assertEquals(path, global.getSharedPreferences("pref", 0).getString("file_path", null));
		assertEquals(path, global.getfile_path());
		assertEquals("Image Saved to SD Card", ShadowToast.getTextOfLatestToast());
		// The default is true, so this passes only if isBackgroundSet is actually present and
		// false.
		assertFalse(started(activity, SelectedImgActivity.class).getBooleanExtra("isBackgroundSet", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextScreenShowsSavedPng() {
		click(eraserOnRed(), R.id.reset_button);
		Bitmap saved = BitmapFactory.decodeFile(global.getfile_path());
		ImageView image = start(SelectedImgActivity.class, new Intent()).findViewById(R.id.selected_image);
		assertEquals(saved.getWidth(), image.getDrawable().getIntrinsicWidth());
		assertEquals(saved.getHeight(), image.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void nextScreenReopensEraserOnSavedImage() {
		// Before anything is saved, the eraser opened with isFromCrop false shows its empty fill,
		// light gray here.
		assertEquals(0xFFCCCCCC, shownInMiddle(start(ImageOverlayBitmap.class, new Intent().putExtra("isFromCrop", false))));
		click(eraserOnRed(), R.id.reset_button);
		SelectedImgActivity selected = click(start(SelectedImgActivity.class, new Intent()), R.id.erase_button);
		Intent next = started(selected, ImageOverlayBitmap.class);
		assertFalse(next.getBooleanExtra("isFromCrop", true));
		// Red comes back, so the reopened eraser loaded the saved file.
		assertEquals(RED, shownInMiddle(start(ImageOverlayBitmap.class, next)));
	}

	@Test
	public void resizedBitmapHasGivenHeightAndWidth() {
		// The arguments are height 30 then width 20, as the assertions on the result show.
		Bitmap resized = new ImageOverlayBitmap().getResizedBitmap(red(100, 50), 30, 20);
		assertEquals(20, resized.getWidth());
		assertEquals(30, resized.getHeight());
	}

}
