/*
 * Shows the archived products. It reads each local row id and product id from the SQLite archive
 * table and sends the product ids to the server as one semicolon-joined list. The ListView is
 * filled from the JSON reply, with a description and a PNG image URL per entry. A tap fetches that
 * product's details, saves them in the "JEL" preferences and opens ShowActivity after a short
 * delay. A long press asks for confirmation, deletes the row by its local id and reloads the list.
 * arrayId and arrayIdProdotti are parallel arrays filled by CreateList and indexed by list
 * position, so the adapter's rows must line up one-to-one with the cursor rows.
 */
package valnelio.com.justeleaflet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivioActivity extends Activity {
    private ArchivioAdapter archivioAdapter;
    ArrayList<ArchivioModel> archivioModelArrayList;
    int[] arrayId;
    AlertDialog.Builder builder;
    private ListView listView;
    /**
     * Handles the delayed message sent by HttpGetInfoTask on the main thread. The isFinishing
     * check skips starting ShowActivity if the activity is closing during the delay.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                Intent intent = new Intent(getApplicationContext(), ShowActivity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Product id of the tapped row, kept as a string. HttpGetInfoTask copies it when the task is
     * constructed.
     */
    String iduid;
    private DbManager db = null;
    /**
     * Product ids, each followed by a semicolon, that are sent as the prodotti query parameter.
     * For example, ids 5 and 9 give "5;9;". CreateList resets and rebuilds it on every reload.
     */
    String idprodotti = "";
    int[] arrayIdProdotti;
    /**
     * List position chosen by the last long press. The confirmation dialog's listener reads it
     * later, when a button is pressed.
     */
    int indexDel;
    static final String DEFAULT_SERVER = "http://203.0.113.10";
    private String server;
    private String baseURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archivio);
        // The server base comes from the "SERVER" preference, falling back to DEFAULT_SERVER.
        // baseURL points at the image folder on that same server.
        this.server = getSharedPreferences("JEL", MODE_PRIVATE).getString("SERVER", DEFAULT_SERVER);
        this.baseURL = this.server + "/JeL/img/";
        this.db = new DbManager(this);
        this.builder = new AlertDialog.Builder(this);
        // One listener serves both dialog buttons, and only the positive button acts. It deletes
        // the local row whose _id sits at the long-pressed position, then reloads from the
        // database and the server.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    db.delete(arrayId[indexDel]);
                    CreateList();
                }
            }
        };
        this.listView = findViewById(R.id.lv_archivio);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                // Maps the list position to a product id. The new task captures this value in its
                // constructor, before it runs.
                iduid = String.valueOf(arrayIdProdotti[index]);
                new HttpGetInfoTask().execute();
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int index, long arg3) {
                indexDel = index;
                builder.setMessage("Confermi la cancellazione?").setPositiveButton("Si", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                // Returning true consumes the long press, so the regular item click does not also
                // fire and start a details request.
                return true;
            }
        });
        CreateList();
    }

    /**
     * Rebuilds the id arrays and the request string from every row of the archive table, then
     * starts HttpGetTask. Column 0 is _id and column 1 is idprodotto, following the table order
     * that DBhelper creates.
     */
    private void CreateList() {
        Cursor crs = this.db.query();
        int n = crs.getCount();
        this.arrayId = new int[n];
        this.arrayIdProdotti = new int[n];
        Log.w("JEL", "ELEMENTI NEL DB: " + n);
        this.idprodotti = "";
        // The cursor must be moved to the first row before reading. The loop then steps through
        // exactly n rows.
        crs.moveToFirst();
        for (int i = 0; i < n; i++) {
            int id = crs.getInt(0);
            // idprodotto is stored as TEXT but is read here as an int.
            int iddb = crs.getInt(1);
            this.arrayId[i] = id;
            this.arrayIdProdotti[i] = iddb;
            Log.w("JEL", id + " - " + iddb);
            this.idprodotti += iddb + ";";
            crs.moveToNext();
        }
        crs.close();
        Log.w("JEL", this.idprodotti);
        // The network call is asynchronous. The list is only replaced later, in onPostExecute, on
        // the main thread.
        new HttpGetTask().execute();
    }

    /**
     * Fetches the archive descriptions for all stored product ids on a background thread, then
     * builds the adapter on the main thread.
     */
    private class HttpGetTask extends AsyncTask<Void, Void, String> {
        private String address;

        @Override
        protected String doInBackground(Void... param) {
            // Any network failure leaves this empty string. onPostExecute then fails to parse it
            // and returns without touching the current list.
            String data = "";
            try {
                // idprodotti is read when the task runs, so it reflects the most recent
                // CreateList.
                this.address = server + "/Jel/app.php?prodotti=" + idprodotti + "&cmd=GETARCHIVIO";
                Log.w("JEL", this.address);
                URL url = new URL(this.address);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
                data = readStream(in);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.w("JEL", result);
            ArrayList<ArchivioModel> archivioModelArrayList = new ArrayList<>();
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(result);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            if (jsonObj == null) {
                return;
            }
            String count = null;
            try {
                count = jsonObj.getString("count");
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            // The server sends count as a string, and only a positive value leads to reading the
            // data array. A count of 0, or a missing count, sets an empty adapter and clears the
            // list.
            if (count != null && Integer.parseInt(count) > 0) {
                JSONArray data = null;
                try {
                    data = jsonObj.getJSONArray("data");
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
                int length = data.length();
                JSONObject item = null;
                for (int i = 0; i < length; i++) {
                    try {
                        item = data.getJSONObject(i);
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    }
                    String descr = null;
                    try {
                        descr = item.getString("descr");
                    } catch (JSONException e6) {
                        e6.printStackTrace();
                    }
                    String img = null;
                    try {
                        // Builds each image URL from the img field. For example, img "abc" becomes
                        // server + "/JeL/img/abc.png".
                        img = baseURL + item.getString("img") + ".png";
                    } catch (JSONException e7) {
                        e7.printStackTrace();
                    }
                    ArchivioModel itemsModel = new ArchivioModel();
                    itemsModel.setOne(descr);
                    itemsModel.setTwo("");
                    itemsModel.setImgURL(img);
                    Log.w("JEL", img);
                    archivioModelArrayList.add(itemsModel);
                }
            }
            // A fresh adapter replaces the previous one on every load, including after a deletion.
            archivioAdapter = new ArchivioAdapter(ArchivioActivity.this, archivioModelArrayList);
            listView.setAdapter(archivioAdapter);
        }

        /**
         * Joins the response lines without separators, which drops line breaks but keeps JSON
         * parseable. On a read error it returns whatever was read so far.
         */
        private String readStream(InputStream in) {
            BufferedReader reader = null;
            StringBuffer data = new StringBuffer("");
            try {
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return data.toString();
        }
    }

    /**
     * Fetches one product's details by id, stores them in shared preferences and triggers
     * navigation to ShowActivity.
     */
    private class HttpGetInfoTask extends AsyncTask<Void, Void, String> {
        private String address;
        /**
         * Snapshots the tapped id on the main thread at construction, so a later tap cannot change
         * the id this task requests.
         */
        private final String iduid = ArchivioActivity.this.iduid;

        @Override
        protected String doInBackground(Void... param) {
            String data = "";
            try {
                this.address = server + "/Jel/app.php?id=" + this.iduid + "&cmd=GETIDINFO";
                Log.w("JUST", this.address);
                URL url = new URL(this.address);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
                data = readStream(in);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.w("JUST", result);
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(result);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            if (jsonObj == null) {
                return;
            }
            String tagin = null;
            try {
                tagin = jsonObj.getString("tag");
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            try {
                jsonObj.getString("id");
            } catch (JSONException e4) {
                e4.printStackTrace();
            }
            String descr = null;
            try {
                descr = jsonObj.getString("descr");
            } catch (JSONException e5) {
                e5.printStackTrace();
            }
            String imgin = null;
            try {
                imgin = jsonObj.getString("img");
            } catch (JSONException e6) {
                e6.printStackTrace();
            }
            String pdfin = null;
            try {
                pdfin = jsonObj.getString("pdf");
            } catch (JSONException e7) {
                e7.printStackTrace();
            }
            // Passes the result to the next screen through the "JEL" preferences under TAG, DESCR,
            // IMG and PDF. commit writes synchronously, before the delayed message is posted.
            SharedPreferences settings = getSharedPreferences("JEL", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("TAG", tagin);
            editor.putString("DESCR", descr);
            editor.putString("IMG", imgin);
            editor.putString("PDF", pdfin);
            editor.commit();
            // Waits 300 ms before the handler starts ShowActivity. The handler ignores the message
            // code 0.
            mHandler.sendEmptyMessageDelayed(0, 300L);
        }

        private String readStream(InputStream in) {
            BufferedReader reader = null;
            StringBuffer data = new StringBuffer("");
            try {
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return data.toString();
        }
    }
}
