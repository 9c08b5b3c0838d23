/*
 * Holds what the lock lists show for one app: name, version, package name, locked flag and an icon
 * resource id, and moves these between components as a Parcelable. The Drawable icon is not
 * written to the parcel, so a copy rebuilt from a parcel starts with a null icon and loadIcon must
 * rebuild it from the resource id and package name.
 */
package com.melnelix.telegafortelega.model;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {

    private String name;
    private boolean locked;
    private Drawable icon;
    private PackageInfo pInfo;
    private String version;
    private String packageName;
    private int iconFromAppInfo;


    public AppInfo() {

    }

    /**
     * Items start unlocked; AppIcon is a drawable resource id inside the app's own package, and
     * loadIcon treats 0 as no id.
     */
    public AppInfo(long id, String AppName, String AppVersion, String AppPackageName, int AppIcon) {

        this.name = AppName;
        this.version = AppVersion;
        this.packageName = AppPackageName;
        this.locked = false;
        this.iconFromAppInfo = AppIcon;
    }

    public AppInfo(String AppName, String AppVersion, String AppPackageName, int icon) {

        this.name = AppName;
        this.version = AppVersion;
        this.packageName = AppPackageName;
        this.locked = false;
        this.iconFromAppInfo = icon;
    }

    private Drawable loadDefaultIcon(PackageManager packageManager) {
        return packageManager.getDefaultActivityIcon();
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their package names match; a non-AppInfo, a null argument or a
        // null package name makes the cast or call throw, which gives false.
        try {
            AppInfo that = (AppInfo) obj;
            return this.packageName.equals(that.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    protected ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("package", this.packageName);
        return values;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getVersion() {
        return this.version;
    }

    public PackageInfo getpInfo() {
        return pInfo;
    }

    public boolean isLocked() {
        return locked;
    }

    public Drawable loadIcon(PackageManager packageManager) {
        Drawable icon = null;
        // Resource id 0 skips the lookup; a missing resource also yields null from getDrawable,
        // and either way the system default activity icon is used.
        if (iconFromAppInfo != 0) {
            icon = packageManager.getDrawable(packageName, iconFromAppInfo, null);
        }
        if (icon == null) {
            icon = loadDefaultIcon(packageManager);
        }
        // Cached so getIcon returns it and the adapters stop calling this.
        this.icon = icon;
        return this.icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setpInfo(PackageInfo pInfo) {
        this.pInfo = pInfo;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since values are read back
        // by position with no keys.
        dest.writeInt(this.iconFromAppInfo);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeParcelable(this.pInfo, flags);
        dest.writeString(this.packageName);
        dest.writeString(this.version);
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    protected AppInfo(Parcel in) {
        this.iconFromAppInfo = in.readInt();
        this.locked = in.readByte() != 0;
        this.name = in.readString();
        // PackageInfo's class loader is needed to rebuild the nested parcelable.
        this.pInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        this.packageName = in.readString();
        this.version = in.readString();
    }
}
