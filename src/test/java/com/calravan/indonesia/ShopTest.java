/*
 * Robolectric tests that drive the shop's screens end to end against the ShopBackend that
 * Backend.start prepares before each test. They cover the product grid, the product page, the
 * order form and its totals, submitting or cancelling an order, sign-up gating, and failure when
 * the backend is unreachable. Replies arrive on background threads and reach the UI through the
 * main looper, so every assertion on loaded data follows a waitFor. signIn stores a user before
 * any screen that needs one, and openOrder starts the order form with the extras the product page
 * sends.
 */
package com.calravan.indonesia;

import static com.calravan.indonesia.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calravan.indonesia.newlogin.activities.SignUpActivity;
import com.calravan.indonesia.newlogin.helper.SharedPrefManager;
import com.calravan.indonesia.newlogin.models.User;
import com.calravan.indonesia.order.Order;
import com.calravan.indonesia.plasticsurgery.OperasiWajahActivity;
import com.calravan.indonesia.product.DetailProduct;
import com.calravan.indonesia.product.ProductUtama;
import com.calravan.indonesia.profile.Activity_Profile_New;

import java.net.ServerSocket;
import java.util.Map;

import backend.ShopBackend;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * This matches the picture URL that ShopBackend builds for product 2 from the request host, so
     * the product page and the order extras can be compared with it.
     */
    private static final String PICTURE = "http://catalog.example/gambar/2.png";
    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void catalogueShowsEveryProductAndOpensTheOneTapped() throws Exception {
        // setup() runs create, start and resume; the list loads asynchronously, so the grid has no
        // adapter until the reply is handled.
        ActivityController<ProductUtama> controller = Robolectric.buildActivity(ProductUtama.class).setup();
        ProductUtama catalogue = controller.get();
        GridView grid = catalogue.findViewById(R.id.listproduct);
        waitFor(() -> grid.getAdapter() != null);
        // 3 is the size of ShopBackend's product table.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second product, and a null convertView forces a fresh inflate.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("Masker Lumpur", ((TextView) item.findViewById(R.id.judul)).getText().toString());
        assertEquals("85000", ((TextView) item.findViewById(R.id.harga)).getText().toString());
        assertPicture(item.findViewById(R.id.gambar));

        // Position 1 and id 1 agree because LazyAdapterProduct uses the position as id; the
        // expected extra is the product's own id, 2, not the position.
        grid.performItemClick(item, 1, 1);
        Intent detail = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(DetailProduct.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
        assertHeaderOpensMenuHomeAndChat(catalogue);
        controller.pause().stop().destroy();
    }

    @Test
    public void productPageShowsTheProductAndOrdersIt() throws Exception {
        // Without a stored user the product page finishes at once and opens SignUpActivity, as the
        // sign-up test shows.
        signIn();
        DetailProduct page = Robolectric.buildActivity(DetailProduct.class, new Intent().putExtra("id", "2")).setup().get();
        // A non-empty title means the detail reply has been applied to the views.
        waitFor(() -> text(page, R.id.judul).length() > 0);
        assertEquals("Masker Lumpur", text(page, R.id.judul));
        assertEquals("85000", text(page, R.id.harga));
        assertEquals(PICTURE, text(page, R.id.foto));
        WebView content = page.findViewById(R.id.content);
        // Checks that the HTML handed to the WebView puts the description directly after the
        // injected style block.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("color: #525252;}</style></head><body><p>Masker"));
        assertPicture(page.findViewById(R.id.imageView1));
        assertHeaderOpensMenuHomeAndChat(page);

        // The order button must pass the title, price and picture URL as the same extras openOrder
        // uses.
        ShadowView.clickOn(page.findViewById(R.id.imageButtonMessage));
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(Order.class.getName(), order.getComponent().getClassName());
        assertEquals("Masker Lumpur", order.getStringExtra("judul"));
        assertEquals("85000", order.getStringExtra("harga"));
        assertEquals(PICTURE, order.getStringExtra("fotos"));
    }

    @Test
    public void orderFormFillsInAndTotalsInRupiah() throws Exception {
        signIn();
        Order form = openOrder();
        assertEquals("Ani", text(form, R.id.inputnama));
        assertEquals("ani@example.com", text(form, R.id.inputemail));
        assertEquals("Masker Lumpur", text(form, R.id.TextJudul));
        // The price 85000 is formatted in rupiah style, with a dot as the thousands separator and
        // a comma before two decimals.
        assertEquals("Rp85.000,00", text(form, R.id.TextHarga));

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtinput)).setText("Jl. Mawar 1");
        // An address dialog opens with the form; typing into it and pressing btdone copies the
        // text into editTextAlamat.
        ShadowDialog.getLatestDialog().findViewById(R.id.btdone).performClick();
        assertEquals("Jl. Mawar 1", text(form, R.id.editTextAlamat));
        Spinner kota = form.findViewById(R.id.inputKota);
        Spinner kurir = form.findViewById(R.id.inputKurir);
        // Lists come in ShopBackend's order: the cities are Jakarta, Bandung and Surabaya, and the
        // couriers are JNE at 9000, TIKI at 12000 and POS at 7000.
        assertEquals("Surabaya", kota.getAdapter().getItem(2));
        assertEquals("POS", kurir.getAdapter().getItem(2));
        kota.setSelection(1);
        ((Spinner) form.findViewById(R.id.inputQty)).setSelection(2);
        // Selection callbacks run through the main looper, so waitFor pumps it until the mirrored
        // text shows the new value; index 2 is quantity 3.
        waitFor(() -> text(form, R.id.inputqty).equals("3"));
        kurir.setSelection(1);
        waitFor(() -> text(form, R.id.inputkurir).equals("TIKI"));
        assertEquals("Bandung", text(form, R.id.inputkota));
        assertEquals("12000", text(form, R.id.textViewHargaKurir));
        // The total is qty × price + courier fee: 3 × 85000 + 12000 = 267000, shown both in the
        // visible total and in the field that is submitted.
        assertEquals("Rp267.000,00", text(form, R.id.TextTotalHarga));
        assertEquals("Rp267.000,00", text(form, R.id.inputtotalharga));
        ((Spinner) form.findViewById(R.id.inputQty)).setSelection(0);
        waitFor(() -> text(form, R.id.inputqty).equals("1"));
        // Going back to quantity 1 recomputes the total as 85000 + 12000 = 97000.
        assertEquals("Rp97.000,00", text(form, R.id.TextTotalHarga));
        assertEquals("Rp97.000,00", text(form, R.id.inputtotalharga));
    }

    @Test
    public void submitPostsTheOrderAfterYesAndNothingAfterNo() throws Exception {
        signIn();
        Order form = openOrder();
        // Binding and then closing a ServerSocket leaves a port with nothing listening, so any
        // plain-http request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            Backend.proxy(closed.getLocalPort(), backend.httpsPort()); // the order goes over https alone
        }
        // Submitting shows a SweetAlertDialog asking to confirm; the first confirm sends the order
        // and turns the same dialog into the "Berhasil !" state.
        form.findViewById(R.id.submitorder).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("Berhasil !", dialog.getTitleText());
        // Two more confirm clicks are needed before the dialog closes, and the toast carries the
        // backend's message after the "pesan : " prefix.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> !dialog.isShowing() && "pesan : Pesanan Masker Lumpur atas nama Ani disimpan".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 is this test's order because Backend.start emptied the list.
        Map<String, String> order = backend.orders.get(0);
        assertEquals("ani@example.com", order.get("email"));
        // No spinner was touched, so the first entries apply: JNE at 9000, Jakarta and quantity 1,
        // giving 85000 + 9000 = 94000.
        assertEquals("JNE", order.get("kurir"));
        assertEquals("Jakarta", order.get("kota"));
        assertEquals("1", order.get("qty"));
        assertEquals("Rp94.000,00", order.get("totalharga"));
        // A successful order moves on to the profile screen.
        assertEquals(Activity_Profile_New.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        form.findViewById(R.id.submitorder).performClick();
        SweetAlertDialog cancelled = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Cancel turns the dialog into "Batal !" and must send nothing, so the order count stays
        // at 1.
        cancelled.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertEquals("Batal !", cancelled.getTitleText());
        cancelled.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> !cancelled.isShowing());
        assertEquals(1, backend.orders.size());
    }

    @Test
    public void signUpLetsTheUserIntoProductPageAndOrderForm() throws Exception {
        // There is no signIn here, and Robolectric gives each test fresh preferences, so both
        // gated screens finish and hand over to SignUpActivity.
        DetailProduct page = Robolectric.buildActivity(DetailProduct.class, new Intent().putExtra("id", "1")).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(SignUpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // openOrder skips its wait because this form is already finishing.
        Order form = openOrder();
        assertTrue(form.isFinishing());
        assertEquals(SignUpActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.editTextName)).setText("Budi");
        ((EditText) signUp.findViewById(R.id.editTextEmail)).setText("budi@example.com");
        // The click stores Budi in SharedPrefManager and closes sign-up; the next order form reads
        // the name and email from there.
        signUp.findViewById(R.id.buttonSignUp).performClick();
        assertTrue(signUp.isFinishing());
        form = openOrder();
        assertFalse(form.isFinishing());
        assertEquals("Budi", text(form, R.id.inputnama));
        assertEquals("budi@example.com", text(form, R.id.inputemail));
    }

    @Test
    public void faceSurgeryPageTitleIsInTheAssetFont() {
        OperasiWajahActivity page = Robolectric.buildActivity(OperasiWajahActivity.class).setup().get();
        Typeface title = ((TextView) page.findViewById(R.id.textView)).getTypeface();
        assertNotNull(title);
        // A typeface other than the default shows that a font was applied to the title, though
        // which font is not checked.
        assertNotEquals(Typeface.DEFAULT, title);
        assertHeaderOpensMenuHomeAndChat(page);
    }

    @Test
    public void backendDownOrUnknownProductLeavesScreensEmptyAndOrderFails() throws Exception {
        signIn();
        // Id 99 matches no product, so the reply holds an empty list and the page must stay empty
        // with ordering disabled.
        DetailProduct page = Robolectric.buildActivity(DetailProduct.class, new Intent().putExtra("id", "99")).setup().get();
        // The loading dialog closing marks the end of the request.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(page, R.id.judul));
        assertFalse(page.findViewById(R.id.imageButtonMessage).isEnabled());

        // The form is opened while the backend still answers, so its city and courier lists load
        // before the backend goes away.
        Order form = openOrder();
        try (ServerSocket silent = new ServerSocket(0)) {
            // This socket is bound but never accepts, so both proxies lead to a connection that
            // never answers; the catalogue is destroyed mid-load and must not leave its dialog
            // showing.
            Backend.proxy(silent.getLocalPort(), silent.getLocalPort());
            ActivityController<ProductUtama> loading = Robolectric.buildActivity(ProductUtama.class).setup();
            loading.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The socket is closed by now and the proxies still point at its port, so this load is
        // refused and must end with an empty grid rather than no adapter.
        ProductUtama catalogue = Robolectric.buildActivity(ProductUtama.class).setup().get();
        GridView grid = catalogue.findViewById(R.id.listproduct);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());

        // The submit also fails to connect and must report "Gagal Insert Data" without moving on
        // to another screen.
        form.findViewById(R.id.submitorder).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> "pesan : Gagal Insert Data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static void signIn() {
        // Writes to the same preferences file the screens read, through the Robolectric
        // application context.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(new User("Ani", "ani@example.com"));
    }

    /** The order form as the product page opens it, once its city and courier lists are in. */
    private static Order openOrder() throws Exception {
        Intent intent = new Intent().putExtra("judul", "Masker Lumpur").putExtra("harga", "85000").putExtra("fotos", PICTURE);
        Order form = Robolectric.buildActivity(Order.class, intent).setup().get();
        // A form that finishes for lack of a user never loads its lists, so waiting here would
        // only time out.
        if (!form.isFinishing()) {
            // Both mirrored fields being filled means the city and courier replies have arrived
            // and a first entry is selected in each.
            waitFor(() -> text(form, R.id.inputkurir).length() > 0 && text(form, R.id.inputkota).length() > 0);
        }
        return form;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in's 64 px picture, not the 48 px error image. */
    private static void assertPicture(ImageView image) throws Exception {
        // Picasso sets the drawable asynchronously, hence the wait, and the cast below assumes it
        // delivered a bitmap.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    private static void assertHeaderOpensMenuHomeAndChat(Activity page) {
        // buttons[i] must open opens[i], since the two arrays are paired by index.
        int[] buttons = {R.id.imageButtonMenu, R.id.imageButtonLogo, R.id.imageButtonChat};
        Class<?>[] opens = {MenusActivity.class, HomeActivity.class, ChatActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(opens[i].getName(), intent.getComponent().getClassName());
            // A non-null resolution proves the target Activity is declared in the manifest, not
            // just named in the intent.
            assertNotNull(page.getPackageManager().resolveActivity(intent, 0));
        }
    }
}
