package valnelio.com.justeleaflet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ProductServer;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

    @Test
    public void showsTheSavedProductAndOpensItsLeaflet() throws Exception {
        ProductServer server = new ProductServer(Path.of("stubs"), 0);
        try {
            String url = "http://127.0.0.1:" + server.port();
            RuntimeEnvironment.getApplication().getSharedPreferences("JEL", Context.MODE_PRIVATE).edit().putString("SERVER", url)
                    .putString("DESCR", "Offerte Casa e Giardino").putString("IMG", "giardino").putString("PDF", "giardino").commit();
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            ShowActivity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
            shadowOf(getMainLooper()).idle();

            assertEquals("Offerte Casa e Giardino", ((TextView) activity.findViewById(R.id.tv_descr)).getText().toString());
            ImageView image = activity.findViewById(R.id.iv_img);
            assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

            activity.findViewById(R.id.btn_pdf).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url + "/JeL/pdf/giardino.pdf", intent.getDataString());
        } finally {
            server.stop();
        }
    }
}
