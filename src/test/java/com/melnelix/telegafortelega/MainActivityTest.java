/*
 * Launches MainActivity as the home screen would and checks the image grid and the share flow it
 * starts. NATIVE graphics mode makes bitmaps decode to real pixels, so an image is compared by its
 * centre pixel against the drawable resource decoded the same way. tap selects a tab, clicks a
 * cell and expects exactly one imageN.png under Sticker_App in external storage. The share tests
 * then inspect the intent the activity started, which depends on the share-using preference and on
 * which apps can take it.
 */
package com.melnelix.telegafortelega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the activity that the manifest names as the launcher, as the home screen would. */
	private MainActivity launch() {
		// getLaunchIntentForPackage resolves the manifest's launcher activity, so this also checks
		// that the manifest names MainActivity.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// After setup the grid already holds the first pack's 15 cells. Adding the first tab
		// selects it, and onTabSelected then sets the adapter.
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private static int centrePixel(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * The config changes the colour precision that is stored, so the reference must be decoded in
	 * the same config as the bitmap it is compared with.
	 */
	private int resourcePixel(int drawable, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		return centrePixel(BitmapFactory.decodeResource(app.getResources(), drawable, options));
	}

	/**
	 * Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw.
	 */
	private static int shownPixel(ImageView view) {
		return centrePixel(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void packsShowInTheGridTabByTab() throws Exception {
		MainActivity activity = launch();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(15, grid.getAdapter().getCount());

		// UIL shows ic_overlay, decodes off the main thread in RGB_565 and shows the image on it.
		ImageView cell = (ImageView) grid.getChildAt(1);
		// Reference pixel for the placeholder, used to tell when the real image has replaced it.
		int overlay = resourcePixel(R.drawable.ic_overlay, Bitmap.Config.ARGB_8888);
		// Waits up to ten seconds while the cell still shows the placeholder, idling the main
		// looper so the image posted back from the loader can be shown.
		for (long end = System.currentTimeMillis() + 10000; shownPixel(cell) == overlay && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Position 1 of the first pack must show smileys_98. If the wait timed out, the
		// placeholder is still shown and this fails.
		assertEquals(resourcePixel(R.drawable.smileys_98, Bitmap.Config.RGB_565), shownPixel(cell));

		String[] labels = { "Smileys", "Stickers", "Memes", "Text", "Anim", "Love", "Face" };
		// Cell counts per pack, matching labels by index.
		int[] counts = { 15, 17, 20, 20, 11, 24, 16 };
		assertEquals(labels.length, bar.getTabCount());
		// Runs backwards from tab 6 so that every select() changes the tab and reaches
		// onTabSelected. Selecting tab 0 first would only be a reselect, which does nothing.
		for (int i = labels.length - 1; i >= 0; i--) {
			assertEquals(labels[i], bar.getTabAt(i).getText());
			bar.getTabAt(i).select();
			assertEquals(counts[i], grid.getAdapter().getCount());
		}
	}

	/** Taps a cell and returns the file that the share wrote. */
	private File tap(MainActivity activity, int tab, int position) {
		activity.getSupportActionBar().getTabAt(tab).select();
		// Idling lets the new adapter, and the click listener it sets, take effect before the
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(position), position, 0);
		// After one tap the directory must hold exactly one file. Its name is passed as the
		// assertion message so a mismatch shows it.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Sticker_App").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("image\\d+\\.png"));
		return files[0];
	}

	@Test
	public void tappedCellIsSavedAsPngAndSentToWhatsApp() throws Exception {
		MainActivity activity = launch();
		// Position 3 of the stickers holds stickers_51, as ImageAdapter orders them.
		File file = tap(activity, 1, 3);
		// Decoded with the default ARGB_8888 config, so it is compared with the resource decoded
		// in that same config.
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file));
		assertEquals(resourcePixel(R.drawable.stickers_51, Bitmap.Config.ARGB_8888), centrePixel(saved));

		// With the default share setting the send is aimed at com.whatsapp. Activity checking is
		// off here, so the started intent is recorded even though no such app is installed.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareDefaultOpensChooser() {
		// Committed before launch so the share code reads share_default, which is expected to wrap
		// an untargeted send in a chooser.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_key_share_using), app.getString(R.string.share_default)).commit();
		MainActivity activity = launch();
		File file = tap(activity, 6, 0);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNull(send.getPackage());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void missingShareAppFallsBackToUntargetedSend() throws Exception {
		// WhatsApp is not installed; another app takes images.
		ComponentName other = new ComponentName("com.example.gallery", "com.example.gallery.Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
		// From here startActivity throws for an intent no activity resolves. A send aimed at
		// com.whatsapp would therefore fail, and the test expects the untargeted fallback instead.
		shadowOf(app).checkActivities(true);
		MainActivity activity = launch();
		File file = tap(activity, 0, 2);

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		assertNull(sent.getPackage());
		assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
