package valnelio.com.justeleaflet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ProductServer;

@RunWith(RobolectricTestRunner.class)
public class ArchivioActivityTest {
    private ProductServer server;

    @Before
    public void startServer() throws Exception {
        server = new ProductServer(Path.of("stubs"), 0);
        setServer("http://127.0.0.1:" + server.port());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void setServer(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("JEL", Context.MODE_PRIVATE).edit().putString("SERVER", url).commit();
    }

    private static ArchivioActivity open(String... ids) {
        DbManager db = new DbManager(RuntimeEnvironment.getApplication());
        for (String id : ids) {
            db.save(id);
        }
        ArchivioActivity activity = Robolectric.buildActivity(ArchivioActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static ListView list(ArchivioActivity activity) {
        return activity.findViewById(R.id.lv_archivio);
    }

    private static List<String> rows(ArchivioActivity activity) {
        List<String> rows = new ArrayList<>();
        ListView listView = list(activity);
        for (int i = 0; i < listView.getChildCount(); i++) {
            rows.add(((TextView) listView.getChildAt(i).findViewById(R.id.tv_one)).getText().toString());
        }
        return rows;
    }

    private static List<String> archivedIds() {
        List<String> ids = new ArrayList<>();
        try (Cursor crs = new DbManager(RuntimeEnvironment.getApplication()).query()) {
            while (crs.moveToNext()) {
                ids.add(crs.getString(1));
            }
        }
        return ids;
    }

    @Test
    public void listsArchivedProductsInOrderWithTheirImages() {
        ArchivioActivity activity = open("3", "1");
        assertEquals(Arrays.asList("Catalogo Elettronica Lampo", "Volantino Supermercato Sole"), rows(activity));
        for (int i = 0; i < 2; i++) {
            ImageView image = list(activity).getChildAt(i).findViewById(R.id.iv_img);
            assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void withNoServerTheScreenOpensEmpty() {
        server.stop();
        ArchivioActivity activity = open("1");
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void tapOnARowSavesThatProductAndOpensIt() {
        ArchivioActivity activity = open("1", "2");
        ListView listView = list(activity);
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        SharedPreferences settings = activity.getSharedPreferences("JEL", Context.MODE_PRIVATE);
        assertEquals("VOL-002", settings.getString("TAG", null));
        assertEquals("Offerte Casa e Giardino", settings.getString("DESCR", null));
        assertEquals("giardino", settings.getString("IMG", null));
        assertEquals("giardino", settings.getString("PDF", null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), started.getComponent().getClassName());
    }

    private static void longPressAndAnswer(ArchivioActivity activity, int row, int button) {
        ListView listView = list(activity);
        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(row), row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void longPressAndSiDeletesThatRow() {
        ArchivioActivity activity = open("1", "2", "3");
        longPressAndAnswer(activity, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("1", "3"), archivedIds());
        assertEquals(Arrays.asList("Volantino Supermercato Sole", "Catalogo Elettronica Lampo"), rows(activity));
    }

    @Test
    public void longPressAndNoKeepsTheArchive() {
        ArchivioActivity activity = open("1", "2", "3");
        longPressAndAnswer(activity, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("1", "2", "3"), archivedIds());
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void deletingTheOnlyProductEmptiesTheList() {
        ArchivioActivity activity = open("4");
        longPressAndAnswer(activity, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(), archivedIds());
        assertEquals(0, list(activity).getAdapter().getCount());
        assertEquals(0, list(activity).getChildCount());
    }
}
