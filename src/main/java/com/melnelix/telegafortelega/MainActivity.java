package com.melnelix.telegafortelega;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The launcher: one tab per pack, in ImageAdapter's pack order, over a grid of that pack's images.
 */
public class MainActivity extends SherlockActivity implements ActionBar.TabListener
{

	GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gridView=(GridView)findViewById(R.id.gridView);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// A tab's position is the whichPack that ImageAdapter takes.
		for (String pack : new String[] { "Smileys", "Stickers", "Memes", "Text", "Anim", "Love", "Face" }) {
			actionBar.addTab(actionBar.newTab().setText(pack)
					.setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Settings");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SettingPreferenceActivity.class));
		return true;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
		// The adapter sets its own click listener on the grid.
		gridView.setAdapter(new ImageAdapter(this, tab.getPosition(), gridView));
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
	}
}
