/*
 * Runs RegisterAPI through Retrofit with a Gson converter against ShopBackend: two orders are
 * created, listed, found by a name fragment and changed, and one is deleted. The steps share the
 * backend's order list and must run in this order, starting from the empty list Backend.start
 * leaves. Each call uses execute(), so requests run synchronously on the test thread and no looper
 * pumping is needed.
 */
package com.calravan.indonesia.order;

import static org.junit.Assert.assertEquals;

import com.calravan.indonesia.Backend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class RegisterAPITest {

    @Test
    public void ordersAreCreatedListedFoundChangedAndDeleted() throws Exception {
        Backend.start();
        RegisterAPI api = new Retrofit.Builder().baseUrl(Server.URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(RegisterAPI.class);
        // Value "1" is the success flag. The total for 2 × 85000 + 9000 = 179000 with JNE is
        // passed in as a string, and the backend stores totals as sent rather than computing them.
        assertEquals("1", api.daftar("Ani", "ani@example.com", "Jl. Mawar 1", "2", "Bandung", "JNE",
                "Rp179.000,00", "Masker Lumpur", "baru").execute().body().getValue());
        api.daftar("Budi", "budi@example.com", "Jl. Melati 2", "1", "Jakarta", "POS",
                "Rp157.000,00", "Serum Wajah", "baru").execute();
        // The count is exactly 2 because Backend.start emptied the list first.
        assertEquals(2, api.view().execute().body().getResult().size());

        // The search matches a substring of the order's name, so "Bud" finds Budi but not Ani.
        List<Result> found = api.search("Bud").execute().body().getResult();
        assertEquals(1, found.size());
        assertEquals("Serum Wajah", found.get(0).getNamaProduk());

        // The order is found by name and all its fields are replaced: quantity 3 gives 3 × 150000
        // + 7000 = 457000 with POS.
        api.ubah("Budi", "budi@example.com", "Jl. Melati 2", "3", "Jakarta", "POS",
                "Rp457.000,00", "Serum Wajah", "dikirim").execute();
        Result changed = api.search("Budi").execute().body().getResult().get(0);
        assertEquals("dikirim", changed.getStatus());
        assertEquals("Rp457.000,00", changed.getTotalHarga());

        // Deleting by name returns value "1" when a match was removed, leaving only Ani's order.
        assertEquals("1", api.hapus("Budi").execute().body().getValue());
        List<Result> left = api.view().execute().body().getResult();
        assertEquals(1, left.size());
        assertEquals("Ani", left.get(0).getNama());
    }
}
