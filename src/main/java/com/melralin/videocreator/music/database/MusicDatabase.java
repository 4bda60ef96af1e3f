/*
 * Stores music entries in an SQLite file on external storage, in two tables: one for songs found
 * on the device and one for songs listed online along with their download state. openDatabase must
 * run first because it builds the inner helper; while the helper is null, which is also the state
 * after close, every other method does nothing or returns -1 or null. The helper opens the file
 * lazily on the first getReadableDatabase or getWritableDatabase call and creates the tables on
 * that first open. Errors are caught inside each method, not thrown to the caller.
 */
package com.melralin.videocreator.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.melralin.videocreator.music.database.MusicInfo.MusicSource;

import java.io.File;
import java.util.ArrayList;

public class MusicDatabase {
	
	/**
	 * Null until openDatabase succeeds and again after close; each data method checks it before
	 * touching the database.
	 */
	private DbHelper dbHelper;
	private boolean opened = false;
	
	public MusicDatabase() {
		
	}
	
	/**
	 * The file lives under a dot-prefixed folder at the storage root: path "app" with databaseName
	 * "music.db" gives "<storage>/.app/music.db". The existence check only logs; a missing file
	 * gets both tables on first use. Returning true means only that the helper was built, not that
	 * the file could be opened.
	 */
	public boolean openDatabase(Context context,String path ,String databaseName) {
		boolean ret = false;
		try {
			String sdPath = Environment.getExternalStorageDirectory().toString();
			File file = new File(sdPath + "/." + path+"/"+databaseName);
			Log.i("MusicSQLite", file.getAbsolutePath());
			if(!file.exists()) {
				Log.i("MusicSQLite", databaseName+" is not exist!!!!");
			} else {
				Log.i("MusicSQLite", databaseName+" is exist!!!!");
			}
			// Version 3 is passed on each open, so a file stored with a lower version goes through
			// onUpgrade.
			dbHelper = new DbHelper(context, file.getAbsolutePath(), null, 3);
			opened = true;
			ret = true;
		} catch (Exception e) {
			
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean isOpened() {
		return opened;
	}
	
	/**
	 * Returns the new row id, or -1 when the database is not open or the insert fails.
	 */
	public long insertLocalMusic(String name,int duration,String path) {
		long ret = -1;
		if(dbHelper != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("name", name);
				values.put("duration", duration);
				values.put("path", path);
				ret = db.insert("music_table", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	
	/**
	 * Inserts only when no row already has this musicId, so a repeated id returns -1 and leaves
	 * the first row as it was.
	 */
	public long insertOnlineMusic(int musicId,String name,int duration,String path,String url,int downstatus) {
		Cursor c = null;
		long ret = -1;
		if(dbHelper != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String sql = "select music_id from online_music_table where music_id="+musicId;
				c = db.rawQuery(sql, null);
				if(c != null && c.getCount() <= 0) {
					ContentValues values = new ContentValues();
					values.put("music_id", musicId);
					values.put("name", name);
					values.put("duration", duration);
					values.put("path", path);
					values.put("url", url);
					values.put("down_status", downstatus);
					ret = db.insert("online_music_table", null, values);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c != null) {
					c.close();
				}
			}
		}
		return ret;
	}
	public void updateOnlineMusic(int musicId,int downstatus,String path) {
		
		if(dbHelper != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// The two ints are written into the SQL text while path is bound through the ?
				// placeholder. Every row with this musicId is updated.
				String sql = "update online_music_table set path=?"+",down_status="+downstatus+" where music_id="+musicId;
				db.execSQL(sql,new String[]{path});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns null when the database is not open or the query throws before the list is built;
	 * otherwise a list, empty if the table has no rows.
	 */
	public ArrayList<MusicInfo> getLocalMusicList() {
		ArrayList<MusicInfo> musicList = null;
		Cursor c = null;
		if(dbHelper != null) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// Sorting by id descending puts the most recently inserted song first.
				c = db.query("music_table", new String[]{"name","duration","path"}, null, new String[]{}, null, null, " id desc ");
				if(c != null) {
					musicList = new ArrayList<MusicInfo>(); 
					while(c.moveToNext()) {
						MusicInfo musicInfo = new MusicInfo();
						musicInfo.setTitle(c.getString(c.getColumnIndex("name")));
						musicInfo.setDuration(c.getInt(c.getColumnIndex("duration")));
						musicInfo.setPath(c.getString(c.getColumnIndex("path")));
						musicInfo.setSource(MusicSource.LOCAL_SD);
						musicList.add(musicInfo);
					}
				}
			} catch (Exception e) {
			} finally {
				if(c!=null && !c.isClosed()) {
					c.close();
				}
			}
		}
		return musicList;
	}
	
	public ArrayList<MusicInfo> getOnlineMusicList() {
		ArrayList<MusicInfo> musicList = null;
		Cursor c = null;
		if(dbHelper != null) {
			Log.d("MusicSQLite", "getOnlineMusicInfo: dbhelper is not null");
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				c = db.rawQuery("select * from online_music_table", null);
				if(c != null) {
					musicList = new ArrayList<MusicInfo>(); 
					while(c.moveToNext()) {
						MusicInfo musicInfo = new MusicInfo();
						musicInfo.setId(c.getInt(c.getColumnIndex("music_id")));
						musicInfo.setTitle(c.getString(c.getColumnIndex("name")));
						musicInfo.setDuration(c.getInt(c.getColumnIndex("duration")));
						musicInfo.setPath(c.getString(c.getColumnIndex("path")));
						musicInfo.setUrl(c.getString(c.getColumnIndex("url")));
						musicInfo.setDownStatus(c.getInt(c.getColumnIndex("down_status")));
						musicInfo.setSource(MusicSource.LOCAL_SD);
						// A row with down_status 0 whose file is no longer on disk is left out of
						// the result; its status is changed only on the object that is dropped,
						// not in the table.
						if(musicInfo.getDownStatus() == 0) {
							if(!fileExists(musicInfo.getPath())) {
								musicInfo.setDownStatus(1);
								continue;
							}
						}
						musicList.add(musicInfo);
						
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c!=null && !c.isClosed()) {
					c.close();
				}
			}
		}
		return musicList;
	}
	
	private boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	public void clearLocalMusic() {
		if(dbHelper != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// A null where clause deletes every row of music_table.
				db.delete("music_table", null, new String[]{});
			} catch (Exception e) {
			}
		}
	}
	
	public void deleteLocalMusic(String name) {
		if(dbHelper != null) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Every row with this exact name is removed, so songs sharing a name all go
				// together.
				db.delete("music_table", "name=?", new String[]{name});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * After this, isOpened is false and openDatabase must be called again before any other method
	 * has an effect.
	 */
	public void close() {
		if(dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		opened = false;
	}
	
	/**
	 * Both statements use "if not exists", so this runs on creation and on upgrade alike; on
	 * upgrade it only adds a missing table and keeps existing rows.
	 */
	private void createTables(SQLiteDatabase db) {
		if(db != null) {
			createMusicTable(db);
			createOnlineMusicTable(db);
		}
	}
	
	/**
	 * music_table fields: id,name,duration,path,comment
	 * @param db
	 */
	private void createMusicTable(SQLiteDatabase db) {
		if(db != null) {
			try {
				String sql = "create table if not exists music_table(id INTEGER PRIMARY KEY autoincrement,"
						+ "name varchar(30),duration int,path varchar(100),comment varchar(10))";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * online_music_table fields: id,music_id,name,duration,path,url,down_status,comment
	 * @param db
	 */
	private void createOnlineMusicTable(SQLiteDatabase db) {
		if(db != null) {
			try {
				String sql = "create table if not exists online_music_table(id INTEGER PRIMARY KEY autoincrement,music_id int," +
						"name varchar(30),duration int,path varchar(100),url varchar(100),down_status int,comment varchar(10))";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int paramInt1, int paramInt2) {
			// An upgrade does not alter or drop existing tables.
			try {
				createTables(db);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
