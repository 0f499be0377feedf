/*
 * Wraps DBhelper to insert, delete and list archive rows. SQLite exceptions are swallowed: save
 * ignores them, delete returns false and query returns null.
 */
package valnelio.com.justeleaflet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DbManager {
    private DBhelper dbhelper;

    public DbManager(Context ctx){
        dbhelper = new DBhelper(ctx);
    }

    public void save(String id) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(DatabaseStrings.FIELD_IDPRODOTTO, id);
        try {
            db.insert(DatabaseStrings.TBL_NAME, null, cv);
        } catch(SQLiteException ex) { }
    }

    /**
     * Deletes by the autoincrement _id, not by product id. It returns true only if a row matched.
     */
    public boolean delete (long rowId){
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try{
            return db.delete(DatabaseStrings.TBL_NAME, DatabaseStrings.FIELD_ID + "=?", new String[] { Long.toString(rowId) }) > 0;

        }catch(SQLiteException ex){return false;}

    }

    public Cursor query(){
        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            // Passing null columns selects all of them in table order, _id then idprodotto. The
            // caller must close the returned cursor.
            Cursor crs = db.query(DatabaseStrings.TBL_NAME, null,
                    null, null, null, null, null, null);

            return crs;
        }catch(SQLiteException ex){return null;}
    }

}
