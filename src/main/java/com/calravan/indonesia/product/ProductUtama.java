/*
 * Lists the product catalog in a grid and opens a product's detail screen on tap. onCreate wires
 * the header buttons, starts AmbilData and attaches the item-click listener. AmbilData fetches the
 * "berita" array off the UI thread and copies each entry's id, title, price and image URL into
 * DaftarProduct. onPostExecute hands that list to LazyAdapterProduct, so grid positions index
 * DaftarProduct directly. An app-indexing GoogleApiClient is connected in onStart and disconnected
 * in onStop, with a view action started and ended around it.
 */
package com.calravan.indonesia.product;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calravan.indonesia.ChatActivity;
import com.calravan.indonesia.HomeActivity;
import com.calravan.indonesia.MenusActivity;
import com.calravan.indonesia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductUtama extends Activity {
    ImageButton imageButtonMenu;
    ImageButton imageButtonChat;
    ImageButton imageButtonLogo;
    LazyAdapterProduct adapter;
    /**
     * The background task writes this list, and the adapter and click listener read it. Each row
     * map uses the TAG_ keys.
     */
    ArrayList<HashMap<String, String>> DaftarProduct = new ArrayList<HashMap<String, String>>();
    GridView list;
    public static final String TAG_ID = "id";
    public static final String TAG_JUDUL = "judul";
    public static final String TAG_GAMBAR = "gambar";
    public static final String TAG_HARGA = "harga";
    private ProgressDialog pDialog;
    private static String url_berita = "http://catalog.example/berita/product.php";
    JSONParser jParser = new JSONParser();
    JSONArray string_json = null;
    private GoogleApiClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_utama);
        //Menu
        final ImageButton imageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
        imageButtonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ProductUtama.this, MenusActivity.class);
                startActivity(i);

            }
        });

        //Logo
        final ImageButton imageButtonLogo = (ImageButton) findViewById(R.id.imageButtonLogo);
        imageButtonLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ProductUtama.this, HomeActivity.class);
                startActivity(i);

            }
        });

        //Chat
        final ImageButton imageButtonChat = (ImageButton) findViewById(R.id.imageButtonChat);
        imageButtonChat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ProductUtama.this, ChatActivity.class);
                startActivity(i);
            }
        });


        // The list is emptied before the task starts, so the loop appends only this load's rows.
        DaftarProduct =new ArrayList<HashMap<String, String>>();
        // The task may start before the grid is looked up. The grid is only used in onPostExecute,
        // which is queued to the UI thread and so runs after onCreate returns.
        new AmbilData().execute();
        list=(GridView)findViewById(R.id.listproduct);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each position maps one-to-one to DaftarProduct because the adapter is built from
                // this same list; for example, tapping the third cell reads the map at index 2.
                HashMap<String, String> map = DaftarProduct .get(position);
                // Kirim ke activity detail
                Intent in = new Intent(getApplicationContext(),
                        DetailProduct.class);
                // Only the id and image URL are passed. DetailProduct reads the id under TAG_ID
                // and fetches the remaining fields itself.
                in.putExtra(TAG_ID,map.get("id"));
                in.putExtra(TAG_GAMBAR,map.get("gambar"));
                startActivity(in);
            }

        });
        // The client is built here but is connected only in onStart.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pDialog.dismiss();
    }

    //class AmbilData untuk pengambilan data beritanya
    class AmbilData extends AsyncTask<String, String, String> {
        /**
         * Sebelum memulai background thread Tampilkan Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ProductUtama.this);
            pDialog.setMessage("Mohon tunggu...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_berita, "GET", params);
            // Logs the raw parsed response, which helps trace an empty grid back to the server
            // reply.
            Log.i("Ini nilai json ", ">" + json);
            try {
                // Getting Array of Products
                string_json = json.getJSONArray("berita");
                // looping through All Products
                for (int i = 0; i < string_json.length(); i++) {
                    // Each entry must have all four keys. getString throws on a missing one, which
                    // ends the loop but keeps the rows already added.
                    JSONObject c = string_json.getJSONObject(i);
                    // Storing each json item in variable

                    String id = c.getString(TAG_ID);
                    String judul = c.getString(TAG_JUDUL);
                    String harga = c.getString(TAG_HARGA);
                    String link_image = c.getString(TAG_GAMBAR);
                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_ID, id);
                    map.put(TAG_JUDUL, judul);
                    map.put(TAG_HARGA, harga);
                    map.put(TAG_GAMBAR, link_image);
                    // Rows keep server order, which is the order the grid shows.
                    DaftarProduct.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused, because the adapter reads DaftarProduct directly.
            return null;
        }

        /*
        set image List view
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all products
            pDialog.dismiss();
            // onPostExecute already runs on the UI thread, so this post only defers the adapter
            // call to the next message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // this method will be running on UI thread
                    SetListViewAdapter(DaftarProduct);
                }
            });
        }

    }



    //set listview adapter dengan data berita
    public void SetListViewAdapter(
            ArrayList<HashMap<String, String>> berita) {
        // Mendeklarasikan Adapter dan User Tabel Layoutnya
        adapter = new LazyAdapterProduct(this,berita );
        // Setting a new adapter makes the grid redraw from the given list.
        list.setAdapter(adapter);
    }

    /**
     * Describes this screen as a completed view action for app indexing. start and end each build
     * it through this method, so they receive identical actions.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("TestimoniUtama Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // connect() is called before start, and end is called before disconnect, so the indexing
        // calls always go through the client's active period.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
