/*
 * Wraps the app's SQLite database: an inner SQLiteOpenHelper creates the user, command, feedback
 * and voice-input tables, and the adapter's methods insert into or query them. Passwords are
 * stored as "salt:hash" from salted PBKDF2. Sign-in looks up the email's rows, finds the stored
 * value that the entered password reproduces, then queries by that exact value, so the SQL still
 * matches by equality. Insert methods close the database afterwards, while query methods return
 * open cursors that callers must close.
 */
package com.ixtebex.mrman.voiceassist.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DBAdapter {
    //DataBase Constant
    public static final String DB_NAME = "MyFirstDB";
    /**
     * Raising this number makes onUpgrade drop and recreate every table, losing all rows.
     */
    public static final int DB_VERSION = 3;
    //user table
    public static final String USER_TABLE = "UserTable";
    public static final String COL_ID = "_id";
    public static final String COL_USERNAME = "username";
    public static final String COL_EMAIL = "email";
    public static final String COL_PASSWORD = "password";
    //commandTable
    public static final String COMMAND_TABLE = "Command";
    public static final String COL_CID = "_cid";
    public static final String COL_COMMAND_ACTION = "commandaction";
    public static final String COL_COMMAND_NAME = "commandname";
    public static final String COL_COMMAND_TYPE = "commandtype";
    public static final String COL_CUSTOM_COMMAND = "customcommand";

    // feedback
    private static final String TABLE_FEEDBACK = "feedback";
    private static final String COL_FEEDBACK_ID = "_feed_id";
    private static final String COL_FEEDBACK_MESSAGE = "_feed_msg";
    private static final String COL_FEEDBACK_NAME = "_feed_name";

    // voice input table
    private static final String TABLE_VOICE_INPUT = "voice_input";
    private static final String COL_VOICE_ID = "_voice_id";
    private static final String COL_VOICE_DATA = "voice_data";

    //queries
    //tables
    public static final String CREATE_TABLE_USER = " CREATE TABLE UserTable( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "username varchar(255), " +
            "email varchar(255), " +
            "password varchar(255))";

    public static final String CREATE_TABLE_COMMAND = " CREATE TABLE Command( " +
            "_cid INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "commandaction varchar(255), " +
            "commandname varchar(255), " +
            "commandtype varchar(255), " +
            "customcommand varchar(255))";

    // create voice table
    private static final String CREATE_TABLE_VOICE_INPUT = "CREATE TABLE voice_input" +
                                                            "(_voice_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                            " voice_data VARCHAR(255) )";

    // create feedback table
    private static final String CREATE_TABLE_FEEDBACK = "CREATE TABLE feedback" +
                                                         "(_feed_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                         "_feed_name VARCHAR(255)," +
                                                         "_feed_msg VARCHAR(255))";

    //drop tables
    //user tables
    private static final String DROP_TABLE_QUERY = "DROP TABLE IF EXISTS UserTable";
    // command tables
    private static final String DROP_TABLE_COMMAND = "DROP TABLE IF EXISTS Command";
    //feedback
    private static final String DROP_TABLE_FEEDBACK = "DROP TABLE IF EXISTS feedback";
    // voice input table
    private static final String DROP_TABLE_VOICE_INPUT = "DROP TABLE IF EXISTS voice_input";


    // sign up method
    public long signUpUser(String name, String email, String password) {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_USERNAME, name);
        contentValues.put(COL_EMAIL, email);
        // A fresh salt per user, so equal passwords give different stored values.
        contentValues.put(COL_PASSWORD, hashPassword(newSalt(), password));
        // insert returns the new row id, or -1 when the insert fails.
        long insert = writableDatabase.insert(USER_TABLE, null, contentValues);
        writableDatabase.close();
        return insert;
    }

    private static String newSalt() {
        // 16 random bytes become a 24-character Base64 string with no line breaks.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    // salted PBKDF2 hash of a password, stored as salt:hash
    private static String hashPassword(String salt, String password) {
        try {
            // The salt used is the UTF-8 bytes of the Base64 text, not the raw random bytes, so
            // verification must hash with the same text prefix. It uses 10,000 iterations and a
            // 256-bit key.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            // The result is the 24-character salt, a colon, and 44 Base64 characters for the
            // 32-byte hash.
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure of key derivation or encoding surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    // the stored password of this email's rows that passText matches, else a hash that matches none;
    // rows saved before hashing hold it plain
    private String storedPassword(SQLiteDatabase database, String emailText, String passText) {
        // Every row with this email is checked, since the table does not keep emails unique.
        Cursor cursor = database.query(USER_TABLE, new String[]{COL_PASSWORD}, "email=?", new String[]{emailText}, null, null, null);
        String found = null;
        while (found == null && cursor.moveToNext()) {
            String stored = cursor.getString(0);
            int colon = stored.indexOf(':');
            // A value without a colon is compared as plain text. Otherwise the password is hashed
            // again with the salt before the colon: "S:H" matches when hashPassword("S", passText)
            // yields "S:H".
            if (stored.equals(colon < 0 ? passText : hashPassword(stored.substring(0, colon), passText))) {
                found = stored;
            }
        }
        cursor.close();
        // With no match, a hash under a new random salt is returned. It equals no stored value, so
        // the caller's query finds nothing instead of binding null.
        return found != null ? found : hashPassword(newSalt(), passText);
    }


    //Database helper
    public class SQLHelper extends SQLiteOpenHelper {


        public SQLHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            toastContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //Create table logic
            db.execSQL(CREATE_TABLE_USER);
            // Each table creation is followed by a toast; toastContext is set in the constructor.
            L.m(toastContext, "SUCCESS");

            db.execSQL(CREATE_TABLE_COMMAND);
            L.m(toastContext, "Processing");

            db.execSQL(CREATE_TABLE_FEEDBACK);
            L.m(toastContext ,"Feedback Sent");

            db.execSQL(CREATE_TABLE_VOICE_INPUT);
            L.m(toastContext ,"saved");
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The base implementation rejects a downgrade by throwing.
            super.onDowngrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All four tables are dropped and rebuilt through onCreate, whatever the old version
            // was.
            db.execSQL(DROP_TABLE_QUERY);
            db.execSQL(DROP_TABLE_FEEDBACK);
            db.execSQL(DROP_TABLE_VOICE_INPUT);
            db.execSQL(DROP_TABLE_COMMAND);
            onCreate(db);
        }
    } // inner SQLHelper class ends here

    private Context toastContext;
    //DBAdapter
    protected Context context;
    private final SQLHelper helper;

    public DBAdapter(Context context) {
        this.context = context;
        helper = new SQLHelper(context);
    }


    //check login
    public Cursor validateLogin(String emailText, String passText) {
        // storedPassword runs on this same database before the final query.
        SQLiteDatabase database = helper.getWritableDatabase();
        String where = "email=? AND password=?";
        String[] arg = {emailText, storedPassword(database, emailText, passText)};
        // The returned cursor holds every column of matching users and stays open; the caller
        // closes it.
        return database.query(USER_TABLE, null, where, arg, null, null, null);
    }

    // get user details
    public Cursor getUserDetail(int savedUserID) {
        SQLiteDatabase database = helper.getWritableDatabase();
        String where = "_id=?";
        // The id is passed as a string bind argument.
        String[] arg = {savedUserID + ""};
        return database.query(USER_TABLE, null, where, arg, null, null, null);
    }

    // save feedback to database
    public long saveFeedback(String name, String msg) {
        long insert;
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_FEEDBACK_NAME, name);
        values.put(COL_FEEDBACK_MESSAGE, msg);
        insert = writableDatabase.insert(TABLE_FEEDBACK, null, values);

        //close database
        writableDatabase.close();
        return insert;
    }

    //voice input method
    public long saveVoice_Input(String data) {
        long insert;
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_VOICE_DATA, data);
        insert = writableDatabase.insert(TABLE_VOICE_INPUT, null, values);
        //close database
        writableDatabase.close();
        return insert;
    }

    public Cursor getAll() {

        SQLiteDatabase database = helper.getReadableDatabase();
        // All users and all columns; the cursor is left open for the caller.
        return database.query(USER_TABLE, null, null, null, null, null, null);
    }

    //////////////////////////LOGIN USER
    public boolean logInUser(String emailText, String passText) {
        // Same matching as validateLogin but reports only whether a row exists, closing its own
        // cursor.
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();

        String[] col = {DBAdapter.COL_ID};
        String sel = "email = ? AND password = ?";
        String[] selArgs = {emailText, storedPassword(readableDatabase, emailText, passText)};
        Cursor cursor = readableDatabase.query(DBAdapter.USER_TABLE, col, sel, selArgs, null, null, null);
        boolean check;
        if (cursor.getCount() > 0) {
            check = true;
        } else {
            check = false;
        }
        cursor.close();
        return check;
    }
}
