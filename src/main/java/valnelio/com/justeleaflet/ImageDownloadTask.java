package valnelio.com.justeleaflet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the image at a URL in the background and shows it in an ImageView. */
class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
    private final String url;
    private final ImageView imageView;

    ImageDownloadTask(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
        // a recycled row drops the image of the row that it showed before
        imageView.setImageDrawable(null);
        imageView.setTag(url);
    }

    @Override
    protected Bitmap doInBackground(Void... param) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            try (InputStream in = new BufferedInputStream(httpURLConnection.getInputStream())) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // a recycled row shows only the image that it asked for last
        if (bitmap != null && this.imageView.getTag() == this.url) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
