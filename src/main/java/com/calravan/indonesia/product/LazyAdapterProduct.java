/*
 * Feeds a grid or list with product rows, each a map of strings read through ProductUtama's
 * TAG_JUDUL, TAG_HARGA and TAG_GAMBAR keys. getView reuses the recycled row when one is given,
 * otherwise it inflates list_product. It then sets the title and price text and starts an
 * asynchronous Picasso load of the picture URL. The list is kept by reference, so later changes
 * show on the next getCount and getView once the host view redraws.
 */
package com.calravan.indonesia.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calravan.indonesia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapterProduct extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public LazyAdapterProduct(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The id is only the position, so it adds nothing to a click's position and shifts if rows
        // are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // With attachToRoot false, the parent's layout params are applied but the AdapterView
            // attaches the row itself, as it requires.
            vi = activity.getLayoutInflater().inflate(R.layout.list_product, parent, false);
        }
        // A key missing from the map gives null, which TextView shows as empty text.
        HashMap<String, String> berita = data.get(position);
        ((TextView) vi.findViewById(R.id.judul)).setText(berita.get(ProductUtama.TAG_JUDUL));
        ((TextView) vi.findViewById(R.id.harga)).setText(berita.get(ProductUtama.TAG_HARGA));
        ImageView gambar = (ImageView) vi.findViewById(R.id.gambar);
        // Picasso.into cancels any earlier load into this recycled ImageView, so a reused row ends
        // with its own picture; a failed load shows the launcher icon instead.
        Picasso.with(activity).load(berita.get(ProductUtama.TAG_GAMBAR)).error(R.mipmap.ic_launcher).into(gambar);
        return vi;
    }
}
