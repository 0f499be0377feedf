/*
 * Holds the table and column names shared by DBhelper's schema and DbManager.
 */
package valnelio.com.justeleaflet;

public class DatabaseStrings {
    public static final String TBL_NAME = "Archivio";

    public static final String FIELD_ID = "_id";
    public static final String FIELD_IDPRODOTTO = "idprodotto";


}
