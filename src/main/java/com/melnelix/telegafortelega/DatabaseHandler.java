/*
 * Keeps one lock flag per package name in the SQLite table apps_locked, created when the database
 * is first opened. Callers use isPackageExist to choose between insertPackage and updatePackage,
 * and isLocked to read the flag.
 */
package com.melnelix.telegafortelega;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper{
                        
	private static int DATABASE_VERSION=1;
	private static String DATABASE="wa_smiley.db";
	private static String TABLE="apps_locked";
	private static String KEY_PACKAGE="package";
	private static String KEY_IS_LOCKED="islocked";
	private static String KEY_ID="_id";
	/**
	 * The package column has no unique constraint, so inserting an existing package adds a second
	 * row. isLocked then reads whichever row the query returns first.
	 */
	private static String CREATE_TABLE="CREATE TABLE "+ TABLE +" (" +
										KEY_ID +" integer primary key," +
										KEY_PACKAGE +" text," +
										KEY_IS_LOCKED + " integer" + ")";

public DatabaseHandler(Context context) 
	{
		super(context, DATABASE, null, DATABASE_VERSION);
	}

@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL(CREATE_TABLE);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
	
	public boolean isPackageExist(String pack)
	{
		SQLiteDatabase db=this.getReadableDatabase();
		String qry= "select * from "+ TABLE + " where "+KEY_PACKAGE + "=?";
		Cursor c=db.rawQuery(qry, new String[]{String.valueOf(pack)});
		int count=c.getCount();
		c.close();
		if(count > 0) { return true; }
		return false;
	}

	public void insertPackage(String pack,int islocked)
	{
		ContentValues values=new ContentValues();
		values.put(KEY_PACKAGE, pack);
		values.put(KEY_IS_LOCKED, islocked);
		SQLiteDatabase db=this.getWritableDatabase();
		db.insert(TABLE, null, values);
		db.close();
	}
	
	public void updatePackage(String pack,int islocked)
	{
		SQLiteDatabase db=this.getWritableDatabase();
		// The lock value is concatenated as an int, while the package name is bound through the
		// placeholder.
		String qry= "update " + TABLE + " set " + KEY_IS_LOCKED + "=" + islocked + " where "
				+ KEY_PACKAGE + "=?";
		db.execSQL(qry, new Object[]{String.valueOf(pack)});
		db.close();
	}
	
	public boolean isLocked(String pkg)
	{
		boolean ret;
		String qry= "select " + KEY_IS_LOCKED + " from " + TABLE + " where " + KEY_PACKAGE
				+ "=?";
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor c=db.rawQuery(qry, new String[]{String.valueOf(pkg)});
		if(c.getCount()>0)
		{
			c.moveToFirst();
			int val = c.getInt(0);
			// Only a stored 1 counts as locked: 0, any other value, or a missing row gives false.
			if(val==1){ret=true;}else{ret=false;}
		}
		else
		{
			db.close();
			ret=false;
		}
		c.close();
		return ret;
	}
}
