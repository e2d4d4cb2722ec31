/*
 * Stores saved login accounts in one SQLite table through a process-wide singleton that opens a
 * writable database once and reuses it for every query. SdkAccount is the row model:
 * buildSdkAccountFromCursor reads a row, passing the name and token columns through
 * SE.DO_DECRYPT_BASE64, and toContentValues builds a row, passing them through
 * SE.DO_ENCRYPT_BASE64. The read methods return rows newest first by last_login_time and skip rows
 * whose token comes back empty. Updates and deletes pick rows by user_id.
 */
package com.torrevan.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.log.LogUtils;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	private static final String CMGE_DB = "edf_sdk_db";//sdk 信息
	/**
	 * Raising this runs onUpgrade, which only re-runs the create-if-not-exists statement, so an
	 * existing table keeps its old columns.
	 */
	private static final int DB_VERSION = 1;
	
	public static final String TABLE_NAME = "edf_sdk_account";
	public static final String USERID = "user_id";//用户id
	public static final String USERNAME = "user_name";//用户名称
	public static final String PASSWORD = "user_password";//用户密码
	public static final String TOKEN = "user_token";//用户token
	public static final String LOGIN_COUNT = "login_count";//登陆次数
	public static final String LOGIN_TYPE = "login_type";//登陆方式
	public static final String AGREEMENT_PRIVACY = "agreement_privacy";//隐私协议
	public static final String LASTLOGINTIME = "last_login_time";//最后一次登陆时间

	/**
	 * volatile lets the double-checked locking in getDatabaseInstance publish a fully built helper
	 * to other threads.
	 */
	private static volatile DBHelper instance;
	/**
	 * Opened once in the constructor and shared by every query and write on this instance.
	 */
	private SQLiteDatabase db;

	private DBHelper(Context context) {
		super(context, CMGE_DB, null, DB_VERSION);
		// 这里创建数据库对象会调用 onCreate
		db = getWritableDatabase();
	}

	/**
	 * Only the first call's context builds the helper; later calls get the same instance whatever
	 * context they pass.
	 */
	public static DBHelper getDatabaseInstance(Context context) {
		if (instance == null) {
			synchronized (DBHelper.class) {
				if (instance == null) {
					instance = new DBHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 创建时操作
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// user_id has no unique constraint, so the table allows several rows for one user;
		// insertNewAccount adds a row without checking, and isAccountPresent can be asked first.
		db.execSQL("create table if not exists "
				+ TABLE_NAME
				+ " ( _id integer primary key autoincrement , "
				+ USERID
				+ " varchar(100),"
				+ USERNAME
				+ " varchar(100),"
				+ PASSWORD
				+ " varchar(100),"
				+ TOKEN
				+ " varchar(100),"
				+ LOGIN_TYPE
				+ " integer, "
				+ LOGIN_COUNT
				+ " integer, "
				+ AGREEMENT_PRIVACY
				+ " integer, "
				+ LASTLOGINTIME
				+ " integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Returns rows newest first, keeping those whose token reads back non-empty; unlike
	 * getAllValidAccounts, rows with user_id 0 are kept. An empty table gives an empty list.
	 */
	public ArrayList<SdkAccount> getAllAccounts() {
		ArrayList<SdkAccount> list = new ArrayList<SdkAccount>();

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				LASTLOGINTIME + " desc");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SdkAccount account = SdkAccount
						.buildSdkAccountFromCursor(cursor);
				if (account != null) {
					if (!TextUtils.isEmpty(account.userToken)) {
						LogUtils.d("DBHelper.getAllAccounts() - ",
								account.toString());
						list.add(account);
					}
				}
				cursor.moveToNext();
			}
		}

		cursor.close();
		return list;
	}
	
	// 从数据库中获取有效的account， 要求存在userId和usertoken两个参数
	public ArrayList<SdkAccount> getAllValidAccounts() {
		ArrayList<SdkAccount> list = new ArrayList<SdkAccount>();

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				LASTLOGINTIME + " desc");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SdkAccount account = SdkAccount.buildSdkAccountFromCursor(cursor);
				if (null != account) {
					// Both a non-zero user id and a non-empty token are required.
					if (0L != account.userId && !TextUtils.isEmpty(account.userToken)) {
						LogUtils.d("DBHelper.getAllValidAccounts() - " ,
								account.toString());
						list.add(account);
					}
				}
				cursor.moveToNext();
			}
		}

		cursor.close();
		return list;
	}

	// 始终查询 login_type 为 8 的账号，参数不参与查询
	public SdkAccount getLatestTouristAccount(int loginType) {
		SdkAccount retAccount = null;

		Cursor cursor = db.query(TABLE_NAME, null, LOGIN_TYPE + "=?",
				new String[]{"8"}, null, null, LASTLOGINTIME + " desc");

		// Takes the newest matching row. The id and token check below only decides whether it is
		// logged, so the returned account may have id 0 or an empty token. Null comes back when no
		// row has login_type 8.
		if (cursor.moveToFirst()) {
			retAccount = SdkAccount.buildSdkAccountFromCursor(cursor);
			if (null != retAccount) {
				if (0L != retAccount.userId && !TextUtils.isEmpty(retAccount.userToken)) {
					LogUtils.d("DBHelper.getLatestTouristAccount() - ", retAccount.toString());
				}
			}
		}
		cursor.close();

		return retAccount;
	}

	public boolean isAccountPresent(SdkAccount account) {
		boolean result = false;
		if (account != null) {
			// isEmpty treats only user id 0 as empty; the default id Long.MIN_VALUE passes and is
			// looked up as "-9223372036854775808".
			if (!account.isEmpty()) {
				String userId = String.valueOf(account.userId);

				Cursor cursor = db.query(TABLE_NAME, null, USERID + "=?",
						new String[]{userId}, null, null, null);
				int count = cursor.getCount();
				cursor.close();
				result = count >= 1 ? true : false;
			}
		}

		return result;
	}
	
	// 当检测到user_id 和 username不同时插入新行
	public long insertNewAccount(SdkAccount account) {
		// Returns the new row id, or -1 when the account is null or empty or the insert fails.
		long retID = -1;

		if (account != null) {
			if (!account.isEmpty()) {
				try {
					// toContentValues leaves user_id out when the id is not positive, so an
					// account still holding Long.MIN_VALUE is stored with a null user_id.
					retID = db.insert(TABLE_NAME, null, account.toContentValues());
					if (retID > 0) {
						LogUtils.d("DBHelper.insertNewAccount() - "
								+ account.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return retID;
	}
	
	public int updateAccount(SdkAccount account) {
		// Returns how many rows with this user_id were rewritten, 0 when none match, or -1 when
		// the account is null or empty or the update throws; every matching row receives the same
		// values.
		int retCount = -1;

		if (account != null) {
			if (!account.isEmpty()) {
				try {
					LogUtils.d("DBHelper.updateAccount() - ",
							account.toString());
					String userId = String.valueOf(account.userId);
					retCount = db.update(TABLE_NAME,
							account.toContentValues(), USERID + "=?",
							new String[]{userId});
					if (retCount > 0) {
						LogUtils.d("DBHelper.updateAccount(...)",
								"update a record");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return retCount;
	}

	/***
	 * 通过用户id删除用户信息
	 * 
	 * @param userId
	 * @return
	 */
	public boolean deleteAccountByUserId(String userId) {
		boolean retBoolean = false;
		if (TextUtils.isEmpty(userId)) {
			return false;
		} else {
			// True when at least one row was deleted; an empty id deletes nothing.
			int count = db.delete(TABLE_NAME, USERID + "=?",
					new String[] { userId });
			retBoolean = count>0?true:false;
		}

		return retBoolean;
	}
	
	/**
	 * 删除所有用户数据
	 * @return
	 */
	public boolean deleteAllAccounts(){
		// An already empty table gives false.
		int count = db.delete(TABLE_NAME, null,null);
		return count>0?true:false;
	}

	/**
	 * Row model. compareTo orders by last login time, newest first: with times 200 and 100, the
	 * 200 account compares as -1 and sorts ahead.
	 */
	public static class SdkAccount implements Comparable<SdkAccount> {
		/**
		 * Long.MIN_VALUE marks an id that was never set; isEmpty does not treat it as empty, and
		 * toContentValues leaves it out.
		 */
		public long userId = Long.MIN_VALUE;
		public String userName = "";
		public String userPassword = "";
		public String userToken = "";
		public int loginType;
		/**
		 * A value of 0 here makes toContentValues stamp the current time on write.
		 */
		public long lastLoginTime = 0;
		public int loginCount = 1;
		public boolean isAgreementPrivacy; //隐私政策

		public static SdkAccount buildSdkAccountFromCursor(Cursor cursor) {
			SdkAccount account = null;
			// Gives null for a null cursor or one already past the last row. userPassword and
			// loginCount are not read, so they keep their defaults, and any positive
			// agreement_privacy value reads as true.
			if (null != cursor && !cursor.isAfterLast()) {
				account = new SdkAccount();
				account.userId = cursor.getLong(cursor.getColumnIndex(USERID));
				account.userName = SE.DO_DECRYPT_BASE64(cursor
						.getString(cursor.getColumnIndex(USERNAME)));
				account.userToken = SE.DO_DECRYPT_BASE64(cursor
						.getString(cursor.getColumnIndex(TOKEN)));
				account.loginType = cursor.getInt(cursor.getColumnIndex(LOGIN_TYPE));
				account.lastLoginTime = cursor.getLong(cursor.getColumnIndex(LASTLOGINTIME));
				account.isAgreementPrivacy = cursor.getInt(cursor.getColumnIndex(AGREEMENT_PRIVACY))>0?true:false;
			}

			return account;
		}

		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();

			if (this.userId > 0) {
				values.put(USERID, this.userId);
			}
			values.put(USERNAME, SE.DO_ENCRYPT_BASE64(userName));
			values.put(TOKEN, SE.DO_ENCRYPT_BASE64(userToken));
			values.put(LOGIN_TYPE, loginType);
			if(isAgreementPrivacy){
				values.put(AGREEMENT_PRIVACY, 1);
			} else {
				values.put(AGREEMENT_PRIVACY, 0);
			}
			// A time of 0 becomes the current time in milliseconds, which puts the account at the
			// front of the newest-first queries.
			if (lastLoginTime == 0) {
				values.put(LASTLOGINTIME, System.currentTimeMillis());
			} else {
				values.put(LASTLOGINTIME, lastLoginTime);
			}
			return values;
		}

		// 密码和token不输出明文
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(USERID + "=").append(this.userId).append(" ");
			sb.append(USERNAME + "=").append(this.userName).append(" ");
			sb.append(PASSWORD + "=").append(TextUtils.isEmpty(this.userPassword) ? "" : "***").append(" ");
			sb.append(TOKEN + "=").append(TextUtils.isEmpty(this.userToken) ? "" : "***").append(" ");
			sb.append(LOGIN_TYPE + "=").append(this.loginType).append(" ");
			sb.append(LOGIN_COUNT + "=").append(this.loginCount).append("");
			sb.append(AGREEMENT_PRIVACY+"=").append(this.isAgreementPrivacy).append("  ");
			sb.append(LASTLOGINTIME + "=").append(this.lastLoginTime)
					.append("\n");
			return sb.toString();
		}

		public boolean isEmpty() {
			boolean res = false;
			// Only an id of exactly 0 counts as empty; negative ids, including the default, do
			// not.
			if (this.userId == 0L) {
				res = true;
			}
			return res;
		}

		@Override
		public int compareTo(SdkAccount another) {
			return Long.compare(another.lastLoginTime, this.lastLoginTime);
		}

		public long getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserPassword() {
			return userPassword;
		}

		public String getUserToken() {
			return userToken;
		}

		public int getLoginType() {
			return loginType;
		}

		public long getLastLoginTime() {
			return lastLoginTime;
		}

		public int getLoginCount(){
			return loginCount;
		}

		public boolean isAgreementPrivacy() {
			return isAgreementPrivacy;
		}
	}

}
