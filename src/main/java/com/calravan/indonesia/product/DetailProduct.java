/*
 * Shows the details of one catalog product, to logged-in users only. onCreate checks the session,
 * wires header navigation and an order button, reads the product id from the launching intent and
 * starts AmbilDetailProduct. That task sends the id in a GET request and takes the first element
 * of the returned "berita" array. On the UI thread it fills the title, price, image-URL text, HTML
 * description and thumbnail. The order button then forwards whatever title, price and image URL
 * the views hold at click time to Order.
 */
package com.calravan.indonesia.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.calravan.indonesia.ChatActivity;
import com.calravan.indonesia.HomeActivity;
import com.calravan.indonesia.MenusActivity;
import com.calravan.indonesia.R;
import com.calravan.indonesia.newlogin.activities.SignUpActivity;
import com.calravan.indonesia.newlogin.helper.SharedPrefManager;
import com.calravan.indonesia.order.AdapterOrder;
import com.calravan.indonesia.order.Data;
import com.calravan.indonesia.order.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailProduct extends FragmentActivity {

    // untuk mengistansiasi kelas parse JSON
    JSONParser jsonParser = new JSONParser();
    // alamat script detail product
    private static final String url_detail_berita = "http://catalog.example/berita/detailproduct.php";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    // tag untuk array
    JSONArray string_json = null;
    // tag untuk id
    public static final String TAG_ID = "id";
    // tag untuk judul
    public static final String TAG_JUDUL = "judul";
    // tag untuk gambar
    public static final String TAG_GAMBAR = "gambar";
    // tag untuk harga
    public static final String TAG_HARGA ="harga";
    // tag untuk keterangan
    public static final String TAG_ISI = "keterangan";
    // tag untuk nama
    public static final String TAG_NAMA = "nama";
    // tag untuk alamat
    public static final String TAG_ALAMAT = "alamat";
    // tag untuk id
    public static final String TAG_IDN = "idn";
    // progress dialog
    private ProgressDialog pDialog;
    /**
     * Product id taken from the launching intent's "id" extra; the background task reads it, so it
     * must be set before the task is executed.
     */
    String idproduct;
    ImageButton imageButtonMenu;
    ImageButton imageButtonChat;
    ImageButton imageButtonLogo;
    public static final String EXTRA_MESSAGE = "com.calravan.indonesia.produk.MESSAGE";
    private static final String TAG = DetailProduct.class.getSimpleName();
    List<Data> itemList = new ArrayList<Data>();
    AdapterOrder adapters;
    String tag_json_obj = "json_obj_req";
    int success;
    TextView judul;
    Button imageButtonMessage;
    private static String url_select = "http://backend.example/insert/select.php";
    private static String url_insert = "http://backend.example/insert/insert.php";
    private static String url_edit = "http://backend.example/insert/edit.php";
    private static String url_update = "http://backend.example/insert/update.php";
    private static String url_delete = "http://backend.example/insert/delete.php";
    /**
     * Receives one map per successful load, holding title, image URL and price under the same keys
     * the JSON response uses.
     */
    ArrayList<HashMap<String, String>> DaftarProduct = new ArrayList<HashMap<String, String>>();
    public ImageLoader imageLoader = new ImageLoader(null);
    AlertDialog.Builder dialog;
    LayoutInflater inflater;
    View dialogView;
    EditText txt_id, txt_nama, txt_alamat;
    ListView list;
    SwipeRefreshLayout swipe;
    String nama,alamat,id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_product_content);

        // Replaces the list built at declaration, so each onCreate starts with an empty list.
        DaftarProduct = new ArrayList<HashMap<String, String>>();

        //Pengecekan session untuk User yang sudah login.
        if (!SharedPrefManager.getInstance(this).isLoggedIn()) {
            // finish() only marks the activity for closing. The return stops the rest of onCreate,
            // so a logged-out user gets no wired views, no dialog and no request.
            finish();
            startActivity(new Intent(this, SignUpActivity.class));
            return;
        }
        //Menu
        final ImageButton imageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
        imageButtonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DetailProduct.this, MenusActivity.class);
                startActivity(i);

            }
        });

        //Logo
        final ImageButton imageButtonLogo = (ImageButton) findViewById(R.id.imageButtonLogo);
        imageButtonLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DetailProduct.this, HomeActivity.class);
                startActivity(i);

            }
        });

        //Chat
        final ImageButton imageButtonChat = (ImageButton) findViewById(R.id.imageButtonChat);
        imageButtonChat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DetailProduct.this, ChatActivity.class);
                startActivity(i);
            }
        });


        // These are final locals because the order button's anonymous listener reads them. They
        // are the same views the background task fills later.
        final TextView judul = (TextView) findViewById(R.id.judul);
        final TextView harga = (TextView) findViewById(R.id.harga);
        final TextView foto = (TextView) findViewById(R.id.foto);
        imageButtonMessage = (Button)findViewById(R.id.imageButtonMessage);

        imageButtonMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DetailProduct.this, Order.class);
                // Text is read when the button is pressed, so before the load completes it is the
                // layout's initial text. The literal "gambar" goes under the "gambar" key, while
                // the real image URL travels as "fotos".
                intent.putExtra("judul", judul.getText().toString());
                intent.putExtra("harga", harga.getText().toString());
                intent.putExtra("fotos", foto.getText().toString());
                intent.putExtra("gambar", "gambar");
                startActivity(intent);
            }
        });

        Intent x = getIntent();
        // ProductUtama puts the id under the same TAG_ID key. getStringExtra returns null when the
        // caller sent no such extra.
        idproduct      = x.getStringExtra(TAG_ID);
        Toast.makeText(getApplicationContext(), "id product = "+idproduct, Toast.LENGTH_SHORT).show();
        // The task starts only after idproduct is assigned, since doInBackground reads that field.
        new AmbilDetailProduct().execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the logged-out path, where onCreate returns before the task runs,
        // so pDialog is never created.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    class AmbilDetailProduct extends AsyncTask<String, String, String> {
        /**
         * Sebelum memulai background thread Tampilkan Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground. Because the dialog is
            // cancelable, the user can dismiss it with back while the request keeps running.
            pDialog = new ProgressDialog(DetailProduct.this);
            pDialog.setMessage("Mohon Tunggu ... !");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Mengambil detail product di background Thread
         * */
        protected String doInBackground(String... params) {
            try {
                // Parameters
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                // The server receives the product id under the parameter name "id_product".
                params1.add(new BasicNameValuePair("id_product", idproduct));
                // getting product details by making HTTP request
                // Note that product details url will use GET request
                JSONObject json = jsonParser.makeHttpRequest(
                        url_detail_berita, "GET", params1);
                // A missing or non-array "berita" key throws JSONException, which is caught below.
                // In that case no view is updated, and the dialog still closes in onPostExecute.
                string_json = json.getJSONArray("berita"); // JSON Array
                // Views may only be touched on the UI thread. runOnUiThread posts the runnable,
                // which may run after doInBackground has already returned.
                runOnUiThread(new Runnable() {
                    public void run() {

                        ImageView thumb_image=(ImageView)findViewById(R.id.imageView1); // thumb image
                        TextView judul=(TextView)findViewById(R.id.judul); // judul berita
                        TextView fotos=(TextView)findViewById(R.id.foto);
                        TextView harga=(TextView)findViewById(R.id.harga);
                        WebView keterangan = (WebView) findViewById(R.id.content);
                        try {

                            // Only the first element is used. An empty array or a missing field
                            // throws here and is caught below, leaving every view unchanged.
                            JSONObject ar= string_json.getJSONObject(0);
                            //getting all item node name from json
                            String judul_d =ar.getString(TAG_JUDUL);
                            String keterangan_d =ar.getString(TAG_ISI);
                            String harga_d =ar.getString(TAG_HARGA);
                            String url_detail_image =ar.getString(TAG_GAMBAR);
                            judul.setText(judul_d);
                            harga.setText(harga_d);
                            fotos.setText(url_detail_image);
                            // Enables the order button once title, price and image URL have been
                            // written into the views it reads from.
                            imageButtonMessage.setEnabled(true);
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put(TAG_JUDUL,judul_d);
                            map1.put(TAG_GAMBAR, url_detail_image);
                            map1.put(TAG_HARGA, harga_d);

                            DaftarProduct.add(map1);

                            String mimeType="text/html; charset=UTF-8";
                            String encoding="utf-8";
                            // JavaScript is turned off for the server-supplied HTML. Focus is
                            // turned off so the WebView does not take focus from the rest of the
                            // screen.
                            keterangan.getSettings().setJavaScriptEnabled(false);
                            keterangan.setFocusableInTouchMode(false);
                            keterangan.setFocusable(false);
                            WebSettings settings = keterangan.getSettings();
                            settings.setDefaultTextEncodingName("UTF-8");
                            // Wraps the description fragment in a minimal page with a grey text
                            // colour. The fragment is inserted as-is, so its own markup is
                            // rendered.
                            String texts = "<html><head><style type=\"text/css\">body{color: #525252;}"+
                                    "</style></head>"+
                                    "<body>"+keterangan_d+"</body></html>";
                            // A null base URL means relative links in the description have no base
                            // to resolve against. The text encoding is passed separately from the
                            // MIME type.
                            keterangan.loadDataWithBaseURL(null, texts, mimeType, encoding, null);
                            // When the image fails to load, Picasso shows the launcher icon
                            // instead.
                            Picasso.with(getApplicationContext()).load(url_detail_image).error(R.mipmap.ic_launcher).into(thumb_image);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is never read; onPostExecute only closes the dialog.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so the dialog closes even when the request
         * or the parsing failed.
         */
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once product details are loaded
            pDialog.dismiss();
        }

    }

}
