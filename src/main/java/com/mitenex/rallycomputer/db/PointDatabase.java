/*
 * Process-wide store of position points, opened writable once through DatabaseHelper and shared
 * via getInstance. Points are inserted from GPS fixes or copied from the latest stored point. They
 * are read back newest-first by time, and a point's reset flag can be updated in place. The reset
 * flag is written as 1 or 0 and read back as true for any non-zero value. queryLatestReset uses it
 * to find the most recent point marked as a reset.
 */
package com.mitenex.rallycomputer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.mitenex.rallycomputer.domain.Point;

public class PointDatabase {
    /**
     * Set once by getInstance and never cleared in this class.
     */
    private static PointDatabase instance = null; 
    /**
     * Both single-point queries look columns up by name, so the order of this array does not
     * affect them.
     */
    private final String[] columns = new String[] { "_id", "latitude", "longitude", "altitude", "accuracy",
          "time", "distance", "reset", "provider"};
    private DatabaseHelper helper = null;
    private SQLiteDatabase database = null;
    
    private PointDatabase(Context context)
    {
        // The application context is used, so the shared instance does not keep an activity alive.
        helper = new DatabaseHelper(context.getApplicationContext());
        // Opening writable here runs onCreate or onUpgrade when needed, so schema and disk
        // failures surface from getInstance.
        database = helper.getWritableDatabase();        
    }
    
    /**
     * Synchronized so that concurrent first calls cannot build two instances. The context passed
     * on later calls is ignored.
     */
    public synchronized static PointDatabase getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new PointDatabase(context.getApplicationContext());
        }
        return instance;
    }
    
    public long insert(Point point)
    {
        ContentValues content = new ContentValues();
        content.put("latitude", point.latitude);
        content.put("longitude", point.longitude);
        content.put("altitude", point.altitude);
        content.put("accuracy", point.accuracy);
        content.put("time", point.time);
        content.put("provider", point.provider);
        // The boolean is stored as INTEGER 1 for true and 0 for false.
        int resetVal = 0; 
        if(point.reset)
        {
            resetVal = 1;  
        }
        content.put("reset", resetVal); 
        content.put("distance", point.distance);
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return database.insert("points", null, content);
    }
    
    /**
     * Stores a GPS fix with the running distance and returns it with its new id.
     */
    public Point recordPoint(Location location, long distance)
    {
        // The id starts at 0 and is then replaced by the row id. The fix's own timestamp, not the
        // device clock, decides where the row sorts.
        Point point = new Point(0, location.getLatitude(), location.getLongitude(), location.getAltitude(),
                location.getAccuracy(), location.getTime(), distance, false, location.getProvider());
        point.id = insert(point);
        return point;
    }
    
    /**
     * Stores a point at the latest point's position (0, 0 when there is none), now, with the given
     * distance, and returns it.
     */
    public Point record(long distance)
    {
        Point latest = queryLatest();
        // reset is always false here, even when the latest point was a reset. The wall-clock time
        // makes this row sort after any fix with an earlier timestamp.
        Point point = latest != null
                ? new Point(0, latest.latitude, latest.longitude, latest.altitude, latest.accuracy,
                        System.currentTimeMillis(), distance, false, latest.provider)
                : new Point(0, 0, 0, 0, 0, System.currentTimeMillis(), distance, false, null);
        point.id = insert(point);
        return point;
    }
    
    public Cursor queryAll()
    {
        // Rows come back oldest first. The caller owns the cursor and must close it.
        return database.query("points", this.columns, null, null, null, null, "time ASC");
    }
        
    public Point queryLatest()
    {
        Point point = null;
        // Orders by time only, with a limit of one row, so if two points share the newest time,
        // either one may be returned.
        Cursor cursor = database.query("points", this.columns, null, null, null, null, "time DESC", "1");
        
        try {
            // An empty table skips construction and leaves point null.
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                point = new Point(cursor.getLong(cursor.getColumnIndex("_id")), 
                        cursor.getDouble(cursor.getColumnIndex("latitude")),
                        cursor.getDouble(cursor.getColumnIndex("longitude")),
                        cursor.getDouble(cursor.getColumnIndex("altitude")),
                        cursor.getFloat(cursor.getColumnIndex("accuracy")),
                        cursor.getLong(cursor.getColumnIndex("time")),
                        cursor.getFloat(cursor.getColumnIndex("distance")),
                        (cursor.getInt(cursor.getColumnIndex("reset")) == 0) ? false : true, 
                                  cursor.getString(cursor.getColumnIndex("provider"))
                        );
            }
        }
        catch(Exception e)
        {
            // Any read failure is logged and yields null; the finally block still closes the
            // cursor.
            Log.e("PointDatabaseManager", "Caught exception, e");
            return null;
        }
        
        finally {
            cursor.close();
        }
        
        return point; 
    }
    
    /**
     * Only the reset column of the row whose _id equals p.id is written; the other fields of p are
     * ignored.
     */
    public void updateReset(Point p)
    {
        ContentValues content = new ContentValues();
        int resetVal = 0; 
        if(p.reset)
        {
            resetVal = 1;  
        }
        content.put("reset", resetVal);  
        Log.d("PointDatabaseManager", "UPDATE id=" + p.id + " reset=" + p.reset); 
        // An id that matches no row, such as the 0 of a point that was never inserted, changes
        // nothing and logs 0 affected rows.
        int affected = this.database.update("points", content, "_id = " + p.id, null);
        Log.d("PointDatabaseManager", "UPDATE affected rows=" + affected); 
        
    }
    
    public Point queryLatestReset()
    {
        Point point = null;
        // Same lookup as queryLatest but limited to rows flagged as reset, so it returns the
        // newest reset point, or null if there is none.
        Cursor cursor = database.query("points", this.columns, "reset = 1", null, null, null, "time DESC", "1");
        
        try {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                point = new Point(cursor.getLong(cursor.getColumnIndex("_id")), 
                        cursor.getDouble(cursor.getColumnIndex("latitude")),
                        cursor.getDouble(cursor.getColumnIndex("longitude")),
                        cursor.getDouble(cursor.getColumnIndex("altitude")),
                        cursor.getFloat(cursor.getColumnIndex("accuracy")),
                        cursor.getLong(cursor.getColumnIndex("time")),
                        cursor.getFloat(cursor.getColumnIndex("distance")),
                        (cursor.getInt(cursor.getColumnIndex("reset")) == 0) ? false : true, 
                                  cursor.getString(cursor.getColumnIndex("provider"))
                        );
            }
        }
        catch(Exception e)
        {
            Log.e("PointDatabaseManager", "Caught exception, e");
            return null;
        }
        
        finally {
            cursor.close();
        }
        
        return point; 
    }
    
    public void deleteAll()
    {
        // Removes every row. Because of AUTOINCREMENT, later ids keep counting up from the old
        // maximum instead of restarting.
        this.database.delete("points", null, null);
    }
}
