/*
 * Stores the watch app's records in a local SQLite database with five tables: paired devices, the
 * user profile, sport sessions, track points and a viewed-item log. SQLiteOpenHelper calls
 * onCreate the first time the database opens and onUpgrade when DATABASE_VERSION rises. Every
 * other method opens the database on demand with getWritableDatabase or getReadableDatabase.
 * Writers copy pojo getters into ContentValues keyed by the column constants. Readers return raw
 * Cursors whose columns follow the CREATE TABLE order. Track rows point at a sport through the
 * sportid text column, so sport and track lookups share that id.
 */
package com.midato.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.midato.android.pojo.DeviceInfo;
import com.midato.android.pojo.Sport;
import com.midato.android.pojo.TrackInfo;
import com.midato.android.pojo.User;
import com.midato.android.tool.Tool;

/**
 * The table and column names are constants so callers can read Cursor columns by name. Every value
 * column is declared text, so numbers come back as strings.
 */
public class DbTool extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "watch_db";
	/**
	 * Raising this value makes the helper call onUpgrade on databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String DEVICE_TABLENAME = "device_tname";
	public static final String DEVICE_ID = BaseColumns._ID;
	public static final String DEVICE_NAME = "devicename";
	public static final String DEVICE_RSSI_NAME = "rssiname";
	public static final String DEVICE_ADDRESS_NAME = "address";
	public static final String DEVICE_PIC_NAME = "pic";
	public static final String DEVICE_TIME = "time";
	
	
	public static final String USER_TABLENAME = "user_tname";
	public static final String USER_ID = BaseColumns._ID;
	public static final String USER_NAME = "userName";
	public static final String USER_GENDER = "sex";
	public static final String USER_PIC = "pic";
	public static final String USER_AGE = "age";
	public static final String USER_WEIGHT = "weight";
	public static final String USER_HEIGHT = "height";
	
	
	public static final String SPORT_TABLENAME = "sport_tname";
	/**
	 * SPORT_ID and TRACK_ID are the literal "_id", the same name BaseColumns._ID gives the other
	 * tables.
	 */
	public static final String SPORT_ID = "_id";
	public static final String SPORT_TYPE = "type";
	public static final String SPORT_AVESPEED="avespeed";
	public static final String SPORT_MAXSPEED="maxspeed";
	public static final String SPORT_MINSPEED="minspeed";
	public static final String SPORT_HEARTSATE="heartsate";
	public static final String SPORT_CALORIES="calories";
	public static final String SPORT_DISTANCE="distance";
	public static final String SPORT_DIRECTION="direction";
	public static final String SPORT_ALTITIDE="altitide";
	public static final String SPORT_POSITION="position";
	public static final String SPORT_DATEID="dateid";
	/**
	 * Unlike its neighbours this column name is private, so code outside this class must use the
	 * literal name or the column index.
	 */
	private static final String SPORT_MAXHEART="maxheart";
	public static final String SPORT_CITY="city";
	public static final String SPORT_WEATHER="weather";
	public static final String SPORT_SPEED="speed";
	public static final String SPORT_TIME="time";
	
	public static final String TRACK_TABLENAME = "track_tname";
	public static final String TRACK_ID = "_id";
	public static final String TRACK_DIRECTION = "direction";
	public static final String TRACK_SPEED="speed";
	public static final String TRACK_ALTITIDE="altitide";
	public static final String TRACK_LATITUDE="latitude";
	public static final String TRACK_LONGITUDE="longitude";
	public static final String TRACK_TIME="time";
	/**
	 * Holds the _id of the owning sport row as text. getTrackByID and deleteTrack select on it.
	 */
	public static final String TRACK_SPORT_ID="sportid";
	
	public static final String FACEBOOK_TABLENAME="facebook_tname";
	public static final String FACEBOOK_ID = BaseColumns._ID;
	public static final String FACEBOOK_VIEW_ID="viewed";
	public static final String FACEBOOK_TIME = "time";
	public static final String FACEBOOK_UNSEE="unsee";
	
	public DbTool(Context context) {
		// A null cursor factory makes SQLite use its default Cursor implementation.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table gets an autoincrement integer _id first, then text columns in the order
		// written here. select * returns columns in this order, so any read by index depends on
		// it.
		String sql = "Create table " + DEVICE_TABLENAME + "(" + DEVICE_ID
				+ " integer primary key autoincrement," + DEVICE_NAME
				+ " text," + DEVICE_RSSI_NAME + " text," + DEVICE_ADDRESS_NAME
				+ " text," + DEVICE_PIC_NAME + " text," + DEVICE_TIME + " text)";
		db.execSQL(sql);
		
		sql = "Create table " + USER_TABLENAME + "(" + USER_ID
				+ " integer primary key autoincrement," + USER_NAME 
				+ " text," + USER_GENDER + " text," + USER_PIC
				+ " text," + USER_AGE + " text," + USER_WEIGHT
				+ " text," + USER_HEIGHT + " text)"; 
		
		db.execSQL(sql);
		
		sql = "Create table " + SPORT_TABLENAME + "(" + SPORT_ID
				+ " integer primary key autoincrement," + SPORT_TYPE 
				+ " text," + SPORT_AVESPEED + " text," + SPORT_MAXSPEED
				+ " text," + SPORT_MINSPEED + " text," + SPORT_HEARTSATE
				+ " text," + SPORT_CALORIES + " text," + SPORT_DISTANCE
				+ " text," + SPORT_DIRECTION + " text," + SPORT_ALTITIDE
				+ " text," + SPORT_POSITION + " text," + SPORT_DATEID
				+ " text," + SPORT_MAXHEART + " text," + SPORT_CITY
				+" text,"+SPORT_WEATHER+" text,"+SPORT_SPEED+" text,"+SPORT_TIME+" text)";
		db.execSQL(sql);
		
		// Here sportid comes second, before speed, which differs from the order of the constants
		// above. Code that reads track columns by index must follow this CREATE order.
		sql = "Create table " + TRACK_TABLENAME + "(" + TRACK_ID
				+ " integer primary key autoincrement," + TRACK_DIRECTION 
				+ " text," + TRACK_SPORT_ID + " text," + TRACK_SPEED
				+ " text," + TRACK_ALTITIDE + " text," + TRACK_LONGITUDE
				+ " text," + TRACK_LATITUDE + " text," + TRACK_TIME
				+ " text)";
		db.execSQL(sql);
		
		sql = "Create table " + FACEBOOK_TABLENAME + "(" + FACEBOOK_ID
				+ " integer primary key autoincrement," + FACEBOOK_VIEW_ID 
				+ " text," + FACEBOOK_TIME + " text," + FACEBOOK_UNSEE
				+ " text)";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all five tables and rebuilds them through onCreate. An upgrade therefore discards
		// every stored device, user, sport, track and log row instead of migrating it.
		String sql = "DROP TABLE IF EXISTS " + DEVICE_TABLENAME;
		db.execSQL(sql);
		
		sql = "DROP TABLE IF EXISTS " + USER_TABLENAME;
		db.execSQL(sql);
		
		sql = "DROP TABLE IF EXISTS " + SPORT_TABLENAME;
		db.execSQL(sql);
		
		sql = "DROP TABLE IF EXISTS " + TRACK_TABLENAME;
		db.execSQL(sql);
		
		sql="DROP TABLE IF EXISTS "+FACEBOOK_TABLENAME;
		db.execSQL(sql);
		onCreate(db);
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The
	 * starting value of 0 is always overwritten.
	 */
	public long insertDevice(DeviceInfo device){
		long row=0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DbTool.DEVICE_NAME, device.getName());
		cv.put(DbTool.DEVICE_RSSI_NAME,device.getRssi());
		cv.put(DbTool.DEVICE_ADDRESS_NAME,device.getAddress());
		cv.put(DbTool.DEVICE_PIC_NAME, device.getPic());
		// The time column gets whatever Tool.getTime returns for this pattern, stored as text.
		cv.put(DbTool.DEVICE_TIME, Tool.getTime("yyyy-MM-dd HH:mm:ss"));
		row=db.insert(DbTool.DEVICE_TABLENAME, null, cv);
		return row;
		
	}
	
	/**
	 * Matches on the _id from device.getId(), while getDevice and deleteDevice match on address.
	 * If no row has that id, the update changes nothing and reports nothing. The time column is
	 * rewritten on every update.
	 */
	public void updateDevice(DeviceInfo device){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String where = DbTool.DEVICE_ID + "=?";
		String[] whereValue = { device.getId() };
		ContentValues cv = new ContentValues();
		cv.put(DEVICE_NAME, device.getName());
		cv.put(DEVICE_RSSI_NAME,device.getRssi());
		cv.put(DEVICE_ADDRESS_NAME,device.getAddress());
		cv.put(DEVICE_PIC_NAME, device.getPic());
		cv.put(DEVICE_TIME, Tool.getTime("yyyy-MM-dd HH:mm:ss"));
		db.update(DbTool.DEVICE_TABLENAME, cv, where, whereValue);
	}
	
	/**
	 * Returns an open Cursor that the caller must close. String.valueOf turns a null address into
	 * the text "null", so only rows storing that literal would match.
	 */
	public Cursor  getDevice(String address){
		SQLiteDatabase db = this.getWritableDatabase();

		String sql = "select * from " + DEVICE_TABLENAME + " where "+DEVICE_ADDRESS_NAME+"=?";
		Cursor rec=db.rawQuery(sql, new String[] { String.valueOf(address) });	
		return rec;
	}
	
	/**
	 * Removes every row with this address, so duplicates left by repeated insertDevice calls all
	 * go in one call.
	 */
	public void deleteDevice(String address){
		SQLiteDatabase db = this.getWritableDatabase();

		String where = DbTool.DEVICE_ADDRESS_NAME + "=?";
		String[] whereValue = { address };
		db.delete(DbTool.DEVICE_TABLENAME, where, whereValue);
	}
	
	
	/**
	 * No uniqueness check is made. Callers can use checkUser to learn whether a user row already
	 * exists before inserting another. Returns the new _id or -1.
	 */
	public long insertUser(User user){
		long row=0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DbTool.USER_AGE,user.getAge());
		cv.put(DbTool.USER_HEIGHT, user.getHeight());
		cv.put(DbTool.USER_PIC,user.getImageUrl());
		cv.put(DbTool.USER_GENDER, user.getSex());
		cv.put(DbTool.USER_WEIGHT, user.getWeight());
		cv.put(DbTool.USER_NAME, user.getUserName());
		row=db.insert(DbTool.USER_TABLENAME, null, cv);
		return row;	
	}
	
	/**
	 * Writes the same six columns as insertUser, keyed on _id. A null getter value is stored as
	 * NULL.
	 */
	public void updateUser(User user){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String where = DbTool.USER_ID + "=?";
		String[] whereValue = { user.getId() };
		ContentValues cv = new ContentValues();
		cv.put(DbTool.USER_AGE,user.getAge());
		cv.put(DbTool.USER_HEIGHT, user.getHeight());
		cv.put(DbTool.USER_PIC,user.getImageUrl());
		cv.put(DbTool.USER_GENDER, user.getSex());
		cv.put(DbTool.USER_WEIGHT, user.getWeight());
		cv.put(DbTool.USER_NAME, user.getUserName());
		db.update(DbTool.USER_TABLENAME, cv, where, whereValue);
	}
	
	//检查设备表是否存在
	public boolean checkDeviceTable(){
		
		
		// Counts sqlite_master entries of type table with the device table name. The name is
		// concatenated into the SQL, not bound as a parameter.
		Cursor cursor =this.getReadableDatabase().rawQuery("select count(*) from sqlite_master where type='table' and name='"+DbTool.DEVICE_TABLENAME+"'", null);
		
		
		// count(*) yields a single row, so moveToFirst succeeds and column 0 holds 0 or 1. The
		// moveToFirst check also keeps an empty cursor from being read.
		boolean exists = cursor.moveToFirst() && cursor.getInt(0)>0;
		cursor.close();
		return exists;
	}
	
	//检查User是否存在
	public boolean checkUser(){
    	// Fetches every user row just to count them. exists is true for one or more rows.
    	Cursor cursor=this.getReadableDatabase().rawQuery("select * from "+DbTool.USER_TABLENAME, null);
    	  	
    	boolean exists = cursor.getCount()>0;
    	cursor.close();
    	return exists;
	}
	
	//获取User
	public Cursor getUser(){
		// With no where or order clause, the caller gets every user row in SQLite's storage order
		// and must close the cursor.
		Cursor cursor=this.getReadableDatabase().rawQuery("select * from "+DbTool.USER_TABLENAME, null);
		return cursor;
	}
	
	/**
	 * Writes all sixteen value columns, including the private maxheart column. Returns the new _id
	 * or -1 on failure.
	 */
	public long insertSport(Sport sport){
		long row=0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DbTool.SPORT_TYPE, sport.getType());
		cv.put(DbTool.SPORT_AVESPEED, sport.getAveSpeed());
		cv.put(DbTool.SPORT_MAXSPEED, sport.getMaxSpeed());
		cv.put(DbTool.SPORT_MINSPEED, sport.getMinSpeed());
		cv.put(DbTool.SPORT_DISTANCE,sport.getDistance());
		cv.put(DbTool.SPORT_HEARTSATE, sport.getHeartSate());
		cv.put(DbTool.SPORT_CALORIES, sport.getCalories());
		cv.put(DbTool.SPORT_DIRECTION, sport.getDirection());
		cv.put(DbTool.SPORT_ALTITIDE, sport.getAltitide());
		cv.put(DbTool.SPORT_POSITION, sport.getPosition());
		cv.put(DbTool.SPORT_DATEID, sport.getDateId());
		cv.put(DbTool.SPORT_CITY, sport.getCity());
		cv.put(DbTool.SPORT_WEATHER, sport.getWeather());
		cv.put(DbTool.SPORT_SPEED, sport.getSpeed());
		cv.put(DbTool.SPORT_TIME, sport.getTime());
		cv.put(DbTool.SPORT_MAXHEART, sport.getMaxHeartSate());
		row=db.insert(DbTool.SPORT_TABLENAME, null, cv);
		return row;
	}
	
	/**
	 * Overwrites all sixteen columns of the row whose _id equals sport.getId(). Any field that is
	 * null in the Sport becomes NULL in the row.
	 */
	public void updateSport(Sport sport){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DbTool.SPORT_ID + "=?";
		String[] whereValue = { sport.getId() };
		ContentValues cv = new ContentValues();
		cv.put(DbTool.SPORT_TYPE, sport.getType());
		cv.put(DbTool.SPORT_AVESPEED, sport.getAveSpeed());
		cv.put(DbTool.SPORT_MAXSPEED, sport.getMaxSpeed());
		cv.put(DbTool.SPORT_MINSPEED, sport.getMinSpeed());
		cv.put(DbTool.SPORT_DISTANCE,sport.getDistance());
		cv.put(DbTool.SPORT_HEARTSATE, sport.getHeartSate());
		cv.put(DbTool.SPORT_CALORIES, sport.getCalories());
		cv.put(DbTool.SPORT_DIRECTION, sport.getDirection());
		cv.put(DbTool.SPORT_ALTITIDE, sport.getAltitide());
		cv.put(DbTool.SPORT_POSITION, sport.getPosition());
		cv.put(DbTool.SPORT_DATEID, sport.getDateId());
		cv.put(DbTool.SPORT_CITY, sport.getCity());
		cv.put(DbTool.SPORT_WEATHER, sport.getWeather());
		cv.put(DbTool.SPORT_SPEED, sport.getSpeed());
		cv.put(DbTool.SPORT_TIME, sport.getTime());
		cv.put(DbTool.SPORT_MAXHEART, sport.getMaxHeartSate());
		db.update(DbTool.SPORT_TABLENAME, cv, where, whereValue);
	}
	
	//按ID倒序获取运动记录
	public Cursor getSportList(){
		// Autoincrement ids only grow, so descending _id lists the most recently inserted sessions
		// first. The caller closes the cursor.
		Cursor cursor=this.getReadableDatabase().rawQuery("select * from "+DbTool.SPORT_TABLENAME+" order by "+DbTool.SPORT_ID+" desc", null);
		return cursor;
	}
	
	/**
	 * _id is the primary key, so the cursor holds zero or one row. The caller must close it.
	 */
	public Cursor  getSportByID(String id){
		SQLiteDatabase db = this.getWritableDatabase();

		String sql = "select * from " + SPORT_TABLENAME + " where "+SPORT_ID+"=?";
		Cursor rec=db.rawQuery(sql, new String[] { String.valueOf(id) });	
		return rec;
	}
	
	/**
	 * Deletes only the sport row. Track rows carrying this id in sportid stay until deleteTrack is
	 * called with the same id.
	 */
	public void deleteSport(String id){
		SQLiteDatabase db = this.getWritableDatabase();

		String where = DbTool.SPORT_ID + "=?";
		String[] whereValue = { id };
		db.delete(DbTool.SPORT_TABLENAME, where, whereValue);
	}
	
	/**
	 * The sport id from getSportID goes into the sportid column. That link is what groups points
	 * for getTrackByID.
	 */
	public long insertTrack(TrackInfo track){
		long row=0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DbTool.TRACK_DIRECTION,track.getDirection());
		cv.put(DbTool.TRACK_SPEED,track.getSpeed());
		cv.put(DbTool.TRACK_ALTITIDE, track.getAltitide());
		cv.put(DbTool.TRACK_LONGITUDE,track.getLongitude());
		cv.put(DbTool.TRACK_LATITUDE, track.getLatitude());
		cv.put(DbTool.TRACK_TIME, track.getTime());
		cv.put(DbTool.TRACK_SPORT_ID, track.getSportID());
		row=db.insert(DbTool.TRACK_TABLENAME, null, cv);
		return row;
	}
	
	/**
	 * Keyed on the track's own _id, unlike getTrackByID and deleteTrack, which key on sportid.
	 */
	public void updateTrack(TrackInfo track){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DbTool.TRACK_ID + "=?";
		String[] whereValue = { track.getId() };
		ContentValues cv = new ContentValues();
		cv.put(DbTool.TRACK_DIRECTION,track.getDirection());
		cv.put(DbTool.TRACK_SPEED,track.getSpeed());
		cv.put(DbTool.TRACK_ALTITIDE, track.getAltitide());
		cv.put(DbTool.TRACK_LONGITUDE,track.getLongitude());
		cv.put(DbTool.TRACK_LATITUDE, track.getLatitude());
		cv.put(DbTool.TRACK_TIME, track.getTime());
		cv.put(DbTool.TRACK_SPORT_ID, track.getSportID());
		db.update(TRACK_TABLENAME, cv, where, whereValue);
	}
	
	/**
	 * Filters on sportid rather than the track's _id, returning every point of one sport in
	 * storage order. The caller closes the cursor.
	 */
	public Cursor getTrackByID(String sportId){
		SQLiteDatabase db = this.getWritableDatabase();

		String sql = "select * from " + TRACK_TABLENAME + " where "+DbTool.TRACK_SPORT_ID+"=?";
		Cursor rec=db.rawQuery(sql, new String[] { String.valueOf(sportId) });	
		return rec;
	}
	
	/**
	 * Deletes all track points of the given sport at once. Zero matches is not an error.
	 */
	public void deleteTrack(String sportId){
		SQLiteDatabase db = this.getWritableDatabase();

		String where = DbTool.TRACK_SPORT_ID + "=?";
		String[] whereValue = { sportId };
		db.delete(DbTool.TRACK_TABLENAME, where, whereValue);
	}
	
	
	/**
	 * Stores the three strings as given and returns the new _id or -1. It does not check for an
	 * identical existing row; getFaceBook can detect one first.
	 */
	public long insertFacebook(String viewId,String time,String unsee){
		long row=0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DbTool.FACEBOOK_VIEW_ID,viewId);
		cv.put(DbTool.FACEBOOK_TIME,time);
		cv.put(DbTool.FACEBOOK_UNSEE,unsee);
		
		row=db.insert(DbTool.FACEBOOK_TABLENAME, null, cv);
		return row;
	}
	
	/**
	 * A row matches only when all three columns equal the arguments exactly. A null argument
	 * becomes the text "null" through String.valueOf.
	 */
	public Cursor  getFaceBook(String viewId,String time,String unsee){
		SQLiteDatabase db = this.getWritableDatabase();

		String sql = "select * from "+FACEBOOK_TABLENAME+" where "+DbTool.FACEBOOK_VIEW_ID+"=? and "+DbTool.FACEBOOK_TIME+"=? and "+DbTool.FACEBOOK_UNSEE+"=?";
		Cursor rec=db.rawQuery(sql, new String[] { String.valueOf(viewId), String.valueOf(time), String.valueOf(unsee) });	
		return rec;
	}
}
