package valnelio.com.justeleaflet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    private static List<String> query(DbManager db) {
        List<String> rows = new ArrayList<>();
        try (Cursor crs = db.query()) {
            while (crs.moveToNext()) {
                rows.add(crs.getLong(0) + ":" + crs.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void savesQueriesAndDeletesArchivedIds() {
        DbManager db = new DbManager(RuntimeEnvironment.getApplication());
        db.save("7");
        db.save("3");
        db.save("9");
        assertEquals(Arrays.asList("1:7", "2:3", "3:9"), query(db));

        assertTrue(db.delete(2));
        assertFalse(db.delete(2));
        assertFalse(db.delete(42));
        assertEquals(Arrays.asList("1:7", "3:9"), query(db));
    }
}
