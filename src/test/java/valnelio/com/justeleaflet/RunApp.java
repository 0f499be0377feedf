package valnelio.com.justeleaflet;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ProductServer;

/**
 * The start: runs the app's ArchivioActivity under Robolectric against the stand-in product server.
 * -Dids="3;1;2" archives those product ids first; -Dtap=N opens row N; -Ddelete=N long-presses row N and answers "Si".
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        ProductServer server = new ProductServer(Path.of("stubs"), 0);
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("JEL", Context.MODE_PRIVATE).edit()
                    .putString("SERVER", "http://127.0.0.1:" + server.port()).commit();
            DbManager db = new DbManager(RuntimeEnvironment.getApplication());
            for (String id : System.getProperty("ids", "").split(";")) {
                if (!id.isBlank()) {
                    db.save(id.trim());
                }
            }
            ArchivioActivity archivio = Robolectric.buildActivity(ArchivioActivity.class).setup().get();
            ListView listView = archivio.findViewById(R.id.lv_archivio);
            printList(listView, null);

            if (System.getProperty("tap") != null) {
                int row = Integer.parseInt(System.getProperty("tap")) - 1;
                System.out.println("Tap on row " + (row + 1));
                listView.performItemClick(listView.getChildAt(row), row, row);
                waitFor(() -> shadowOf(archivio).peekNextStartedActivity() != null);
                Intent started = shadowOf(archivio).getNextStartedActivity();
                if (started != null) {
                    printProduct(Robolectric.buildActivity(ShowActivity.class, started).setup().get());
                }
            }
            if (System.getProperty("delete") != null) {
                int row = Integer.parseInt(System.getProperty("delete")) - 1;
                ListAdapter before = listView.getAdapter();
                listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(row), row, row);
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                System.out.println("Long press on row " + (row + 1) + ": \"" + shadowOf(dialog).getMessage() + "\" -> Si");
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                printList(listView, before);
            }
        } finally {
            server.stop();
        }
    }

    private static void printList(ListView listView, ListAdapter before) {
        waitFor(() -> listView.getAdapter() != before);
        waitFor(() -> {
            for (int i = 0; i < listView.getChildCount(); i++) {
                if (((ImageView) listView.getChildAt(i).findViewById(R.id.iv_img)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        System.out.println("Archivio: " + listView.getChildCount() + " prodotti");
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            System.out.println("  " + (i + 1) + ". " + ((TextView) row.findViewById(R.id.tv_one)).getText()
                    + "  " + image(row.findViewById(R.id.iv_img)));
        }
    }

    private static void printProduct(ShowActivity show) {
        ImageView image = show.findViewById(R.id.iv_img);
        waitFor(() -> image.getDrawable() != null);
        TextView button = show.findViewById(R.id.btn_pdf);
        System.out.println("ShowActivity: " + ((TextView) show.findViewById(R.id.tv_descr)).getText() + "  " + image(image));
        button.performClick();
        Intent intent = shadowOf(show).getNextStartedActivity();
        System.out.println("  [" + button.getText() + "] -> " + intent.getAction() + " " + intent.getDataString());
    }

    private static String image(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return "[no image]";
        }
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return "[image " + drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight() + "]";
    }

    /** Runs the main looper, as the device would, until the condition holds or 10 s have passed. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
