/*
 * Shows one face-surgery information screen. It loads the layout and applies a custom font from
 * the app's assets to the title text. It wires three header buttons to open the menu, home and
 * chat screens. Picasso then fetches a remote example image into the page's image view.
 */
package com.calravan.indonesia.plasticsurgery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calravan.indonesia.ChatActivity;
import com.calravan.indonesia.HomeActivity;
import com.calravan.indonesia.MenusActivity;
import com.calravan.indonesia.R;

public class OperasiWajahActivity  extends Activity {

    ImageButton imageButtonMenu;
    ImageButton imageButtonChat;
    ImageButton imageButtonLogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before any findViewById call, because lookups before it return
        // null and the following setTypeface and setOnClickListener calls would fail.
        setContentView(R.layout.services_plasticsurgery_operasiwajah_layout);

        TextView myTextView = (TextView) findViewById(R.id.textView);
        // createFromAsset reads the font from the packaged assets folder on every onCreate, so
        // this path must match a font file shipped with the app.
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/Curvy.ttf");
        myTextView.setTypeface(typeface);

        final ImageButton imageButtonMenu = (ImageButton) findViewById(R.id.imageButtonMenu);
        imageButtonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each header button starts a new activity on top of this one without finishing
                // it, so pressing back returns to this screen.
                Intent i = new Intent(OperasiWajahActivity.this, MenusActivity.class);
                startActivity(i);

            }
        });

        //Logo
        final ImageButton imageButtonLogo = (ImageButton) findViewById(R.id.imageButtonLogo);
        imageButtonLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(OperasiWajahActivity.this, HomeActivity.class);
                startActivity(i);

            }
        });

        //Chat
        final ImageButton imageButtonChat = (ImageButton) findViewById(R.id.imageButtonChat);
        imageButtonChat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(OperasiWajahActivity.this, ChatActivity.class);
                startActivity(i);

            }
        });


        //plastic contoh images
        ImageView imagesplastic1 = (ImageView) findViewById(R.id.imagesplastic1);

        //plastic1
        Picasso.with(this)
                .load("https://preview.ibb.co/epJfDa/operasi.png")
                .into(imagesplastic1);
    }
}
