/*
 * Keeps one user record and one destination point in a local SQLite database. getInstance creates
 * the object once, keeps the first context it is given and calls open(). open() builds DBHelper,
 * whose onCreate runs the table-creation statements only when the database file is first created.
 * The add methods delete every row before inserting, so each table holds at most one row, and the
 * getters read the first row back. The static mDB handle is set by open(), and every query goes
 * through it, so open() must run before any other method.
 */
package quaroren.com.inbest_locator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;

import quaroren.com.inbest_locator.database.Database.Tables.DESTINATION;
import quaroren.com.inbest_locator.database.Database.Tables.USER;
import quaroren.com.inbest_locator.models.User;

public class Database {
    /**
     * Passed to DBHelper, which SQLiteOpenHelper compares with the version stored in the file to
     * decide whether onUpgrade runs.
     */
    public static final int DB_VERSION = 1;
    /**
     * Set by open() and used by every query here, so it is null until open() has run.
     */
    public static SQLiteDatabase mDB;
    public static final String DB_NAME = "compass_DB";

    /**
     * Each interface of column names has a twin, prefixed with an underscore, that holds the SQL
     * type under the same constant name; the PATCH arrays join each pair into a column definition.
     */
    public static class Tables {

        // Таблицы БД
        public static final String TABLE_USER = "table_user";
        public static final String TABLE_DESTINATION = "table_destination";

        public interface USER {
            String ID = "_id";
            String USER_NAME = "user_title";
            String USER_EMAIL = "user_email";
            String USER_PHONE = "user_phone";
            String USER_IMAGE = "user_image";
        }

        public interface _USER {
            String ID = "INTEGER PRIMARY KEY AUTOINCREMENT";
            String USER_NAME = "TEXT";
            String USER_EMAIL = "TEXT";
            String USER_PHONE = "TEXT";
            String USER_IMAGE = "TEXT";
        }

        public interface DESTINATION {
            String ID = "_id";
            String LATITUDE = "latitude";
            String LONGITUDE = "longitude";

        }

        public interface _DESTINATION {
            /**
             * This column is not a primary key, and addLocation never sets it, so a stored
             * destination row has NULL here.
             */
            String ID = "INTEGER";
            String LATITUDE = "REAL";
            String LONGITUDE = "REAL";

        }
    }

    private final Context mCtx;

    private DBHelper mDBHelper;

    /**
     * onCreate runs these statements in order; the array holds one statement, which expands to
     * CREATE TABLE table_user(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_title TEXT,user_email
     * TEXT,user_phone TEXT,user_image TEXT).
     */
    private static final String[] PATCH_CREATE_USER = {
            "CREATE TABLE " + Tables.TABLE_USER + "("
                    + Tables.USER.ID + " " + Tables._USER.ID + ","
                    + Tables.USER.USER_NAME + " " + Tables._USER.USER_NAME + ","
                    + Tables.USER.USER_EMAIL + " " + Tables._USER.USER_EMAIL + ","
                    + Tables.USER.USER_PHONE + " " + Tables._USER.USER_PHONE + ","
                    + Tables.USER.USER_IMAGE + " " + Tables._USER.USER_IMAGE
                    + ")",


    };

    private static final String[] PATCH_CREATE_DESTINATION = {
            "CREATE TABLE " + Tables.TABLE_DESTINATION + "("
                    + Tables.DESTINATION.ID + " " + Tables._DESTINATION.ID + ","
                    + Tables.DESTINATION.LATITUDE + " " + Tables._DESTINATION.LATITUDE + ","
                    + Tables.DESTINATION.LONGITUDE + " " + Tables._DESTINATION.LONGITUDE
                    + ")",


    };


    private static Database instance = null;

    /**
     * Later calls return the same object and ignore their context, so the context from the first
     * call stays held for the life of the process.
     */
    public static Database getInstance(Context context) {
        if (instance == null) {
            instance = new Database(context);
            instance.open();
        }
        return instance;
    }

