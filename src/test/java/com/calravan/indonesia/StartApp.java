/*
 * Starts the backend, opens the product grid and, once its adapter is set, prints the product
 * count followed by each product's title, price and picture URL. It asserts nothing, so it fails
 * only if the catalogue doesn't load within waitFor's limit or an item is not a map.
 */
package com.calravan.indonesia;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.calravan.indonesia.product.ProductUtama;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the launcher screen under Robolectric, on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        ProductUtama catalogue = Robolectric.buildActivity(ProductUtama.class).setup().get();
        GridView grid = catalogue.findViewById(R.id.listproduct);
        Backend.waitFor(() -> grid.getAdapter() != null);
        ListAdapter products = grid.getAdapter();
        System.out.println("Catalogue (" + products.getCount() + " products):");
        for (int i = 0; i < products.getCount(); i++) {
            // The cast relies on the adapter's items being maps, as LazyAdapterProduct.getItem
            // returns.
            HashMap<?, ?> product = (HashMap<?, ?>) products.getItem(i);
            System.out.println("  " + product.get("judul") + "  Rp " + product.get("harga") + "  " + product.get("gambar"));
        }
    }
}
