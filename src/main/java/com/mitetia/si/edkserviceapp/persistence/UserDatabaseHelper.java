/*
 * Defines the SQLite schema for a single table of saved logins and shares one helper per
 * application. getInstance stores the helper on the EdkApplication object so later calls reuse it.
 * onCreate renders the create-table statement with StringTemplate. loadAttributes fills the table
 * and column names into any template, which is how the persistence service builds all of its SQL
 * from the same constants.
 */
package com.mitetia.si.edkserviceapp.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitetia.si.edkserviceapp.application.EdkApplication;

import org.stringtemplate.v4.ST;

public class UserDatabaseHelper extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "edk_user";
	private static int DATABASE_VERSION = 1;
	public static String TABLE_NAME = "user";
	public static String FIELD_USERNAME = "username";
	public static String FIELD_PASSWORD = "password";
	public static String FIELD_AUTO_LOGIN = "auto_login";
	public static String FIELD_LOGIN_TIME = "login_time";

	private UserDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static UserDatabaseHelper getInstance(Context context) {
		UserDatabaseHelper instance = null;
		// A null context yields null. Otherwise the helper is built on the application context,
		// which outlives any single activity.
		if (context != null) {
			EdkApplication app = (EdkApplication) context.getApplicationContext();
			if ((instance = app.getUserDatabaseHelper()) == null) {
				instance = new UserDatabaseHelper(app);
				app.setUserDatabaseHelper(instance);
			}
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		ST sql = loadAttributes(new ST("create table if not exists <tableName> ("
				+ "<field:{f|<if(f.name)> <f.name><endif><if(f.type)> <f.type><endif><if(f.constraint)> <f.constraint><endif>}; separator=\",\">)"));
		sql.addAggr("field.{name, type, constraint}", FIELD_USERNAME, "text", "not null");
		sql.addAggr("field.{name, type, constraint}", FIELD_PASSWORD, "text", "not null");
		sql.addAggr("field.{name, type, constraint}", FIELD_AUTO_LOGIN, "text", "not null");
		sql.addAggr("field.{name, type, constraint}", FIELD_LOGIN_TIME, "text", "not null");
		// The primary-key clause is rendered first and then added as a field that has only a
		// constraint. The template's if-guards therefore emit just "primary key(username)" as the
		// last comma-separated item.
		sql.addAggr("field.{constraint}", loadAttributes(new ST("primary key(<username>)")).render());
		database.execSQL(sql.render());
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

	public static ST loadAttributes(ST template) {
		template.add("tableName", TABLE_NAME);

		template.add("username", FIELD_USERNAME);
		template.add("password", FIELD_PASSWORD);
		template.add("autoLogin", FIELD_AUTO_LOGIN);
		template.add("loginTime", FIELD_LOGIN_TIME);

		return template;
	}

}
