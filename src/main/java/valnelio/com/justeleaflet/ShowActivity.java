package valnelio.com.justeleaflet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        SharedPreferences settings = getSharedPreferences("JEL", MODE_PRIVATE);
        String server = settings.getString("SERVER", ArchivioActivity.DEFAULT_SERVER);
        final String pdfURL = server + "/JeL/pdf/" + settings.getString("PDF", "") + ".pdf";
        ((TextView) findViewById(R.id.tv_descr)).setText(settings.getString("DESCR", ""));
        new ImageDownloadTask(server + "/JeL/img/" + settings.getString("IMG", "") + ".png",
                findViewById(R.id.iv_img)).execute();
        findViewById(R.id.btn_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfURL)));
            }
        });
    }
}
