/*
 * Runs the app-locking list under Robolectric against four packages installed into the shadow
 * package manager before each test. The tests open the list activity, wait out its loading dialog,
 * read the rows of the two pager fragments and click their check boxes. They expect the unflagged
 * packages in frDownloadApps and the FLAG_SYSTEM ones in frSystemApps, each sorted by label. Lock
 * state is read back through DatabaseHandler, which the last test also drives directly.
 */
package com.melnelix.telegafortelega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers one package with the shadow package manager. nonLocalizedLabel is the text the
	 * tests expect in txtAppName, and flags, either 0 or FLAG_SYSTEM, decide which fragment the
	 * tests expect it in.
	 */
	private void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Before
	public void installApps() {
		// Out of label order; "alpha" sorts before "Beta" by the collator, not by char codes.
		install("com.example.beta", "Beta", 0);
		// Installed after "Beta", so the sorted order asserted later cannot come from install
		// order alone.
		install("com.example.alpha", "alpha", 0);
		install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
		install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
	}

	/** Opens the list as "Select apps" does and waits for the loading task to end. */
	private AppsListActivity open() throws InterruptedException {
		// setup() runs the activity's lifecycle up to resumed, and the loading dialog must already
		// be showing when it returns.
		AppsListActivity activity = Robolectric.buildActivity(AppsListActivity.class,
				new Intent(app, AppsListActivity.class)).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertEquals("Loading...", shadowOf((ProgressDialog) loading).getMessage());
		// Polls for up to ten seconds. Sleeping gives the loading work time to run, and idling the
		// main looper runs whatever it posts back, which is expected to dismiss the dialog.
		for (long end = System.currentTimeMillis() + 10000; loading.isShowing() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the ten seconds run out, the test fails here instead of hanging.
		assertFalse(loading.isShowing());
		return activity;
	}

	/**
	 * getView() is only set once the fragment's view exists, so call this only after open() has
	 * returned.
	 */
	private static ListView list(android.support.v4.app.Fragment page) {
		return (ListView) page.getView().findViewById(R.id.listViewApps);
	}

	/**
	 * Reads the attached child rows, not the adapter's items, so a row that is not laid out would
	 * be missing from the result.
	 */
	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			labels.add(((TextView) list.getChildAt(i).findViewById(R.id.txtAppName)).getText().toString());
		}
		return labels;
	}

	/**
	 * row is a child index, which here matches the sorted label order.
	 */
	private static CheckBox tick(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.btnCheckbox);
	}

	@Test
	public void installedAppsAreSplitIntoSortedTabs() throws Exception {
		AppsListActivity activity = open();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// This app itself is in neither list.
		assertEquals(Arrays.asList("alpha", "Beta"), labels(list(activity.frDownloadApps)));
		assertTrue(((ImageView) list(activity.frDownloadApps).getChildAt(0).findViewById(R.id.imgIcon))
				.getDrawable() != null);

		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(Arrays.asList("Clock", "Phone"), labels(list(activity.frSystemApps)));

		activity.getSupportActionBar().getTabAt(0).select();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void ticksLockAppsAndShowAgain() throws Exception {
		AppsListActivity activity = open();
		ListView download = list(activity.frDownloadApps);
		// Traced: alpha is ticked on then off and Beta on once; in the system list Clock is on
		// once and Phone on then off. That leaves only Beta and Clock locked.
		tick(download, 0).performClick();
		tick(download, 0).performClick();
		tick(download, 1).performClick();
		ListView system = list(activity.frSystemApps);
		tick(system, 0).performClick();
		tick(system, 1).performClick();
		tick(system, 1).performClick();
		// A new handler on the same context reads what the clicks stored, not any state held by
		// the activity.
		DatabaseHandler db = new DatabaseHandler(app);
		assertTrue(db.isLocked("com.example.beta"));
		assertTrue(db.isLocked("com.example.clock"));
		assertFalse(db.isLocked("com.example.phone"));
		assertFalse(db.isLocked("com.example.alpha"));
		// A second tick updates the package's row and adds none.
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "apps_locked", "package=?",
				new String[] {"com.example.alpha"}));
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "apps_locked", "package=?",
				new String[] {"com.example.phone"}));

		// A second list must rebuild its ticks from the stored rows. Row 0 is alpha (unticked) and
		// row 1 is Beta (ticked); in the system list Clock is ticked and Phone is not.
		AppsListActivity again = open();
		assertFalse(tick(list(again.frDownloadApps), 0).isChecked());
		assertTrue(tick(list(again.frDownloadApps), 1).isChecked());
		assertTrue(tick(list(again.frSystemApps), 0).isChecked());
		assertFalse(tick(list(again.frSystemApps), 1).isChecked());
	}

	@Test
	public void onlyAStoredOneLocks() {
		DatabaseHandler db = new DatabaseHandler(app);
		assertFalse(db.isLocked("com.example.none"));
		// A stored row with 0 still reads as unlocked. Only after the update to 1 does isLocked
		// return true.
		db.insertPackage("com.example.phone", 0);
		assertFalse(db.isLocked("com.example.phone"));
		db.updatePackage("com.example.phone", 1);
		assertTrue(db.isLocked("com.example.phone"));
	}
}
