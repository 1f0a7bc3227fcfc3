/*
 * Keeps one SQLite table of contacts, each with an integer primary key, a name and a phone text
 * column. The table is created when the database is first opened, and rebuilt empty whenever the
 * schema version passed to the constructor rises. The only row operation removes one contact by
 * its ID.
 */
package com.CylaNor.Activitys;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.CylaNor.Models.Contact;

public class DataBaseHandler extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "DBConnect";

    // Contacts table name
    private static final String TABLE_NAME = "Contact";

    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";

    //Constructor

    public DataBaseHandler(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version come from the caller, so which database file is opened and when
        // onUpgrade runs depend on what each caller passes.
        super(context, name, factory, version);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Builds CREATE TABLE Contact(id INTEGER PRIMARY KEY,name TEXT,phone TEXT); in SQLite an
        // INTEGER PRIMARY KEY column aliases the rowid.
        String CREATE_CONTACT_TABLE = "CREATE TABLE "+TABLE_NAME+"("
                +KEY_ID+" INTEGER PRIMARY KEY,"+KEY_NAME+" TEXT,"+KEY_PHONE+" TEXT"+")";

        sqLiteDatabase.execSQL(CREATE_CONTACT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
       // An upgrade discards every stored contact before the table is recreated by onCreate.
       sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);

        onCreate(sqLiteDatabase);
    }

    public void deleteContact(Contact contact) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The contact's ID is bound as the ? argument; if no row has that id, nothing is removed.
        db.delete(TABLE_NAME, KEY_ID +" = ?",
                new String[] { String.valueOf(contact.getID()) });
        db.close();
    }
}
