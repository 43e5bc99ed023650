package com.sollavio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollavio.model.ProfileRegisterQuestionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Serves a prebuilt database copied from the asset "casing.sqlite" into the app's database folder
 * as "profile_question". The schema comes with the asset, so onCreate and onUpgrade do nothing and
 * the version stays 1.
 */
public class ProfileQuestionDatabase extends SQLiteOpenHelper {
    /**
     * The constructor overwrites this. The field is static, so the most recently constructed
     * instance sets the path for all instances.
     */
    private static String DB_PATH = "/data/data/com.sollavio/databases/";

    private static String DB_NAME = "profile_question";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */


    public ProfileQuestionDatabase(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        // the app's own database folder, the one SQLiteOpenHelper uses
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * */
    public void createDataBase() throws IOException {
        // The database counts as present only if it opens read-only. A file that exists but fails
        // to open is treated as missing and is overwritten by the copy.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            File dbDirectory = new File(DB_PATH);
            if (!dbDirectory.exists()) {
                dbDirectory.mkdir();
            }
            this.getReadableDatabase();
            // By calling this method and empty database will be created into
            // the default system path
            // of your application so we are gonna be able to overwrite that
            // database with our database.

            try {
                // A failed copy is only printed, so createDataBase still returns normally and
                // callers cannot tell the copy failed.
                copyDataBase();
            } catch (IOException e) {
                System.out
                        .println("............................Error copying database");
            }

        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            // database does't exist yet.
            System.out
                    .println("database does't exist yet......................");
        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {
        // Open your local db as the input stream

        InputStream myInput = myContext.getAssets().open("casing.sqlite");
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        try {
            // read() returns -1 at the end of the asset, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);

            }
            myOutput.flush();
        } finally {
            // Close the streams, after an error too
            myOutput.close();
            myInput.close();
        }

    }

    /**
     * Call createDataBase() first, so that the file exists at DB_PATH + DB_NAME.
     * getQuestionBeanList reads through the handle opened here.
     */
    public void openDataBase() throws SQLException {

        // Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {

        // super.close() only closes the helper's own database, so the handle opened by
        // openDataBase is closed separately.
        if (myDataBase != null) {
            myDataBase.close();
        }


        super.close();
    }

    /**
     * Returns an empty list on any failure, including when openDataBase() was never called. Column
     * indexes 0 to 2 follow the order in the SELECT.
     */
    public ArrayList<ProfileRegisterQuestionBean> getQuestionBeanList() {
        Cursor cursor = null;
        final ArrayList<ProfileRegisterQuestionBean> profileRegisterQuestionBeanList = new ArrayList<>();
        try {


            String selectQuery = "SELECT ZQUESTIONID, ZTYPE, ZQUESTION FROM ZPROFILEQUESTION";
            cursor = myDataBase.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    ProfileRegisterQuestionBean profileRegisterQuestionBean = new ProfileRegisterQuestionBean();
                    profileRegisterQuestionBean.setId(cursor.getString(0));
                    profileRegisterQuestionBean.setType(cursor.getString(1));
                    profileRegisterQuestionBean.setQuestion(cursor.getString(2));
                    profileRegisterQuestionBeanList.add(profileRegisterQuestionBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            System.out.println("error in reading ..............................." + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileRegisterQuestionBeanList;
    }

}
