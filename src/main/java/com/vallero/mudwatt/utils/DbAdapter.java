/*
 * SQLite access layer for two tables: mudwatts (name, date text, description) and measurements (a
 * mudwatt id, a recording time and a reading). open() must be called first. It gets a writable
 * database through the nested helper and creates either table when sqlite_master has no entry of
 * that name. close() releases the helper. Between those calls, methods read whole tables into
 * lists of data objects or insert and delete rows on the shared mDb handle.
 */
package com.vallero.mudwatt.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vallero.mudwatt.data.MeasurementData;
import com.vallero.mudwatt.data.MudwattData;

import java.util.ArrayList;
import java.util.List;

public class DbAdapter {
	
	public static final String COLUMN_MM_IDX 				= 	"_id";
	/**
	 * Holds a mudwatt's _id from the mudwatts table; the join in
	 * getMeasurementsListWithMudwattInfos matches on it.
	 */
	public static final String COLUMN_MM_MIDX 				= 	"_midx";
	public static final String COLUMN_MM_TIMESTAMP			= 	"rectime";
	public static final String COLUMN_MM_MUDWATT 			= 	"mudwatt";
	
	/**
	 * Same name as COLUMN_MM_IDX; the join qualifies them with m. and w. to tell them apart.
	 */
	public static final String COLUMN_MW_IDX				=	"_id";
	public static final String COLUMN_MW_NAME 				= 	"_name";
	public static final String COLUMN_MW_DATE				= 	"_date";
	public static final String COLUMN_MW_DESC				= 	"_desc";
	
	private static final String TAG 						= 	"DbAdapter";
	
	private DatabaseHelper 		mDbHelper;	
	/**
	 * Null until open() runs; every query and write below goes through it.
	 */
	private SQLiteDatabase 		mDb;
	
	private static final String DATABASE_MUDWATTS_TABLE_CREATE =
		"create table " + DbAdapter.TABLE_MUDWATTS + " (" 
				+ COLUMN_MW_IDX 	+ " integer primary key autoincrement, " 
				+ COLUMN_MW_NAME 	+ " TEXT, " 
				+ COLUMN_MW_DATE 	+ " TEXT, " 
				+ COLUMN_MW_DESC 	+ " TEXT); ";
	
	private static final String DATABASE_MEASUREMENTS_TABLE_CREATE 	=
		"create table " + DbAdapter.TABLE_MEASUREMENTS + " (" 
				+ COLUMN_MM_IDX 	+ " integer primary key autoincrement, " 
				+ COLUMN_MM_MIDX 	+ " integer, " 
				+ COLUMN_MM_TIMESTAMP + " long, " 
				+ COLUMN_MM_MUDWATT + " integer);";
	
	public static final String DATABASE 									= 	"MUDWATT";
	private static final String DATABASE_MASTER_TABLE 						= 	"sqlite_master";
	
	public static final String TABLE_MUDWATTS 								= 	"MUDWATTS";
	public static final String TABLE_MEASUREMENTS 							= 	"MEASUREMENTS";
	
	/**
	 * Raising this makes the helper call onUpgrade on the next open. That drops the measurements
	 * table, while mudwatts rows are kept.
	 */
	private static final int DATABASE_VERSION 								= 	2;

