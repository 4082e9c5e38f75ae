/*
 * Keeps login account records in a local SQLite database with two tables of identical text
 * columns, one for normal accounts and one for tourist accounts, where the flags are stored as "1"
 * or "0". getInstance returns one shared instance, and init must be called on it before anything
 * else: it builds the helper, creates both tables, fills null isPhone and isSMRZSuccess values
 * with "0", and rewrites or deletes USER rows that have isTourist "1". Next, the add methods look
 * up the username through the search methods and then either insert a row or pass the values on to
 * the matching update method, while the read methods turn each row into an HYGameUserInfo. Each
 * public database method opens a writable database through the helper, keeps it in the shared db
 * field, and closes it before it returns.
 */
package com.nordevik.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDBManager {

    /**
     * Created on the first getInstance call. Because it is public and static, any code can read or
     * replace it directly.
     */
    public static UserDBManager userDBManager;

    private Context context;
    /**
     * Shared handle that every method reassigns on entry. Nested calls, such as add calling search
     * and then update, each reopen it and close it again, so no method can rely on a handle opened
     * by a caller.
     */
    private SQLiteDatabase db;
    /**
     * Assigned only in init, and every database method dereferences it, so calling any of them
     * before init throws a NullPointerException.
     */
    private SJBaseDbHelper dbDatabaseHelper;

    private static final String TABLE_NAME_Normal = "USER";
    private static final String TABLE_NAME_Tourist = "Tourist";


    /**
     * Every column is text. loginTime holds epoch milliseconds as a decimal string, which the read
     * methods parse with Long.parseLong. The flags count as true only when they equal "1". "if not
     * exists" lets init run this on every start without touching tables or rows that already
     * exist.
     */
    private static final String CREATE_TABLE_Normal = "create table if not exists USER("
            + "id integer primary key autoincrement, "
            + "username text, "
            + "password text,"
            + "loginTime text, "
            + "isTourist text, "
            + "isBind text, "
            + "isPhone text, "
            + "isSMRZSuccess text)";

    /**
     * Has the same columns as USER, so one row-reading sequence works for both tables, as
     * getAllUserInfo shows.
     */
    private static final String CREATE_TABLE_Tourist = "create table if not exists Tourist("
            + "id integer primary key autoincrement, "
            + "username text, "
            + "password text,"
            + "loginTime text, "
            + "isTourist text, "
            + "isBind text, "
            + "isPhone text, "
            + "isSMRZSuccess text)";



    /**
     * Creates the instance lazily and returns the same object on later calls. The instance is
     * unusable until init(Context) has run on it.
     */
    public static UserDBManager getInstance() {
        if (userDBManager == null) {
            userDBManager = new UserDBManager();
        }
        return userDBManager;
    }

    private UserDBManager() {

    }

    /**
     * Returns false when the path does not exist, and also when building the File or checking it
     * throws. For example, a null path makes the File constructor throw a NullPointerException,
     * which ends up here as false.
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void init(Context context) {
        this.context = context;

        // Directory under the SDK root path. SJBaseDbHelper.DB_NAME is appended to it for the
        // existence check, and the helper receives the directory itself.
        String db_path = HYGameConstants.HYGameSDK_File_Root_Path + "/sjsdk/";

        // Both branches run the same steps: build the helper, open it writable, run both create
        // statements, then close.
        if (fileIsExists(db_path + SJBaseDbHelper.DB_NAME)) {
            dbDatabaseHelper = new SJBaseDbHelper(context, db_path);
            db = dbDatabaseHelper.getWritableDatabase();
            db.execSQL(CREATE_TABLE_Normal);
            db.execSQL(CREATE_TABLE_Tourist);
            db.close();
        } else {
            dbDatabaseHelper = new SJBaseDbHelper(context, db_path);
            db = dbDatabaseHelper.getWritableDatabase();
            db.execSQL(CREATE_TABLE_Normal);
            db.execSQL(CREATE_TABLE_Tourist);
            db.close();
        }
        // Must run before handleOldTourist. That method calls equals on isPhone and isSMRZSuccess,
        // so a row left with null in either column would throw a NullPointerException there.
        doSpecialActionToNewColumn();

        handleOldTourist();

    }

    /**
     * 添加新字段的时候，升级sjsdk.db使用，把所有user表已经存在的数据的新列的值初始化
     */
    private void doSpecialActionToNewColumn(){
        // Walks every USER row. When either isPhone or isSMRZSuccess is null, it sets both to "0"
        // for all rows that share that username. For example, a row with isPhone "1" and
        // isSMRZSuccess null ends up with both set to "0", so the existing "1" is lost.
        db = dbDatabaseHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int isPhoneColumnIndex = cursor.getColumnIndex("isPhone");
            int isSMRZSuccessColumnIndex = cursor.getColumnIndex("isSMRZSuccess");

            // Null means the column was added to an existing table without a value. Rows that
            // already hold "0" or "1" in both columns are skipped.
            if (cursor.getString(isPhoneColumnIndex) == null || cursor.getString(isSMRZSuccessColumnIndex) == null) {
                db.execSQL("update " + TABLE_NAME_Normal + " set isPhone=? , isSMRZSuccess=? where username=?",
                        new Object[]{"0", "0", cursor.getString(cursor.getColumnIndex("username"))});
            }

            cursor.moveToNext();
        }
        cursor.close();

        db.close();

    }

    /**
     * 初始化完成以后，立刻执行，查找所有游客帐号，处理之前的游客模式帐号记录
     */
    private void handleOldTourist() {
        // Gathers every USER row with isTourist exactly "1" into a list first, and only makes
        // changes once the cursor loop has finished. Each collected row is then either deleted or
        // turned into a normal account.
        db = dbDatabaseHelper.getWritableDatabase();

        List<HYGameUserInfo> userInfoList = new ArrayList<HYGameUserInfo>();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal + " where isTourist=?",
                new String[]{"1"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
            String isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
            String isBind = cursor.getString(cursor.getColumnIndex("isBind"));
            String isPhone = cursor.getString(cursor.getColumnIndex("isPhone"));
            String isSMRZSuccess = cursor.getString(cursor.getColumnIndex("isSMRZSuccess"));

            HYGameUserInfo userInfo = new HYGameUserInfo();
            userInfo.setUsername(username);
            userInfo.setPassword(password);
            // A null or non-numeric loginTime makes parseLong throw a NumberFormatException, which
            // then propagates out of init.
            userInfo.setLogintime(Long.parseLong(loginTime));
            // Only the exact string "1" maps to true. Any other non-null value, such as "0" or
            // "true", maps to false.
            if (isBind.equals("1")) {
                userInfo.setBind(true);
            } else {
                userInfo.setBind(false);
            }
            if (isTourist.equals("1")) {
                userInfo.setTourist(true);
            } else {
                userInfo.setTourist(false);
            }
            if (isPhone.equals("1")) {
                userInfo.setIsPhone(true);
            } else {
                userInfo.setIsPhone(false);
            }
            if (isSMRZSuccess.equals("1")) {
                userInfo.setIsSMRZSuccess(true);
            } else {
                userInfo.setIsSMRZSuccess(false);
            }
            userInfoList.add(userInfo);
            cursor.moveToNext();
        }

        if (cursor != null && userInfoList.size() > 0) {
            for (int index = 0; index < userInfoList.size(); index++) {
                // A username of exactly 32 characters causes every USER row with that name to be
                // deleted. Any other length is kept and converted, for example an 8-character name
                // becomes a normal account.
                if (userInfoList.get(index).getUsername().length() == 32) {
                    //长度是32位，则是老版本游客帐号，删除
                    db.delete(TABLE_NAME_Normal, "username = ?", new String[]{userInfoList.get(index).getUsername()});
                } else {
                    // 更新信息
                    db.execSQL("update " + TABLE_NAME_Normal + " set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                            new Object[]{
                                    "0",
                                    "" + System.currentTimeMillis(),
                                    "0",
                                    (userInfoList.get(index).isBind() ? "1" : "0"),
                                    (userInfoList.get(index).isPhone() ? "1" : "0"),
                                    (userInfoList.get(index).isSMRZSuccess() ? "1" : "0"),
                                    userInfoList.get(index).getUsername()});
                }
            }

        }
        cursor.close();
        db.close();

    }

    /**
     * 更新普通帐号，重设登录时间
     */
    public void updateNormalUserInfo(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        // Updates every USER row whose username matches, stamping loginTime with
        // System.currentTimeMillis() as a decimal string. If no row matches, nothing changes and
        // no error is reported.
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME_Normal + " set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{
                        password,
                        "" + System.currentTimeMillis(),
                        isTourist,
                        isBind,
                        isPhone,
                        isSMRZSuccess,
                        username});
        db.close();
    }

    /**
     * 更新普通帐号，使用指定的登录时间
     */
    public void updateNormalUserInfoWithTime(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess, String loginTime) {
        // Same as updateNormalUserInfo, but stores the caller's loginTime unchanged. It should be
        // decimal digits, because the read methods parse it with Long.parseLong.
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME_Normal + " set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{
                        password,
                        loginTime,
                        isTourist,
                        isBind,
                        isPhone,
                        isSMRZSuccess,
                        username});
        db.close();
    }

    /**
     * 更新游客帐号，重设登录时间
     */
    public void updateTouristUserInfo(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        // Same as updateNormalUserInfo, but for the Tourist table. The isTourist value is whatever
        // the caller passes and is not forced to "1".
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME_Tourist + " set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{
                        password,
                        "" + System.currentTimeMillis(),
                        isTourist,
                        isBind,
                        isPhone,
                        isSMRZSuccess,
                        username});
        db.close();
    }

    /**
     * 更新游客帐号，使用指定的登录时间
     */
    public void updateTouristUserInfoWithTime(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess, String loginTime) {
        // Tourist-table update that stores the caller's loginTime as given. The read methods
        // expect it to parse as a long.
        db = dbDatabaseHelper.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME_Tourist + " set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{
                        password,
                        loginTime,
                        isTourist,
                        isBind,
                        isPhone,
                        isSMRZSuccess,
                        username});
        db.close();
    }


    /**
     * 添加普通用户,已存在则更新
     */
    public void addNormalUserInfo(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        // Upsert into USER. The search returns null when no row matches, and in that case a row is
        // inserted with the current time. Otherwise the cursor it returned is closed and
        // updateNormalUserInfo rewrites the row. A second call with the same username therefore
        // updates the row rather than adding another.
        Cursor cursor = searchNormalUserInfoByUserName(username);
        if (cursor == null) {
            Log.d("kxd", "not found");
            //没有，添加进去
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime", System.currentTimeMillis() + "");
            values.put("isTourist", isTourist);
            values.put("isBind", isBind);
            values.put("isPhone", isPhone);
            values.put("isSMRZSuccess", isSMRZSuccess);

            // The insert opens its own handle, because the search has already closed the one it
            // used.
            db.insert(TABLE_NAME_Normal, null, values);
            db.close();
        } else {
            Log.d("kxd", "found");
            cursor.close();
            //有了，更新进登录时间后返回更新
            updateNormalUserInfo(username, password, isTourist, isBind, isPhone, isSMRZSuccess);
        }
    }

    /**
     * 添加普通用户,已存在则更新,可以同时设置登录时间
     */
    public void addNormalUserInfoWithTime(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess, String loginTime) {
        // Same upsert as addNormalUserInfo, but the caller's loginTime is used both on insert and
        // on update.
        Cursor cursor = searchNormalUserInfoByUserName(username);
        if (cursor == null) {
            Log.d("kxd", "not found");
            //没有，添加进去
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime", loginTime);
            values.put("isTourist", isTourist);
            values.put("isBind", isBind);
            values.put("isPhone", isPhone);
            values.put("isSMRZSuccess", isSMRZSuccess);

            db.insert(TABLE_NAME_Normal, null, values);
            db.close();
        } else {
            Log.d("kxd", "found");
            cursor.close();
            //有了，更新进登录时间后返回更新
            updateNormalUserInfoWithTime(username, password, isTourist, isBind, isPhone, isSMRZSuccess, loginTime);
        }
    }

    /**
     * 添加游客用户，已存在则更新
     */
    public void addTouristUserInfo(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        // Upsert into the Tourist table with the current time. The lookup checks only the Tourist
        // table, so the same username can also exist in USER.
        Cursor cursor = searchTouristUserInfoByUserName(username);
        if (cursor == null) {
            Log.d("kxd", "not found");
            //没有，添加进去
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime", System.currentTimeMillis() + "");
            values.put("isTourist", isTourist);
            values.put("isBind", isBind);
            values.put("isPhone", isPhone);
            values.put("isSMRZSuccess", isSMRZSuccess);
            db.insert(TABLE_NAME_Tourist, null, values);
            db.close();
        } else {
            Log.d("kxd", "found");
            cursor.close();
            //有了，更新进登录时间后返回更新
            updateTouristUserInfo(username, password, isTourist, isBind, isPhone, isSMRZSuccess);
        }
    }

    /**
     * 添加游客用户，已存在则更新，可以同时设置登录时间
     */
    public void addTouristUserInfoWithTime(String username, String password, String isTourist, String isBind, String isPhone, String isSMRZSuccess, String loginTime) {
        // Tourist-table upsert that stores the caller's loginTime on both the insert path and the
        // update path.
        Cursor cursor = searchTouristUserInfoByUserName(username);
        if (cursor == null) {
            Log.d("kxd", "not found");
            //没有，添加进去
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime", loginTime);
            values.put("isTourist", isTourist);
            values.put("isBind", isBind);
            values.put("isPhone", isPhone);
            values.put("isSMRZSuccess", isSMRZSuccess);
            db.insert(TABLE_NAME_Tourist, null, values);
            db.close();
        } else {
            Log.d("kxd", "found");
            cursor.close();
            //有了，更新进登录时间后返回更新
            updateTouristUserInfoWithTime(username, password, isTourist, isBind, isPhone, isSMRZSuccess, loginTime);
        }
    }

    /**
     * 从外部添加用户，已存在则不更新
     */
    public void addUserInfoFromXml(String username, String password, String loginTime, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        // Insert-only import into USER: an existing username keeps its stored values even when the
        // passed ones differ. loginTime is the third parameter here, unlike the WithTime methods,
        // where it comes last.
        Cursor cursor = searchNormalUserInfoByUserName(username);
        if (cursor == null) {
            Log.d("kxd", "not found");
            //没有，添加进去
            db = dbDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            values.put("loginTime", loginTime);
            values.put("isTourist", isTourist);
            values.put("isBind", isBind);
            values.put("isPhone", isPhone);
            values.put("isSMRZSuccess", isSMRZSuccess);

            db.insert(TABLE_NAME_Normal, null, values);
            db.close();
        } else {
            Log.d("kxd", "found");
            cursor.close();
            //存在，什么都不干
        }
    }

    /**
     * 返回DB是否为空表
     */
    public boolean checkTableIsEmpty() {
        // Returns true only when both tables have zero rows. If USER has any row, the method
        // returns false without querying the Tourist table at all.
        Cursor cursor;
        int userCount = 0;
        int touristCount = 0;

        db = dbDatabaseHelper.getWritableDatabase();
        cursor = db.rawQuery("select * from " + TABLE_NAME_Normal, null);
        cursor.moveToFirst();
        // Walking the cursor does not change the result. Only getCount is used below to decide.
        while (!cursor.isAfterLast()) {
            cursor.moveToNext();
        }
        db.close();
        // With zero USER rows, it checks the Tourist table the same way. One tourist row alone is
        // enough to make the result false.
        if (cursor.getCount() == 0) {
            cursor.close();
            userCount = 0;
            Log.d("kxd", "checkTableIsEmpty user表中没有数据");


            db = dbDatabaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + TABLE_NAME_Tourist, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
            }
            db.close();
            if (cursor.getCount() == 0) {
                cursor.close();
                touristCount = 0;
                Log.d("kxd", "checkTableIsEmpty Tourist表中没有数据");
                return true;
            } else {
                touristCount = cursor.getCount();
                cursor.close();
                Log.d("kxd", "checkTableIsEmpty Tourist表中有数据, count = " + touristCount);
                return false;
            }
        } else {
            userCount = cursor.getCount();
            cursor.close();
            Log.d("kxd", "checkTableIsEmpty user表中有数据, count = " + userCount);
            return false;
        }
    }

    /**
     * 返回存储的所有普通帐号
     */
    public List<HYGameUserInfo> getAllNormalUserInfo() {
        // Reads every USER row into an HYGameUserInfo, using the same flag and loginTime parsing
        // as handleOldTourist. Returns null, not an empty list, when the table has no rows, so
        // callers must check for null.
        List<HYGameUserInfo> userInfoList = new ArrayList<HYGameUserInfo>();

        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            //查询出来的游标有值
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
            String isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
            String isBind = cursor.getString(cursor.getColumnIndex("isBind"));
            String isPhone = cursor.getString(cursor.getColumnIndex("isPhone"));
            String isSMRZSuccess = cursor.getString(cursor.getColumnIndex("isSMRZSuccess"));

            HYGameUserInfo userInfo = new HYGameUserInfo();
            userInfo.setUsername(username);
            userInfo.setPassword(password);
            userInfo.setLogintime(Long.parseLong(loginTime));
            if (isBind.equals("1")) {
                userInfo.setBind(true);
            } else {
                userInfo.setBind(false);
            }
            if (isTourist.equals("1")) {
                userInfo.setTourist(true);
            } else {
                userInfo.setTourist(false);
            }
            if (isPhone.equals("1")) {
                userInfo.setIsPhone(true);
            } else {
                userInfo.setIsPhone(false);
            }
            if (isSMRZSuccess.equals("1")) {
                userInfo.setIsSMRZSuccess(true);
            } else {
                userInfo.setIsSMRZSuccess(false);
            }
            userInfoList.add(userInfo);
            cursor.moveToNext();
        }
        db.close();
        // The decision uses getCount of the query rather than the list size. Both are zero
        // together, because every row adds one list entry or throws.
        if (cursor.getCount() == 0) {
            cursor.close();
            Log.d("kxd", "getAllUserInfo 表中没有数据");
            return null;
        } else {
            Log.d("kxd", "getAllUserInfo 表中有数据, count = " + cursor.getCount());
            cursor.close();
            return userInfoList;
        }
    }

    /**
     * 返回存储的所有帐号（普通帐号和游客帐号）
     */
    public List<HYGameUserInfo> getAllUserInfo() {
        // Returns all USER rows first, then all Tourist rows, in one list. A username stored in
        // both tables appears twice. Returns null only when both tables are empty, so one row in
        // either table gives a non-null list.
        List<HYGameUserInfo> userInfoList = new ArrayList<HYGameUserInfo>();

        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            //查询出来的游标有值
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String loginTime = cursor.getString(cursor.getColumnIndex("loginTime"));
            String isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
            String isBind = cursor.getString(cursor.getColumnIndex("isBind"));
            String isPhone = cursor.getString(cursor.getColumnIndex("isPhone"));
            String isSMRZSuccess = cursor.getString(cursor.getColumnIndex("isSMRZSuccess"));

            HYGameUserInfo userInfo = new HYGameUserInfo();
            userInfo.setUsername(username);
            userInfo.setPassword(password);
            userInfo.setLogintime(Long.parseLong(loginTime));
            if (isBind.equals("1")) {
                userInfo.setBind(true);
            } else {
                userInfo.setBind(false);
            }
            if (isTourist.equals("1")) {
                userInfo.setTourist(true);
            } else {
                userInfo.setTourist(false);
            }
            if (isPhone.equals("1")) {
                userInfo.setIsPhone(true);
            } else {
                userInfo.setIsPhone(false);
            }
            if (isSMRZSuccess.equals("1")) {
                userInfo.setIsSMRZSuccess(true);
            } else {
                userInfo.setIsSMRZSuccess(false);
            }
            userInfoList.add(userInfo);
            cursor.moveToNext();
        }
        db.close();

        db = dbDatabaseHelper.getWritableDatabase();
        // Uses a second cursor because the first one is still needed for its count in the check
        // below.
        Cursor cursor2 = db.rawQuery("select * from " + TABLE_NAME_Tourist, null);
        cursor2.moveToFirst();
        while (!cursor2.isAfterLast()) {
            //查询出来的游标有值
            String username = cursor2.getString(cursor2.getColumnIndex("username"));
            String password = cursor2.getString(cursor2.getColumnIndex("password"));
            String loginTime = cursor2.getString(cursor2.getColumnIndex("loginTime"));
            String isTourist = cursor2.getString(cursor2.getColumnIndex("isTourist"));
            String isBind = cursor2.getString(cursor2.getColumnIndex("isBind"));
            String isPhone = cursor2.getString(cursor2.getColumnIndex("isPhone"));
            String isSMRZSuccess = cursor2.getString(cursor2.getColumnIndex("isSMRZSuccess"));

            HYGameUserInfo userInfo = new HYGameUserInfo();
            userInfo.setUsername(username);
            userInfo.setPassword(password);
            userInfo.setLogintime(Long.parseLong(loginTime));
            if (isBind.equals("1")) {
                userInfo.setBind(true);
            } else {
                userInfo.setBind(false);
            }
            if (isTourist.equals("1")) {
                userInfo.setTourist(true);
            } else {
                userInfo.setTourist(false);
            }
            if (isPhone.equals("1")) {
                userInfo.setIsPhone(true);
            } else {
                userInfo.setIsPhone(false);
            }
            if (isSMRZSuccess.equals("1")) {
                userInfo.setIsSMRZSuccess(true);
            } else {
                userInfo.setIsSMRZSuccess(false);
            }
            userInfoList.add(userInfo);
            cursor2.moveToNext();
        }
        db.close();


        // For example, 0 USER rows and 2 Tourist rows fail this test, and the list of 2 tourist
        // entries is returned.
        if (cursor.getCount() == 0 && cursor2.getCount() == 0) {
            cursor.close();
            cursor2.close();
            Log.d("kxd", "getAllUserInfo 表中没有数据");
            return null;
        } else {
            Log.d("kxd", "getAllUserInfo 表中有数据, count = " + cursor.getCount()+","+cursor2.getCount());
            cursor.close();
            cursor2.close();
            return userInfoList;
        }
    }

    /**
     * @return 查找普通用户表, 给定用户名对应的用户记录
     */
    public Cursor searchNormalUserInfoByUserName(String uname) {

        // Returns the cursor already positioned on the first matching row, and the caller must
        // close it. Returns null, with the cursor closed, when no row matches. Inside this class,
        // the add methods only test the result for null.
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Normal + " where username=?", new String[]{uname});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {//查询出来的游标有值
            db.close();
            return cursor;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * @return 查找游客用户表, 给定用户名对应的用户记录
     */
    public Cursor searchTouristUserInfoByUserName(String uname) {

        // Tourist-table counterpart of searchNormalUserInfoByUserName, with the same null-on-miss
        // rule and the same rule that the caller closes a returned cursor.
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_Tourist + " where username=?", new String[]{uname});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {//查询出来的游标有值
            db.close();
            return cursor;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * 从普通用户表删除指定账号
     */
    public void deleteUserInfo(String username) {
        // Deletes every USER row whose username matches. If none matches, nothing changes and no
        // error is reported.
        db = dbDatabaseHelper.getWritableDatabase();
        db.delete(TABLE_NAME_Normal, "username = ?", new String[]{username});
        db.close();
    }

    /**
     * 从游客用户表删除指定账号
     */
    public void deleteTouristUserInfo(String username) {
        // Deletes every matching row from the Tourist table only. A USER row with the same name is
        // left in place.
        db = dbDatabaseHelper.getWritableDatabase();
        db.delete(TABLE_NAME_Tourist, "username = ?", new String[]{username});
        db.close();
    }


    /**
     * 测试列是否存在
     * @return true存在 false不存在
     */
    private boolean checkColumnExist(SQLiteDatabase db, String columnName) {
        // Checks only the USER table. "LIMIT 0" returns no rows but still carries the column
        // names, so getColumnIndex gives -1 exactly when the column is absent. Any exception from
        // the query also results in false.
        boolean result = false ;
        Cursor cursor = null ;
        try{
            cursor = db.rawQuery( "SELECT * FROM " + TABLE_NAME_Normal +" LIMIT 0", null);
            result = (  cursor != null && cursor.getColumnIndex(columnName) != -1 ) ;
        }catch (Exception e){
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }

        return result ;
    }

    /**
     * 添加新的列
     */
    private void addColumnToTable(SQLiteDatabase db, String columnName){
        // Adds a text column with default 0 to USER, so rows that already exist take that default.
        // columnName is concatenated directly into the statement.
        db.execSQL("alter table " + TABLE_NAME_Normal + " add " +  columnName + " text default 0");
    }

}
