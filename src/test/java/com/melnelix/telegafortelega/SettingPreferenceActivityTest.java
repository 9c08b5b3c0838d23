/*
 * Checks the settings screen end to end: the defaults returned by SettingPreferenceActivity's
 * static getters, MainActivity's menu opening the screen, row taps changing the stored values, the
 * select-apps row starting AppsListActivity, and a fresh instance showing what was stored.
 */
package com.melnelix.telegafortelega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingPreferenceActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Taps the row of the preference keyed by the string resource. */
	private static void tapRow(SettingPreferenceActivity settings, int key) {
		// Rows are found by preference key rather than by position, so reordering the preference
		// screen does not break the tests. Every adapter item is cast to Preference.
		ListView list = settings.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (settings.getString(key).equals(((android.preference.Preference) rows.getItem(i)).getKey())) {
				// Clicking the row runs the preference's own click handling. The idle after it
				// runs anything that handling posts.
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no row carries the key.
		throw new AssertionError("no row " + settings.getString(key));
	}

	private SettingPreferenceActivity open(Intent intent) {
		return Robolectric.buildActivity(SettingPreferenceActivity.class, intent).setup().get();
	}

	@Test
	public void settingsPersistAndSelectAppsOpensTheList() {
		// Defaults before any change: both icon settings on and sharing aimed at com.whatsapp.
		assertTrue(SettingPreferenceActivity.getAppsIconEnabled(app));
		assertTrue(SettingPreferenceActivity.getWhatsAppIconEnabled(app));
		assertEquals("com.whatsapp", SettingPreferenceActivity.getShareUsing(app));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Item 0 is the only menu item. onOptionsItemSelected opens the settings for any item.
		assertTrue(shadowOf(main).clickMenuItem(0));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingPreferenceActivity.class.getName(), started.getComponent().getClassName());
		SettingPreferenceActivity settings = open(started);

		// Tapping a check box row toggles only that key, which the next getter calls confirm.
		tapRow(settings, R.string.pref_key_place_apps_icon);
		assertFalse(SettingPreferenceActivity.getAppsIconEnabled(app));
		assertTrue(SettingPreferenceActivity.getWhatsAppIconEnabled(app));
		tapRow(settings, R.string.pref_key_place_whatsapp_icon);
		assertFalse(SettingPreferenceActivity.getWhatsAppIconEnabled(app));
		tapRow(settings, R.string.pref_key_share_using);
		// The share-using row opens a list dialog. Its first entry is expected to be
		// share_default.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.share_default), SettingPreferenceActivity.getShareUsing(app));

		tapRow(settings, R.string.pref_key_select_apps);
		assertEquals(AppsListActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// A new instance started with the same intent must show the values stored by the taps
		// above.
		SettingPreferenceActivity reopened = open(started);
		assertFalse(((CheckBoxPreference) reopened.findPreference(app.getString(R.string.pref_key_place_apps_icon))).isChecked());
		assertFalse(((CheckBoxPreference) reopened.findPreference(app.getString(R.string.pref_key_place_whatsapp_icon))).isChecked());
		assertEquals(app.getString(R.string.share_default),
				((ListPreference) reopened.findPreference(app.getString(R.string.pref_key_share_using))).getValue());
	}
}
