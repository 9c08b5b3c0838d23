/*
 * Shows the preference screen from R.xml.preferences and opens AppsListActivity when the
 * select-apps entry is tapped. Its static getters let other classes, such as ImageAdapter, read
 * the same keys from the default SharedPreferences, with fallbacks when nothing is saved.
 */
package com.melnelix.telegafortelega;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

@SuppressWarnings("deprecation")
public class SettingPreferenceActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

	private String	KEY_APPS_ICON;
	private String	KEY_WHATSAPP_ICON;
	private String	KEY_SHARE_USING;
	SharedPreferences sp;
	private static boolean DEF_APPS_ICON = true;
	private static boolean DEF_WHATSAPP_ICON = true;
	/**
	 * Fallback package for getShareUsing. ImageAdapter sends images straight to it unless the
	 * saved value equals the share_default string.
	 */
	private static String DEF_SHARE_USING = "com.whatsapp";
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		sp=getPreferenceScreen().getSharedPreferences();
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		
		KEY_APPS_ICON		= getString(R.string.pref_key_place_apps_icon);
		KEY_WHATSAPP_ICON	= getString(R.string.pref_key_place_whatsapp_icon);
		KEY_SHARE_USING		= getString(R.string.pref_key_share_using);
		// Returning false leaves the preference's own click handling to run after the activity is
		// started.
		findPreference(getString(R.string.pref_key_select_apps)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(SettingPreferenceActivity.this, AppsListActivity.class));
				return false;
			}
		});
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
	}
	
	public static boolean getAppsIconEnabled(Context c)
	{
		// Keys come from string resources, so these getters and the XML screen refer to the same
		// entries; true is returned until the user saves a choice.
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(c.getString(R.string.pref_key_place_apps_icon), DEF_APPS_ICON);
	}
	
	public static boolean getWhatsAppIconEnabled(Context c)
	{
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(c.getString(R.string.pref_key_place_whatsapp_icon), DEF_WHATSAPP_ICON);
	}
	
	public static String getShareUsing(Context c)
	{
		return PreferenceManager.getDefaultSharedPreferences(c).getString(c.getString(R.string.pref_key_share_using), DEF_SHARE_USING);
	}

}
