/*
 * Creates the SQLite database "BILLBOOK" at version 1 with one archive table, using the names from
 * DatabaseStrings. DbManager opens it through this helper.
 */
package valnelio.com.justeleaflet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper extends SQLiteOpenHelper {
    public static final String DBNAME = "BILLBOOK";

    public DBhelper(Context ctx){
            super(ctx, DBNAME, null, 1);

    }

    /**
     * Runs only when the database does not exist yet. _id autoincrements and idprodotto is stored
     * as TEXT.
     */
    @Override
    public void onCreate(SQLiteDatabase db){

        String q = "CREATE TABLE " + DatabaseStrings.TBL_NAME;
        q += " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,";
        q += DatabaseStrings.FIELD_IDPRODOTTO + " TEXT)";
        db.execSQL(q);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {

    }
}