	private final Context mCtx;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created on demand in open().
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion 
                    + " to "
                    + newVersion + ", which will destroy all old data");
			// After this drop onCreate adds nothing. The measurements table is rebuilt empty by
			// the sqlite_master check that open() runs right after getWritableDatabase returns.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEASUREMENTS);
			onCreate(db);
		}
	}

	/**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public DbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * Open the data base and create the measurements and mudwatts tables
     * if they do not exist yet.
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public DbAdapter open() throws SQLException {
        mDbHelper 			= new DatabaseHelper(mCtx);
        // getWritableDatabase is where the helper creates or upgrades the database file, so any
        // onUpgrade drop happens before the table checks below.
        mDb 				= mDbHelper.getWritableDatabase();
        
        Cursor measurementsCursor;
        measurementsCursor = mDb.query(true, 
        							   DATABASE_MASTER_TABLE, 
        							   new String[] {"name"}, 
        							   "name=" + "'" + TABLE_MEASUREMENTS + "'", 
        							   null, 
        							   null, null, null, null);
        
        // A count of 0 means no table of that name exists yet, so its create statement runs;
        // otherwise the existing table and its rows are kept.
        int count = measurementsCursor.getCount();
        if (count == 0) {
        	mDb.execSQL(DATABASE_MEASUREMENTS_TABLE_CREATE);
        }
        
        measurementsCursor.close();	
        
        Cursor mudwattsCursor;
        mudwattsCursor = mDb.query(true, 
        						   DATABASE_MASTER_TABLE, 
        						   new String[] {"name"}, 
        						   "name=" + "'" + TABLE_MUDWATTS + "'", 
        						   null, 
        						   null, null, null, null);
        
        
        count = mudwattsCursor.getCount();
        if (count == 0) {
        	mDb.execSQL(DATABASE_MUDWATTS_TABLE_CREATE);
        }
        
        mudwattsCursor.close();
        
        return this;
    }

    /**
     * Closes the helper's database, so mDb must not be used again until open() is called.
     */
    public void close() {
        mDbHelper.close();
    }
    
    /****************************
     * Measurements Table		*
     ****************************/    
    public List<MeasurementData> getMeasurementsList(int midx){
    	
    	// "1=1" matches every row, so a midx of 0 or below returns all measurements; a midx of 3
    	// gives the condition _midx=3.
    	String strCondition = "1=1";
    	
    	if (midx > 0)
    		strCondition = DbAdapter.COLUMN_MM_MIDX + "=" + midx;
    	
    	List<MeasurementData> list = new ArrayList<MeasurementData>();
    	// Ordered by _id ascending, which under autoincrement is the order the measurements were
    	// inserted.
    	Cursor cursor = mDb.query(
    			DbAdapter.TABLE_MEASUREMENTS, 
    			new String[] {DbAdapter.COLUMN_MM_IDX, 
    					      DbAdapter.COLUMN_MM_MIDX, 
    					      DbAdapter.COLUMN_MM_TIMESTAMP, 
    					      DbAdapter.COLUMN_MM_MUDWATT}, 
    			strCondition, 
    			null, null, null, DbAdapter.COLUMN_MM_IDX + " asc");
    	
    	if (cursor != null) {
    		// On an empty result moveToFirst fails and getCount is 0, so the loop never runs and
    		// an empty list is returned.
    		cursor.moveToFirst();

    		for (int i=0; i<cursor.getCount(); i++) {
    			MeasurementData md = new MeasurementData();
    			
    			md._id 			= cursor.getInt(cursor.getColumnIndex(DbAdapter.COLUMN_MM_IDX));
    			md._midx 		= cursor.getInt(cursor.getColumnIndex(DbAdapter.COLUMN_MM_MIDX));
    			// The recording time is read with getLong because insertMeasurement writes it from
    			// a long.
    			md._rectime 	= cursor.getLong(cursor.getColumnIndex(DbAdapter.COLUMN_MM_TIMESTAMP));
    			md._mudwatt 	= cursor.getInt(cursor.getColumnIndex(DbAdapter.COLUMN_MM_MUDWATT));
    			
    			list.add(md);
    			
    			cursor.moveToNext();
    		}
    		cursor.close();
    	}
    	
    	return list;
    }
    
    public List<MeasurementData> getMeasurementsListWithMudwattInfos() {
    	List<MeasurementData> list = new ArrayList<MeasurementData>();
    	// LEFT JOIN keeps measurements whose _midx matches no mudwatt row, and their name, date
    	// and description come back null. Rows are ordered by mudwatt id, and SQLite sorts those
    	// nulls first in ascending order.
    	Cursor cursor = mDb.query(
    			DbAdapter.TABLE_MEASUREMENTS + " m LEFT JOIN " + DbAdapter.TABLE_MUDWATTS + " w ON " +
    					"m." + DbAdapter.COLUMN_MM_MIDX + " = w." + DbAdapter.COLUMN_MW_IDX, 
    			new String[] {	"m." + DbAdapter.COLUMN_MM_IDX, 
    							"m." + DbAdapter.COLUMN_MM_MIDX, 
    							"m." + DbAdapter.COLUMN_MM_TIMESTAMP, 
    							"m." + DbAdapter.COLUMN_MM_MUDWATT,
    							"w." + DbAdapter.COLUMN_MW_NAME,
    							"w." + DbAdapter.COLUMN_MW_DESC,
    							"w." + DbAdapter.COLUMN_MW_DATE
    			}, 
    			"1=1", 
    			null, null, null, "w." + DbAdapter.COLUMN_MW_IDX + " asc");
    	
    	if (cursor != null) {
    		cursor.moveToFirst();

    		for (int i=0; i<cursor.getCount(); i++) {
    			MeasurementData md = new MeasurementData();
    			
    			md._id 			= cursor.getInt(cursor.getColumnIndex(DbAdapter.COLUMN_MM_IDX));
    			md._midx 		= cursor.getInt(cursor.getColumnIndex(DbAdapter.COLUMN_MM_MIDX));
    			md._rectime 	= cursor.getLong(cursor.getColumnIndex(DbAdapter.COLUMN_MM_TIMESTAMP));
    			md._mudwatt 	= cursor.getInt(cursor.getColumnIndex(DbAdapter.COLUMN_MM_MUDWATT));
    			md._mname		= cursor.getString(cursor.getColumnIndex(DbAdapter.COLUMN_MW_NAME));
    			md._mdate		= cursor.getString(cursor.getColumnIndex(DbAdapter.COLUMN_MW_DATE));
    			md._mdesc		= cursor.getString(cursor.getColumnIndex(DbAdapter.COLUMN_MW_DESC));
    			
    			list.add(md);
    			
    			cursor.moveToNext();
    		}
    		cursor.close();
    	}
    	
    	return list;
    }
    
    /**
     * Every value is numeric, so it is concatenated without quoting.
     */
    public void insertMeasurement(MeasurementData md) {
    	// _id is left out so SQLite assigns it through autoincrement.
    	String sql = 
    			"INSERT INTO " + DbAdapter.TABLE_MEASUREMENTS + " (" + 
    			DbAdapter.COLUMN_MM_MIDX + ", " +
    			DbAdapter.COLUMN_MM_TIMESTAMP + ", " +
    			DbAdapter.COLUMN_MM_MUDWATT + ") VALUES (" +
    			md._midx + ", " + 
    			Long.toString(md._rectime) + ", " + 
    			Integer.toString(md._mudwatt) + ")";
    	
    	
    	mDb.execSQL(sql);
    }
    
    public void deleteMeasurement(int nIndex) {
    	// Removes at most one row, since _id is the primary key; an unknown index deletes nothing.
    	mDb.delete(DbAdapter.TABLE_MEASUREMENTS, 
    			DbAdapter.COLUMN_MM_IDX + " = " + Integer.toString(nIndex), null);
    }
    
    public void deleteAll() {
    	// Clears only measurements; the mudwatts table is left untouched.
    	mDb.delete(DbAdapter.TABLE_MEASUREMENTS, 
    			"1 = 1", null);
    }
    
    /****************************
     * Mudwatts Table			*
     ****************************/    
    public List<MudwattData> getMudwattsList(){
    	List<MudwattData> list = new ArrayList<MudwattData>();
    	// Ordered by _id descending, so under autoincrement the most recently inserted mudwatt
    	// comes first.
    	Cursor cursor = mDb.query(
    			DbAdapter.TABLE_MUDWATTS, 
    			new String[] {DbAdapter.COLUMN_MW_IDX, 
    					      DbAdapter.COLUMN_MW_NAME, 
    					      DbAdapter.COLUMN_MW_DATE, 
    					      DbAdapter.COLUMN_MW_DESC}, 
    			null, 
    			null, null, null, DbAdapter.COLUMN_MW_IDX + " desc");
    	
    	if (cursor != null) {
    		cursor.moveToFirst();

    		for (int i=0; i<cursor.getCount(); i++) {
    			MudwattData md = new MudwattData();
    			
    			md._id 			= cursor.getInt(cursor.getColumnIndex(DbAdapter.COLUMN_MW_IDX));
    			md._name 		= cursor.getString(cursor.getColumnIndex(DbAdapter.COLUMN_MW_NAME));
    			md._date 		= cursor.getString(cursor.getColumnIndex(DbAdapter.COLUMN_MW_DATE));
    			md._desc 		= cursor.getString(cursor.getColumnIndex(DbAdapter.COLUMN_MW_DESC));
    			
    			list.add(md);
    			
    			cursor.moveToNext();
    		}
    		cursor.close();
    	}
    	
    	return list;
    }
    
    public int insertNewMudwatt(MudwattData mw) {
    	ContentValues initialValues = new ContentValues();
        
        initialValues.put(DbAdapter.COLUMN_MW_NAME, 	mw._name);
        initialValues.put(DbAdapter.COLUMN_MW_DATE, 	mw._date);
        initialValues.put(DbAdapter.COLUMN_MW_DESC, 	mw._desc);

        // insert returns the new row id, or -1 on failure; the cast to int keeps that value for
        // ids within int range.
        return 	(int)mDb.insert(DbAdapter.TABLE_MUDWATTS, null, initialValues);
    }
}
