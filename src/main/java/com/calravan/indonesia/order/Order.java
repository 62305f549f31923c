/*
 * Shows one product passed in the launching intent, fills the buyer's name and email from the
 * stored login, and loads the city and courier lists from two JSON endpoints into spinners.
 * Whenever the quantity or courier changes, the total is recomputed as price × quantity + courier
 * fee. The fetched arrays `result` and `kurirResult` stay in fields so that a spinner position can
 * be looked up again at the same index. Submitting goes through two confirmation dialogs before
 * `simpanData` posts every form field with Volley. It then shows the server's message and opens
 * the profile screen.
 */
package com.calravan.indonesia.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.calravan.indonesia.R;
import com.calravan.indonesia.newlogin.activities.SignUpActivity;
import com.calravan.indonesia.newlogin.helper.SharedPrefManager;
import com.calravan.indonesia.profile.Activity_Profile_New;
import com.calravan.indonesia.service.AppController;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the selection listener for the city spinner only; the quantity and courier spinners use
 * their own anonymous listeners.
 */
public class Order extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditText inputnama;
    EditText inputemail;
    EditText inputalamat;
    EditText inputqty;
    EditText inputkota;
    EditText inputkurir;
    EditText inputtotalharga;
    EditText inputnamaproduk;
    EditText inputstatus;
    EditText inputharga;
    private Spinner spinqty;
    /**
     * Quantity choices; `konver` parses the selected text, so position 0 means a quantity of 1.
     */
    private String[] jumlah = {"1", "2" , "3" , "4" , "5" , "6" , "7" , "8" , "9" , "10"   };
    private Spinner spinner,spinkurir;

    private static final String URL_INSERT = "https://shop.example/berita/insertorder.php";
    TextView output;
    /**
     * `v1` is the unit price, `v2` the quantity and `v3` the courier fee, all filled by `konver`;
     * `hasil` holds the computed total.
     */
    Double hasil, v1, v2, v3;
    Button submit;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        // The extras must carry "judul", "harga" (a numeric string) and "fotos". Without extras,
        // `bundle` is null and the `getString` calls below throw.
        final Bundle bundle = getIntent().getExtras();
        final TextView judul = (TextView) findViewById(R.id.TextJudul);
        final ImageView foto = (ImageView) findViewById(R.id.fotoproduk);
        pd = new ProgressDialog(this);
        inputnama = (EditText) findViewById(R.id.inputnama);
        inputnama.setText(SharedPrefManager.getInstance(this).getUser().getName());
        inputemail = (EditText) findViewById(R.id.inputemail);
        inputemail.setText(SharedPrefManager.getInstance(this).getUser().getEmail());
        inputalamat = (EditText) findViewById(R.id.editTextAlamat);

        // Tapping the address field opens the input dialog, which writes its result back into
        // `inputalamat`.
        inputalamat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditTextDialog(Order.this, "Alamat Lengkap :", inputalamat);
            }
        });

        inputqty = (EditText) findViewById(R.id.inputqty);
        inputkota = (EditText) findViewById(R.id.inputkota);
        inputkurir = (EditText) findViewById(R.id.inputkurir);
        inputtotalharga = (EditText) findViewById(R.id.inputtotalharga);
        inputnamaproduk = (EditText) findViewById(R.id.inputnamaproduk);
        inputnamaproduk.setText(bundle.getString("judul"));
        inputstatus = (EditText) findViewById(R.id.inputstatus);

        submit = (Button) findViewById(R.id.submitorder);
        submit.setOnClickListener(submitOnClickListener);

        // Asks for the address as soon as the screen opens.
        showEditTextDialog(Order.this, "Alamat Lengkap :", inputalamat);

        output = (TextView) findViewById(R.id.TextTotalHarga);
        inputharga = (EditText) findViewById(R.id.textViewHarga);
        spinqty = (Spinner) findViewById(R.id.inputQty);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, jumlah);
        spinqty.setAdapter(adapter);
        spinqty.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Copies the chosen count into `inputqty`, which is the value posted with
                        // the order.
                        String text = spinqty.getSelectedItem().toString();
                        inputqty.setText(text);
                        // Reruns the courier listener by hand so the total picks up the new
                        // quantity. It is skipped while the courier list has not loaded yet,
                        // because there is no selected item.
                        if (spinkurir.getSelectedItem() != null) {
                            spinkurir.getOnItemSelectedListener().onItemSelected(spinkurir, spinkurir.getSelectedView(), spinkurir.getSelectedItemPosition(), spinkurir.getSelectedItemId());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        );

        spinkurir = (Spinner)findViewById(R.id.inputKurir);
        spinkurir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The fee is read from `kurirResult` at the spinner's position, which relies on
                // `getKurir` having added the names in array order.
                textViewHargaKurir.setText(getHarga(position));
                String text = spinkurir.getSelectedItem().toString();
                inputkurir.setText(text);

                // Example: price "15000", quantity "2" and fee "9000" give 15000 × 2 + 9000 =
                // 39000. If any text is empty or not numeric, `parseDouble` throws here.
                konver();
                hasil = (v1 * v2) + v3;
                Locale localeID = new Locale("in", "ID");
                NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
                output.setText(formatRupiah.format(hasil));
                // The posted `totalharga` is this formatted currency text, not a bare number.
                inputtotalharga.setText(formatRupiah.format(hasil));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        judul.setText(bundle.getString("judul"));
        TextView harga = (TextView) findViewById(R.id.TextHarga);

        // The Indonesian locale makes `getCurrencyInstance` format in rupiah.
        Locale localeID = new Locale("in", "ID");
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);

        inputharga.setText(bundle.getString("harga"));
        // `Double.valueOf` throws if "harga" is missing or not numeric.
        harga.setText(formatRupiah.format(Double.valueOf(bundle.getString("harga"))));
        // If the image fails to load, the launcher icon is shown instead.
        Picasso.with(this).load(bundle.getString("fotos")).error(R.mipmap.ic_launcher).into(foto);

        // A user who is not logged in is sent to sign-up, and the `return` skips loading the city
        // and courier lists.
        if(!SharedPrefManager.getInstance(this).isLoggedIn()){
            finish();
            startActivity(new Intent(this, SignUpActivity.class));
            return;
        }

        // The lists must exist before the requests start, because the response callbacks append to
        // them.
        daftarKota = new ArrayList<String>();
        kurir = new ArrayList<String>();

        textViewKota = (TextView) findViewById(R.id.textViewKota);
        textViewHargaKurir = (TextView) findViewById(R.id.textViewHargaKurir);

        spinner = (Spinner) findViewById(R.id.inputKota);

        spinner.setOnItemSelectedListener(this);

        // The two requests are independent and asynchronous, so their responses may arrive in
        // either order.
        getData();
        getSubData();

    }

    /**
     * Must run only after the courier fee text has been set, since `v3` is parsed from it.
     */
    public void  konver(){
        v1 = Double.parseDouble(inputharga.getText().toString());
        v2 = Double.parseDouble(spinqty.getSelectedItem().toString());
        v3 = Double.parseDouble(textViewHargaKurir.getText().toString());
    }


    public static final String KURIR_URL  = "http://shop.example/berita/kurir.php";

    /**
     * Both endpoints are expected to answer with an object whose "result" key holds an array of
     * objects.
     */
    public static final String JSON_ARRAY = "result";
    public static final String TAG_ID     = "id";
    public static final String TAG_KURIR  = "kurir";
    public static final String TAG_HARGA  = "harga";
    /**
     * Array of city objects from `DATA_URL`, kept so `getKota` can look one up by spinner
     * position.
     */
    private JSONArray result;
    /**
     * Array of courier objects from `KURIR_URL`, kept so `getHarga` can read a fee by spinner
     * position.
     */
    private JSONArray kurirResult;
    private ArrayList<String> kurir;
    private TextView textViewHargaKurir;

    public static final String DATA_URL = "http://shop.example/berita/kota.php";

    public static final String TAG_KOTA  = "kota";
    private ArrayList<String> daftarKota;
    private TextView textViewKota;

    /**
     * Sends a GET request for the cities. A malformed response only prints a stack trace, and a
     * network error is ignored, which leaves the city spinner empty.
     */
    private void getData(){
        StringRequest stringRequest = new StringRequest(DATA_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            result = j.getJSONArray(JSON_ARRAY);
                            getDaftarKota(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Appends each city name and sets the adapter once after the loop. An entry that fails to
     * parse is skipped.
     */
    private void getDaftarKota(JSONArray j){
        for(int i=0;i<j.length();i++){
            try {
                JSONObject json = j.getJSONObject(i);
                daftarKota.add(json.getString(TAG_KOTA));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        spinner.setAdapter(new ArrayAdapter<String>(Order.this, android.R.layout.simple_spinner_dropdown_item, daftarKota));
    }

    /**
     * Returns an empty string when the position has no readable "kota" value.
     */
    private String getKota(int position){
        String kota="";
        try {
            JSONObject json = result.getJSONObject(position);
            kota = json.getString(TAG_KOTA);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return kota;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        textViewKota.setText(getKota(position));
        String text = spinner.getSelectedItem().toString();
        inputkota.setText(text);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        textViewKota.setText("");
    }

    /**
     * Fetches the courier list the same way `getData` fetches cities, storing the array in
     * `kurirResult`.
     */
    private void getSubData(){
        StringRequest stringRequest = new StringRequest(KURIR_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            kurirResult = j.getJSONArray(JSON_ARRAY);
                            getKurir(kurirResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Setting the adapter lets the spinner select position 0, which fires the courier listener and
     * produces the first total.
     */
    private void getKurir(JSONArray j){
        for(int i=0;i<j.length();i++){
            try {
                JSONObject json = j.getJSONObject(i);
                kurir.add(json.getString(TAG_KURIR));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        spinkurir.setAdapter(new ArrayAdapter<String>(Order.this, android.R.layout.simple_spinner_dropdown_item, kurir));
    }

    /**
     * Returns an empty string on failure, which later makes `konver` throw when it parses the fee.
     */
    private String getHarga(int position){
        String harga="";
        try {
            JSONObject json = kurirResult.getJSONObject(position);
            harga = json.getString(TAG_HARGA);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return harga;
    }

    /**
     * Opens a one-field dialog seeded with the text and input type of `txt`. Only the Done button
     * copies the edited text back; closing the dialog any other way leaves `txt` unchanged.
     */
    public void showEditTextDialog(Context context, String message, EditText txt) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Input box");
        dialog.setContentView(R.layout.dialog_input_alamat);

        final TextView tvMess = (TextView)dialog.findViewById(R.id.txtmessage);
        tvMess.setText(message);
        tvMess.setTextColor(Color.parseColor("#ff2222"));

        Button btDone  = (Button)dialog.findViewById(R.id.btdone);
        final EditText txtInput = (EditText)dialog.findViewById(R.id.txtinput);
        txtInput.setText(txt.getText().toString());
        txtInput.setInputType(txt.getInputType());

        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt.setText(txtInput.getText().toString());
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive the activity's window.
        pd.dismiss();
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then POSTs the order. On a parsable JSON
     * reply it toasts the "message" value and opens the profile. If the reply cannot be parsed, or
     * the request fails, it toasts a failure and stays on this screen.
     */
    private void simpanData(){
        pd.setMessage("Menyimpan Data");
        pd.setCancelable(false);
        pd.show();
        StringRequest sendData = new StringRequest(Request.Method.POST, URL_INSERT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pd.cancel();
                try {
                    JSONObject res = new JSONObject(response);
                    Toast.makeText(Order.this, "pesan : "+res.getString("message"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Order.this, "pesan : "+"Gagal Insert Data", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(Order.this, Activity_Profile_New.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                Toast.makeText(Order.this, "pesan : "+"Gagal Insert Data", Toast.LENGTH_SHORT).show();
            }
        }) {
            //adding parameters to send
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it sends the request, so the values are read from the
                // fields at that moment.
                Map<String, String> parameter = new HashMap<>();

                parameter.put("nama", inputnama.getText().toString());
                parameter.put("email", inputemail.getText().toString());
                parameter.put("alamat", inputalamat.getText().toString());
                parameter.put("qty", inputqty.getText().toString());
                parameter.put("kota", inputkota.getText().toString());
                parameter.put("kurir", inputkurir.getText().toString());
                parameter.put("totalharga", inputtotalharga.getText().toString());
                parameter.put("namaproduk", inputnamaproduk.getText().toString());
                parameter.put("status", inputstatus.getText().toString());
                //returning parameter
                return parameter;
            }
        };
        AppController.getInstance().addToRequestQueue(sendData);
    }

    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitButtonClicked();
        }
    };

    /**
     * The order is sent only after "Ya !" and then OK on the success dialog. "Tidak !" just turns
     * the dialog into a cancellation message.
     */
    private void submitButtonClicked() {
        String text =  inputnamaproduk.getText().toString();
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(text)
                    .setContentText("Anda akan membeli produk ini?")
                    .setCancelText("Tidak !")
                    .setConfirmText("Ya !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.setTitleText("Batal !")
                                    .setContentText("Anda membatalkan pembelian produk :)")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    })

                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.setTitleText("Berhasil !")
                                    .setContentText("Pembelian produk sedang diproses !")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Clears the listener before the dismiss animation so
                                            // that a second tap cannot call `simpanData` again.
                                            sDialog.setConfirmClickListener(null).dismissWithAnimation();
                                            simpanData();

                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })

                    .show();
        }

}
