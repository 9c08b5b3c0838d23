/*
 * Loads the installed apps into two alphabetically sorted lists, user-installed and system, and
 * marks each app as locked or not from DatabaseHandler. These lists are shown as two tabs over a
 * ViewPager. onCreate starts MyTask, which shows a progress dialog and runs loadApps on a
 * background thread to fill the two list fields. Then, back on the UI thread, it builds the
 * SectionPagerAdapter, which hands those lists to the fragments. The adapter must not be attached
 * before loadApps finishes, because getItem reads the lists. Tab taps and page swipes update each
 * other.
 */
package com.melnelix.telegafortelega;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnelix.telegafortelega.fragments.ListDownloadApps;
import com.melnelix.telegafortelega.fragments.ListSystemApps;
import com.melnelix.telegafortelega.model.AppInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.List;

public class AppsListActivity extends SherlockFragmentActivity  implements ActionBar.TabListener
{

	SectionPagerAdapter pagerAdapter;
	ViewPager pager;
	PackageManager pm;
	private List<AppInfo> installedDownloadedApps;
	private List<AppInfo> installedSystemApps;
	DatabaseHandler db;
	ProgressDialog dialog;
	ListDownloadApps frDownloadApps;
	ListSystemApps frSystemApps;
	MyTask task;
	
	
	/**
	 * Compares by the default locale's Collator rather than String.compareTo, so "apple" sorts
	 * before "Banana". Raw char codes would put "Banana" first, since 'B' is 66 and 'a' is 97.
	 */
	public static final Comparator<AppInfo> ALPHA_COMPARATOR = new Comparator<AppInfo>() {

		private final Collator sCollator = Collator.getInstance();

		@Override
		public int compare(AppInfo appInfoA, AppInfo appInfoB) {
			return sCollator.compare(appInfoA.getName(), appInfoB.getName());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apps);
		pager=(ViewPager)findViewById(R.id.pager);
		
		db=new DatabaseHandler(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		pm=getPackageManager();
		// Swipe-to-tab half of the sync; onTabSelected moves the pager when a tab is tapped.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When swiping between pages, select the
				// corresponding tab.
				super.onPageSelected(position);
				actionBar.setSelectedNavigationItem(position);
			}
		});
		// Started before the tabs exist; the pager has no adapter until onPostExecute runs.
		task = new MyTask();
		task.execute();
		

		actionBar.addTab(actionBar.newTab().setText("Download")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("System")
				.setTabListener(this));
		
		

	}
	
	
	/**
	 * The constructor runs in onCreate on the UI thread and stores the dialog in the activity's
	 * field, so onDestroy can dismiss it.
	 */
	public class MyTask extends AsyncTask<String, String, List<AppInfo>>
	{

		public MyTask() {
			dialog = new ProgressDialog(AppsListActivity.this);
		    dialog.setMessage("Loading...");
		    
		}
		



		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (!dialog.isShowing()) {
		        dialog.show();
		    }
			
		}




		@Override
		public List<AppInfo> doInBackground(String... arg0) {
			// The results go to the activity's list fields rather than the return value, so
			// onPostExecute ignores its argument.
			loadApps();
			return null;
		}

		@Override
		public void onPostExecute(List<AppInfo> result)
		{
			super.onPostExecute(result);
			dialog.dismiss();
			
			// Created only here, after loadApps has filled both lists, because the fragments
			// receive those list objects.
			pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			
		}
		
	}

	



	/** A task still loading ends without onPostExecute, and its dialog goes with this screen. */
	@Override
	protected void onDestroy() {
		task.cancel(false);
		dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
		// Tab-to-page half of the sync; the tab position equals the page index, 0 for Download and
		// 1 for System.
		pager.setCurrentItem(tab.getPosition());
		
	}



	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
		
		
	}



	@Override
	public void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
		
		
	}

	

	/**
	 * Rebuilds both lists from scratch on each call. Any exception while handling a package, such
	 * as a failed version lookup, drops that package and continues with the next.
	 */
	public  void loadApps() {

		
		installedSystemApps = new ArrayList<AppInfo>();
		installedDownloadedApps = new ArrayList<AppInfo>();
		
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(0);
		// Add each package to appropriate list.
		for (ApplicationInfo app : packages) {
			
			// The app's own package is left out of both lists.
			if (!app.packageName.equals(getPackageName())) {

				String appName = pm.getApplicationLabel(app).toString();

				try {
					String versionName = pm.getPackageInfo(app.packageName, 0).versionName;
					Log.e("ListDownloadApps", "Download apps package"
							+ versionName);
				
				AppInfo appInfo = new AppInfo(appName, versionName,
						app.packageName, app.icon);
				// isLocked gives false when the package has no row, so an app never stored shows
				// as unlocked.
				appInfo.setLocked(db.isLocked(app.packageName));
				
				// Apps with the FLAG_SYSTEM bit set in their flags go to the System tab; all
				// others go to Download.
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {

					installedSystemApps.add(appInfo);
				} else {

					installedDownloadedApps.add(appInfo);
				}
				
			} catch (Exception e) {
					
				}
			}
		}

		// Sorting happens once, after the loop, so each list is ordered by display name.
		Collections.sort(installedDownloadedApps, ALPHA_COMPARATOR);
		Collections.sort(installedSystemApps, ALPHA_COMPARATOR);

		
	}
	
	
	class SectionPagerAdapter extends FragmentPagerAdapter{

		public SectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each fragment is created on first request and cached in an activity field, so later
		 * calls return the same instance. Only positions 0 and 1 are asked for, since getCount is
		 * 2.
		 */
		@Override
		public Fragment getItem(int pos) {
			Fragment currentFragment = null;
			if(pos==0){
				if(frDownloadApps==null){
					frDownloadApps = ListDownloadApps.newInstance(installedDownloadedApps);
				}
				currentFragment = frDownloadApps;
			}else if(pos==1){
				if(frSystemApps==null){
					frSystemApps = ListSystemApps.newInstance(installedSystemApps);
				}
				currentFragment = frSystemApps;
			}
			return currentFragment;
			
		}

		@Override
		public int getCount()	{
			return 2;
		}
		
	}


	

}
