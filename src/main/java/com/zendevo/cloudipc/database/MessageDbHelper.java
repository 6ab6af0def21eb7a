/*
 * Stores alarm messages, system messages, camera records and account info in one SQLite database
 * through a single shared helper. Callers get the helper from getInstance; each public method then
 * locks on that instance, opens the database, runs one operation and closes the database before
 * returning. Mac and user-tag lookups compare against values passed through CodeCipher.encrypt, so
 * rows only match if they were stored in that same encoded form. Failures are caught and reported
 * through the return value, such as false, -1, null or 0, instead of being thrown.
 */
package com.zendevo.cloudipc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AlarmMessage;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CodeCipher;

public class MessageDbHelper extends SQLiteOpenHelper {
	private Context appContext;
	/**
	 * Volatile so the double-checked null test in getInstance sees a fully built helper from any
	 * thread.
	 */
	private static volatile MessageDbHelper instance;
	
	public MessageDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
   		appContext = context;
	}
	
	public MessageDbHelper(Context context) {
		this(context, "", null, 1);
		appContext = context;
	}
	
	/**
	 * The first call's context is the one kept; later calls return the same helper whatever
	 * context they pass. Every instance method locks on this object, so this must run before any
	 * of them.
	 */
	public synchronized static MessageDbHelper getInstance(Context context) {
		if (instance == null) {
		    synchronized (MessageDbHelper.class) {
				if (instance == null) {
					instance = new MessageDbHelper(context);
				}
		    }
		}
		return instance;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created; IF NOT EXISTS
	 * keeps a repeated run harmless. The read columns default to 0 (unread) and createdate
	 * defaults to local time when a row is inserted.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized(db){
    		String msgSystemSql = "CREATE TABLE IF NOT EXISTS tab_systemmsg(" +
    				"seqno INTEGER PRIMARY KEY AUTOINCREMENT," +
    				"mac TEXT," +
    				"title TEXT," +
    				"message TEXT," +
    				"date TEXT," +
    				"times TEXT," +
    				"read INTEGER DEFAULT 0," +
    				"createdate TIMESTAMP DEFAULT (datetime('now', 'localtime'))," +
    				"usertag TEXT" +
    				")";
    		
    		String msgAlarmSql = "CREATE TABLE IF NOT EXISTS tab_alarmmsg(" +
    				"seqno INTEGER PRIMARY KEY AUTOINCREMENT," +
    				"type INTEGER," +
    				"mac TEXT," +
    				"title TEXT," +
    				"message TEXT," +
    				"date TEXT," +
    				"media TEXT," +
    				"mediaReseve TEXT," +
    				"times TEXT," +
    				"msgId TEXT," +
    				"read INTEGER DEFAULT 0," +
    				"createdate TIMESTAMP DEFAULT (datetime('now', 'localtime'))," +
    				"usertag TEXT," +
    				"mediaId TEXT," +
    				"mediaRes TEXT," +
    				"mediaPre TEXT" +
    				")";
    		
    		String cameraSql =  "CREATE TABLE IF NOT EXISTS tab_camera(" +
					"seqno INTEGER PRIMARY KEY AUTOINCREMENT," +
    				"userid TEXT," +
    				"mac TEXT," +
    				"uid TEXT," +
    				"usr TEXT," +
    				"pwd TEXT," +
    				"additionInfo TEXT," +
    				"ddns TEXT," +
    				"ddnsPort INTEGER," +
    				"ip TEXT," +
    				"ipPort INTEGER," +
    				"ipMediaPort INTEGER," +
    				"ipcID TEXT," +
    				"productType INTEGER," +
    				"deviceType INTEGER," +
    				"deviceName TEXT," +
    				"supportP2p INTEGER," +
    				"hasusertag INTEGER," +
    				"playtimes INTEGER," +
    				"createdate TIMESTAMP DEFAULT (datetime('now', 'localtime'))" +
					")";
    		
    		// userid is UNIQUE here, which is what gives insertOrReplace its replace behaviour for
    		// this table.
    		String fscUserInfoSql = "CREATE TABLE IF NOT EXISTS tab_fsc_userinfo(" +
					"seqno INTEGER PRIMARY KEY AUTOINCREMENT," +
    				"userid TEXT UNIQUE," +
    				"username TEXT," +
    				"zone TEXT," +
    				"url TEXT," +
    				"sendMsgUrl TEXT," +
    				"usertag TEXT," +
    				"storeUrl TEXT," +
    				"storeTag TEXT," +
    				"createdate TIMESTAMP DEFAULT (datetime('now', 'localtime'))" +
					")";
     		
    		db.execSQL(msgSystemSql);
    		db.execSQL(msgAlarmSql);
    		db.execSQL(cameraSql);
    		db.execSQL(fscUserInfoSql);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No schema migrations yet; only steps through the versions
		while (oldVersion < newVersion) {
			switch (oldVersion) {
				default:
					oldVersion++;
					break;
			}
		}
	}

	/**
	 * Skips the insert when a row with the same times, mac and current user tag already exists.
	 * The duplicate check uses the times and mac arguments, not the contents of values, so the two
	 * must agree. Returns true only when no match was found and the insert was issued; any
	 * exception leaves it false.
	 */
	public boolean insertIfAbsent(Context context, String tab, ContentValues values, String times, String mac) {
		synchronized (instance) {
			SQLiteDatabase db = null;
			boolean ret = false;
			Cursor c = null;

			try {
				db = getReadableDatabase();
				// The table name is concatenated into the SQL, while times, mac and user tag are
				// bound as arguments.
				c = db.rawQuery("select * from " + tab + " where times=? and mac=? and usertag=?",
						new String[] { String.valueOf(times), String.valueOf(CodeCipher.encrypt(mac)),
								String.valueOf(CodeCipher.encrypt(AccountManager.getInstance().getUserTag())) });
				if(c.moveToFirst()){ ret =false;}
				else{
					db = getWritableDatabase();
					db.insert(tab, null, values);
					ret = true;
				}

			} catch(Exception ex) {
				Logger.errorWithTrace("", "" + tab, ex);
			} finally{
				if (c != null && !c.isClosed()) {
					c.close();
				}

				if (db != null) {
					db.close();
				}
			}
			return ret;
		}
	}

	/**
	 * Returns false if opening the database or the insert throws.
	 */
	public boolean insert(String tab, ContentValues values) {
		synchronized (instance) {
			boolean ret = false;
			SQLiteDatabase db = null;
			
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				db.insert(tab, null, values);
				ret = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception ex) {
				Logger.errorWithTrace("", "" + tab, ex);
				ret = false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return  ret;
		}
	}
	
	/**
	 * Returns the new row id, or -1 if an exception was thrown. With CONFLICT_REPLACE, inserting a
	 * userid that already exists in tab_fsc_userinfo deletes the old row and inserts the new one,
	 * so the row gets a new seqno.
	 */
	public long insertOrReplace(String tab, ContentValues values) {
		synchronized (instance) {
						
			long ret = -1;
			SQLiteDatabase db = null;
			
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				ret = db.insertWithOnConflict(tab, null, values, db.CONFLICT_REPLACE);
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception ex) {
				ret = -1;
				Logger.errorWithTrace("", "" + tab, ex);
			} finally {
				if(db != null) {
					db.close();
				}
			}
			
			return ret;
		}
	}

	/**
	 * Runs one statement in its own transaction and returns false on any exception, without
	 * logging it.
	 */
	public boolean execSql(String sql) {
		synchronized (instance) {
		    boolean ret = false;
			SQLiteDatabase db = null;

			try {
				db = getWritableDatabase();
				db.beginTransaction();
				db.execSQL(sql);
				ret = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch(Exception ex) {
				ret =false;
			} finally {
				if(db != null) {
					db.close();
				}
			}
			return  ret;
		}
	}

	/**
	 * Same steps and return values as execSql.
	 */
	public boolean execSqlSafe(String sql) {
		synchronized (instance) {
		    boolean ret = false;
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				db.execSQL(sql);
				ret = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch(Exception ex) {
				ret =false;
			} finally {
				if(db != null) {
					db.close();
				}
			}
			return ret;
		}
	}

	/**
	 * All non-empty statements run in one transaction, in array order; null or empty entries are
	 * skipped. ret becomes true only after every statement has run, so a statement that throws, or
	 * a null array, yields false and the error is logged.
	 */
	public boolean execSqlBatch(String[] sql) {
		synchronized (instance) {
			boolean ret = false;
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				for (int i = 0; i < sql.length; i++) {
					if (!TextUtils.isEmpty(sql[i])) {
						db.execSQL(sql[i]);
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				ret = true;
			} catch (Exception e) {
				Logger.errorWithTrace("", "", e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return ret;
		}
	}
	
	/**
	 * condition is appended directly after the table name, so it must be empty or start with a
	 * clause such as a where or order by. Returns an empty array when nothing matches and null on
	 * any exception.
	 */
	public AlarmMessage[] getAlarmMessages(Context context,String condition)
	{
		synchronized (instance) {
			AlarmMessage[] array = null;
			SQLiteDatabase db = null;
			Cursor c = null;

			try {
				db = getReadableDatabase();
				String sql = ("select * from tab_alarmmsg " + condition);
				Logger.info("", "getAlarmMsg sql = " + sql);
				c = db.rawQuery(sql, null);
				
				Logger.info("", "getAlarmMsg c.getCount() = " + c.getCount());
				// The array is sized from the cursor count, so each row fills exactly one slot.
				array = new AlarmMessage[c.getCount()];
				int index = 0;
				
				if (c.moveToFirst()) {
					do {
						int seqno = c.getInt(c.getColumnIndex("seqno"));
						String times = c.getString(c.getColumnIndex("times"));
						AlarmMessage msg = new AlarmMessage(seqno);
						
						msg.setType(c.getInt(c.getColumnIndex("type")));
						// Only mac is decoded on read; title, message and the other text columns
						// are returned as stored. The media, mediaId, mediaRes, mediaPre, usertag
						// and createdate columns are not copied into the message.
						msg.setMac(CodeCipher.decrypt(c.getString(c.getColumnIndex("mac"))));
						msg.setTitle(c.getString(c.getColumnIndex("title")));
						msg.setMessage(c.getString(c.getColumnIndex("message")));
						msg.setDate(c.getString(c.getColumnIndex("date")));
						msg.setTimes(times);
						msg.setMsgId(c.getString(c.getColumnIndex("msgId")));
						// int plus String concatenates, so seqno 12 with times "3" gives the key
						// "123".
						msg.setUniqueKey(seqno+times);
						msg.setMediaReserve(c.getString(c.getColumnIndex("mediaReseve")));
						
						// Any non-zero read value counts as read.
						if (c.getInt(c.getColumnIndex("read")) == 0) {
							msg.setRead(false);
						} else {
							msg.setRead(true);
						}
						array[index] = msg;
						index++;
					} while (c.moveToNext());
				}	
			} catch(Exception ex) {
				array = null;
				Logger.errorWithTrace("", "getMemoryAlarmMsg", ex);
			} finally{
				if (c != null && !c.isClosed()) {
					c.close();
				}
	
				if (db != null) {
					db.close();
				}
			}
	
			return array;
		}
	}
	
	public AlarmMessage[] getAlarmMessageList(Context context, String condition) {
	  return getAlarmMessages(context, condition);
	}

	/**
	 * Counts unread alarm rows for this camera's mac under the current user tag by taking the
	 * cursor's row count. Returns 0 when nothing matches or when an exception is thrown, such as
	 * when camInfo is null.
	 */
	public int getUnreadAlarmCount(Context context, CameraInfo camInfo) {
	  synchronized (instance) {
	    int ret = 0;
	    SQLiteDatabase db = null;
	    Cursor c = null;

	    try {
	      db = getReadableDatabase();
	      String condition = "where mac=?  and usertag=? and read=0";
	      c = db.rawQuery("select * from tab_alarmmsg " + condition,
	          new String[] { String.valueOf(CodeCipher.encrypt(camInfo.getMac())),
	              String.valueOf(CodeCipher.encrypt(AccountManager.getInstance().getUserTag())) });
	      ret = c.getCount();
	    } catch(Exception ex) {
	      Logger.errorWithTrace("", "getMemoryAlarmMsg", ex);
	    } finally{
	      if (c != null && !c.isClosed()) {
			c.close();
		}

	      if (db != null) {
			db.close();
		}
	    }


	    return ret;
	  }
	}

	/**
	 * Removes every alarm message for this camera and the current user tag, read or unread.
	 */
	public void deleteAlarmMessages(Context context, CameraInfo camInfo) {
		synchronized (instance) {
			deleteWhere("tab_alarmmsg", "mac=? and usertag=?",
					new String[] { String.valueOf(CodeCipher.encrypt(camInfo.getMac())),
							String.valueOf(CodeCipher.encrypt(AccountManager.getInstance().getUserTag())) });
		}
	}
	
	public void deleteSystemMessages(Context context, CameraInfo camInfo) {
		synchronized (instance) {
			deleteWhere("tab_systemmsg", "mac=? and usertag=?",
					new String[] { String.valueOf(CodeCipher.encrypt(camInfo.getMac())),
							String.valueOf(CodeCipher.encrypt(AccountManager.getInstance().getUserTag())) });
		}
	}

	/**
	 * Returns true once the delete has run without throwing, even if no row matched.
	 */
	private boolean deleteWhere(String tab, String whereClause, String[] whereArgs) {
		synchronized (instance) {
			boolean ret = false;
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				db.delete(tab, whereClause, whereArgs);
				ret = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception ex) {
				ret = false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return ret;
		}
	}
}
