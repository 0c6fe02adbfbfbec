/*
 * Reads and writes remembered logins in the user table through the shared UserDatabaseHelper.
 * getInstance caches one service on the EdkApplication object. checkUser looks a user up by name,
 * and checkLastLoginUser finds the most recent login within the last month. saveUser inserts or
 * updates a row and stamps the current time, and logout turns auto-login off. Every statement is a
 * StringTemplate filled by loadAttributes, with values passed as bind arguments.
 */
package com.mitetia.si.edkserviceapp.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.stringtemplate.v4.ST;

public class UserPersistenceService {

	private Context context;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private UserPersistenceService(Context context) {
		this.context = context;
	}

	public static UserPersistenceService getInstance(Context context) {
		UserPersistenceService instance = null;
		if (context != null) {
			EdkApplication app = (EdkApplication) context.getApplicationContext();
			if ((instance = app.getUserPersistenceService()) == null) {
				instance = new UserPersistenceService(app);
				app.setUserPersistenceService(instance);
			}
		}

		return instance;
	}

	public User checkUser(String username) {
		User user = null;

		// Null or empty names skip the database entirely and return null.
		if (!Strings.isNullOrEmpty(username)) {
			SQLiteDatabase database = UserDatabaseHelper.getInstance(context).getWritableDatabase();
			ST sql = UserDatabaseHelper.loadAttributes(new ST("select <username>, <password>, <autoLogin>, <loginTime> from <tableName> where <username> = ?"));
			Cursor cursor = database.rawQuery(sql.render(), new String[] { username });
			// Only the first matching row is read, and the column names come from the same
			// constants the select used.
			if (cursor != null && cursor.moveToFirst()) {
				user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex(UserDatabaseHelper.FIELD_USERNAME)));
				user.setPassword(cursor.getString(cursor.getColumnIndex(UserDatabaseHelper.FIELD_PASSWORD)));
				user.setAutoLogin(cursor.getString(cursor.getColumnIndex(UserDatabaseHelper.FIELD_AUTO_LOGIN)));
				user.setLoginTime(cursor.getString(cursor.getColumnIndex(UserDatabaseHelper.FIELD_LOGIN_TIME)));
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return user;
	}

	public User checkLastLoginUser() {
		User user = null;

		SQLiteDatabase database = UserDatabaseHelper.getInstance(context).getWritableDatabase();
		// Login times are stored in the yyyy-MM-dd HH:mm:ss.SSS form that SQLite's datetime
		// accepts. A row qualifies while its login time plus one month is still later than now,
		// and the newest such row comes first.
		ST sql = UserDatabaseHelper.loadAttributes(new ST("select <username>, <password>, <autoLogin>, <loginTime> from <tableName> "
				+ "where datetime(<loginTime>, '+1 month') > datetime('now') order by datetime(<loginTime>) desc"));
		Cursor cursor = database.rawQuery(sql.render(), new String[] {});
		if (cursor != null && cursor.moveToFirst()) {
			user = new User();
			user.setUsername(cursor.getString(cursor.getColumnIndex(UserDatabaseHelper.FIELD_USERNAME)));
			user.setPassword(cursor.getString(cursor.getColumnIndex(UserDatabaseHelper.FIELD_PASSWORD)));
			user.setAutoLogin(cursor.getString(cursor.getColumnIndex(UserDatabaseHelper.FIELD_AUTO_LOGIN)));
			user.setLoginTime(cursor.getString(cursor.getColumnIndex(UserDatabaseHelper.FIELD_LOGIN_TIME)));
		}
		if (cursor != null) {
			cursor.close();
		}

		return user;
	}

	public void saveUser(String username, String password, boolean autoLogin) {
		SQLiteDatabase database = UserDatabaseHelper.getInstance(context).getWritableDatabase();
		ST sqlCheck = UserDatabaseHelper.loadAttributes(new ST("select * from <tableName> where <username> = ?"));
		Cursor cursor = database.rawQuery(sqlCheck.render(), new String[] { username });
		// The count of existing rows decides between update and insert. The cursor is closed
		// before either write.
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			ST sql = UserDatabaseHelper.loadAttributes(new ST("update <tableName> set <password> = ?, <autoLogin> = ?, <loginTime> = ? where <username> = ?"));
			// Auto-login is stored as the text "true" or "false". The login time is formatted with
			// the shared date format so that the month window in checkLastLoginUser can parse it.
			database.execSQL(sql.render(), new Object[] { password, Boolean.toString(autoLogin), getDateFormat().format(new Date()), username });
		} else {
			ST sql = UserDatabaseHelper
					.loadAttributes(new ST("insert into <tableName>(<username>, <password>, <autoLogin>, <loginTime>) values (?, ?, ?, ?)"));
			database.execSQL(sql.render(), new Object[] { username, password, Boolean.toString(autoLogin), getDateFormat().format(new Date()) });
		}
	}

	public void logout() {
		SQLiteDatabase database = UserDatabaseHelper.getInstance(context).getWritableDatabase();
		// There is no where clause, so auto-login is cleared for every stored user, not just the
		// current one.
		ST sql = UserDatabaseHelper.loadAttributes(new ST("update <tableName> set <autoLogin> = ?"));
		database.execSQL(sql.render(), new Object[] { Boolean.toString(false) });
	}

	public static SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

}
