/*
 * Opens SQLite database sjsdk.db in a caller-given directory, creating the directory first; no
 * tables are created or migrated here.
 */
package com.nordevik.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class SJBaseDbHelper extends SQLiteOpenHelper {
	// 定义数据库名称
	public static final String DB_NAME = "sjsdk.db";
	public static final int VERSION = 1;
	
	public SJBaseDbHelper(Context context,String db_path){
		super(context,getMyDatabaseName(context,db_path),null,VERSION);
	}

	private static String getMyDatabaseName(Context context,String db_path){
		File file = new File(db_path);
		
		if(!file.exists()){
			file.mkdirs();
		}
		
		// The path is joined without a separator, so db_path needs a trailing slash: "/a/b/" gives
		// "/a/b/sjsdk.db".
		return db_path + DB_NAME ;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
