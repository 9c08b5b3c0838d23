/*
 * Shows the system apps passed in through the fragment arguments as a scrolling list, each row
 * carrying the app name, its icon and a checkbox for the lock state. The static factory parcels
 * the list, onCreate unpacks it, and onCreateView wires the layout to an adapter that shares the
 * fragment's list, package manager and database handler. A checkbox click flips the item's locked
 * flag and saves it as 1 or 0 under the package name.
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

public class ListSystemApps extends Fragment {

    ListView listViewApps;
    AppAdapter adapter;
    private static final String KEY_DATA = "data";
    PackageManager pm;
    private List<AppInfo> installedSystemApps;
    DatabaseHandler db;


    /**
     * The arguments Bundle is the only way the list reaches onCreate; the cast assumes the caller
     * passes an ArrayList.
     */
    public static ListSystemApps newInstance(List<AppInfo> installedSystemApps) {
        ListSystemApps fragment = new ListSystemApps();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, (ArrayList<? extends Parcelable>) installedSystemApps);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this empty constructor to recreate the fragment, and it then restores
     * the same arguments.
     */
    public ListSystemApps() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        installedSystemApps = getArguments().getParcelableArrayList(KEY_DATA);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_apps, container, false);
        listViewApps = (ListView) rootView.findViewById(R.id.listViewApps);
        // Both pm and db must exist before setAdapter, since rows can be bound and clicked right
        // after.
        pm = getActivity().getPackageManager();
        db = new DatabaseHandler(getActivity());
        adapter = new AppAdapter(getActivity());
        listViewApps.setAdapter(adapter);
        return rootView;
    }

    public class AppAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public AppAdapter(Context localContext) {
            inflater = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The row count is the list size; rows index the list directly by position.
         */
        @Override
        public int getCount() {
            return installedSystemApps.size();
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
            // Only a fresh inflation builds a ViewHolder and attaches the listener, so a recycled
            // row keeps both and is only rebound below.
            if (localView == null) {
                localView = inflater.inflate(R.layout.list_app_item, null);
                ViewHolder holder = new ViewHolder();
                holder.txtAppName = (TextView) localView.findViewById(R.id.txtAppName);
                holder.imgIcon = (ImageView) localView.findViewById(R.id.imgIcon);
                holder.btnCheck = (CheckBox) localView.findViewById(R.id.btnCheckbox);
                holder.btnCheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The tag is refreshed on every bind, so a recycled checkbox reports the
                        // item it shows now, not the one it was built for.
                        int getPosition = (Integer) view.getTag();
                        boolean checked = ((CheckBox) view).isChecked();
                        int isLocked = checked ? 1 : 0;
                        Log.d("AppList", "item clicked:" + getPosition + " is check:" + checked);
                        // Keeping the model in step lets a later rebind restore the same checked
                        // state.
                        installedSystemApps.get(getPosition).setLocked(checked);
                        // Update if the package already has a stored row, otherwise insert a new
                        // one.
                        if (db.isPackageExist(installedSystemApps.get(getPosition).getPackageName()))
                            db.updatePackage(installedSystemApps.get(getPosition).getPackageName(), isLocked);
                        else
                            db.insertPackage(installedSystemApps.get(getPosition).getPackageName(), isLocked);

                    }
                });
                localView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) localView.getTag();
            holder.txtAppName.setText(installedSystemApps.get(position).getName());
            // Tag first, then setChecked; setChecked does not trigger the click listener, so
            // binding causes no database writes.
            holder.btnCheck.setTag(position);
            holder.btnCheck.setChecked(installedSystemApps.get(position).isLocked());
            Log.e("AppAdapter", "Icon path:" + installedSystemApps.get(position).getIcon());

            // Items without a cached Drawable get one from loadIcon, which also stores it for next
            // time.
            if (installedSystemApps.get(position).getIcon() != null)
                holder.imgIcon.setImageDrawable(installedSystemApps.get(position).getIcon());
            else
                holder.imgIcon.setImageDrawable(installedSystemApps.get(position).loadIcon(pm));

            return localView;
        }

        class ViewHolder {
            protected TextView txtAppName;
            protected ImageView imgIcon;
            protected CheckBox btnCheck;
        }
    }
}
