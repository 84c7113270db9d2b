/*
 * SQLite open helper for the rallycomputer.sqlite database at schema version 3, which holds a
 * single points table of recorded positions.
 */
package com.mitenex.rallycomputer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper
{ 
    public DatabaseHelper(Context context) 
    { 
      super(context, "rallycomputer.sqlite", null, 3); 
    } 
     
    //SQL statements 
    @Override 
    public void onCreate(SQLiteDatabase db) 
    { 
      // time and reset are stored as integers; PointDatabase writes reset only as 0 or 1.
      db.execSQL("CREATE TABLE points (_id INTEGER PRIMARY KEY AUTOINCREMENT"
              + ", latitude REAL"
              + ", longitude REAL"
              + ", accuracy REAL"
              + ", altitude REAL"
              + ", distance REAL"
              + ", reset INTEGER" 
              + ", time INTEGER" 
              + ", provider TEXT" 
              + ");"); 
    } 
     
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
    	// Any version change drops the table and rebuilds it, so every stored point is lost on
    	// upgrade.
    	db.execSQL("DROP TABLE IF EXISTS points;");
    	onCreate(db);
    }
}