    /**
     * Only stores the context; callers that construct directly must call open() before any query.
     */
    public Database(Context ctx) {
        mCtx = ctx;
    }

    public void open() {
        // The null cursor factory gives default cursors; getWritableDatabase triggers onCreate the
        // first time the file is made.
        mDBHelper = new DBHelper(mCtx, DB_NAME, null, DB_VERSION);
        mDB = mDBHelper.getWritableDatabase();
    }

    public void close() {
        // A later open() builds a fresh helper and handle.
        if (mDBHelper != null) mDBHelper.close();
    }


    public void addUser(User user) {
        ContentValues cv = new ContentValues();

        // The user's own id is written into the autoincrement key, so the row keeps the caller's
        // id rather than a generated one.
        cv.put(USER.ID, user.getId());
        cv.put(USER.USER_IMAGE, user.getImageURL());
        cv.put(USER.USER_NAME, user.getName());
        cv.put(USER.USER_EMAIL, user.getEmail());
        cv.put(USER.USER_PHONE, user.getPhoneNumber());

        // Clearing the table first means the new user replaces any earlier one, so getUser's first
        // row is always the latest user.
        mDB.delete(Tables.TABLE_USER, null, null);

        mDB.insert(Tables.TABLE_USER, null, cv);

    }

    public void addLocation(Location location) {
        ContentValues cv = new ContentValues();

        cv.put(DESTINATION.LATITUDE, location.getLatitude());
        cv.put(DESTINATION.LONGITUDE, location.getLongitude());

        // Same replace-all rule as addUser: the table keeps only the most recent destination.
        mDB.delete(Tables.TABLE_DESTINATION, null, null);

        mDB.insert(Tables.TABLE_DESTINATION, null, cv);

    }

    /**
     * Returns null when the table is empty; otherwise it fills a User from the first row, looking
     * up each column by name.
     */
    public User getUser() {
        User user = null;
        Cursor c = mDB.rawQuery("Select * from "
                + Tables.TABLE_USER, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            user = new User();
            user.setId(c.getInt(c.getColumnIndex(USER.ID)));
            user.setImageURL(c.getString(c.getColumnIndex(USER.USER_IMAGE)));
            user.setName(c.getString(c.getColumnIndex(USER.USER_NAME)));
            user.setPhoneNumber(c.getString(c.getColumnIndex(USER.USER_PHONE)));
            user.setEmail(c.getString(c.getColumnIndex(USER.USER_EMAIL)));


        }
        if (c != null) c.close();
        return user;
    }


    /**
     * Starts from fixed default coordinates and overwrites them only if a stored row exists, so
     * the result is never null.
     */
    public Location getLocation() {
        Location destLocation = new Location("destLocation");
        destLocation.setLatitude(55.75d);
        destLocation.setLongitude(37.6167d);

        Cursor c = mDB.rawQuery("Select * from "
                + Tables.TABLE_DESTINATION, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();

            final double latitude = c.getDouble(c.getColumnIndex(DESTINATION.LATITUDE));
            final double longitude = c.getDouble(c.getColumnIndex(DESTINATION.LONGITUDE));

            destLocation.setLatitude(latitude);
            destLocation.setLongitude(longitude);
        }
        if (c != null) c.close();
        return destLocation;
    }


    public void removeUser() {

        mDB.delete(Tables.TABLE_USER, null, null);
    }


    /**
     * Counts rows with a compiled statement and reports whether at least one user row exists.
     */
    private boolean isHaveUser() {

        final String sql = "SELECT COUNT(*) FROM " + Tables.TABLE_USER;
        final SQLiteStatement statement = mDB.compileStatement(sql);
        final long count = statement.simpleQueryForLong();

        return count > 0;
    }


    /**
     * onCreate runs only when the database file does not exist yet, so changes to the create
     * statements reach existing installs only through onUpgrade.
     */
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        // создаем таблицы при создании БД
        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String patch : PATCH_CREATE_USER) {
                db.execSQL(patch);
            }
            for (String patch : PATCH_CREATE_DESTINATION) {
                db.execSQL(patch);
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
}
