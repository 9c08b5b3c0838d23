/*
 * Lists apps received as parcelled AppInfo objects, one row each with a name, an icon and a lock
 * checkbox. newInstance puts the list in the arguments Bundle, onCreate takes it back, and
 * onCreateView creates the package manager, database handler and adapter that the rows depend on.
 * Ticking a box changes the AppInfo in memory and stores a 1 or 0 flag for its package name.
 */
package com.melnelix.telegafortelega.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelix.telegafortelega.DatabaseHandler;
import com.melnelix.telegafortelega.R;
import com.melnelix.telegafortelega.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ListDownloadApps extends Fragment {

    ListView listViewApps;
    AppAdapter adapter;
    private static final String KEY_DATA = "data";
    PackageManager pm;
    private List<AppInfo> installedDownloadedApps;
    DatabaseHandler db;


    /**
     * Use this instead of the constructor, since onCreate reads the list only from the arguments;
     * the list must be an ArrayList at run time for the cast to succeed.
     */
    public static ListDownloadApps newInstance(List<AppInfo> downloadApps) {
        ListDownloadApps fragment = new ListDownloadApps();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, (ArrayList<? extends Parcelable>) downloadApps);
        fragment.setArguments(args);
        return fragment;
    }

    public ListDownloadApps() {

    }

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the list is in place when the adapter first counts it.
        installedDownloadedApps = getArguments().getParcelableArrayList(KEY_DATA);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_apps, container, false);
        listViewApps = (ListView) rootView.findViewById(R.id.listViewApps);
        // db and pm are set before the adapter is attached: clicks write through db and getView
        // may load icons with pm.
        db = new DatabaseHandler(getActivity());

        pm = getActivity().getPackageManager();
        adapter = new AppAdapter(getActivity());
        listViewApps.setAdapter(adapter);
        return rootView;
    }

    public class AppAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public AppAdapter(Context localContext) {
            inflater = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return installedDownloadedApps.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View localView = convertView;

            // A row is inflated and wired only when nothing is recycled; the view lookups and the
            // single click listener live in a ViewHolder kept as the row's tag.
            if (localView == null) {
                localView = inflater.inflate(R.layout.list_app_item, null);
                ViewHolder holder = new ViewHolder();
                holder.txtAppName = (TextView) localView.findViewById(R.id.txtAppName);
                holder.imgIcon = (ImageView) localView.findViewById(R.id.imgIcon);
                holder.btnCheck = (CheckBox) localView.findViewById(R.id.btnCheckbox);
                holder.btnCheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Read the position from the tag, not the captured position, because
                        // getView retags on each bind: a row built for item 0 and reused for item
                        // 12 then acts on item 12.
                        int getPosition = (Integer) view.getTag();
                        boolean checked = ((CheckBox) view).isChecked();
                        int isLocked = checked ? 1 : 0;
                        Log.d("AppList", "item clicked:" + getPosition + " is check:" + checked);
                        installedDownloadedApps.get(getPosition).setLocked(checked);
                        // Upsert keyed by package name: update a known package, insert an unknown
                        // one.
                        if (db.isPackageExist(installedDownloadedApps.get(getPosition).getPackageName()))
                            db.updatePackage(installedDownloadedApps.get(getPosition).getPackageName(), isLocked);
                        else
                            db.insertPackage(installedDownloadedApps.get(getPosition).getPackageName(), isLocked);
                    }
                });
                localView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) localView.getTag();
            holder.txtAppName.setText(installedDownloadedApps.get(position).getName());
            // setChecked does not fire an OnClickListener, so restoring the box while binding
            // never writes to the database.
            holder.btnCheck.setTag(position);
            holder.btnCheck.setChecked(installedDownloadedApps.get(position).isLocked());
            Log.e("AppAdapter", "Icon path:" + installedDownloadedApps.get(position).getIcon());

            // Reuse a cached icon; otherwise loadIcon resolves it and caches it on the item, so
            // later binds take the first branch.
            if (installedDownloadedApps.get(position).getIcon() != null)
                holder.imgIcon.setImageDrawable(installedDownloadedApps.get(position).getIcon());
            else
                holder.imgIcon.setImageDrawable(installedDownloadedApps.get(position).loadIcon(pm));

            return localView;
        }

        class ViewHolder {
            protected TextView txtAppName;
            protected ImageView imgIcon;
            protected CheckBox btnCheck;
        }
    }
}
