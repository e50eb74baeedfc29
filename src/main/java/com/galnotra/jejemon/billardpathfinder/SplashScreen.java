/*
 * Launch screen that shows a toast and two external links, a three-way theme picker saved to
 * SharedPreferences, a ViewPager2 of eight how-to images and a horizontal list of 23 game images.
 * The theme picker reads the stored choice on create, highlights one of three layouts and saves
 * each new click through saveThemeChoice. The game list is scrolled by an AutoScrollTask posted on
 * a Handler. onPause cancels that post and onResume posts it again. The start button opens
 * MainActivity and closes this screen.
 */
package com.galnotra.jejemon.billardpathfinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;

import ui.AutoScrollTask;

import adapters.GameImageAdapter;
import adapters.HowToPagerAdapter;

import model.HowToItem;

import util.StringDecoder;

import java.util.ArrayList;

public class SplashScreen extends BaseActivity {
    public AutoScrollTask autoScroller;
    public TextView privacyPolicyLabel;
    public LinearLayout defaultThemeLayout;
    public LinearLayout newTheme2Layout;
    public LinearLayout newTheme3Layout;
    public Handler handler;
    public ArrayList<HowToItem> howToItems = new ArrayList<>();
    public ViewPager2 howToPager;
    /**
     * Background used to mark the chosen theme layout.
     */
    public int selectedThemeDrawable = R.drawable.selected_theme;
    /**
     * Defaults to 1 when no choice has been stored.
     */
    public int selectedTheme = 1;

    static {
        StringDecoder.decode(-1996158128260299361L);
        StringDecoder.decode(-1996158055245855329L);
        StringDecoder.decode(-1996158862699706977L);
        StringDecoder.decode(-1996158660836244065L);
        StringDecoder.decode(-1996158557757028961L);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Shown on every onCreate, including recreation after rotation.
        Toast.makeText(this, "WWW.DOWNLOADS.EXAMPLE", Toast.LENGTH_LONG).show();
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        privacyPolicyLabel = findViewById(R.id.lblPrivacyPolicy);
        TextView btnHowTo = findViewById(R.id.btnHowTo);
        // The how-to button and the privacy label both start an external activity from an intent
        // action and a URI string.
        btnHowTo.setOnClickListener(v -> {
            startActivity(new Intent(StringDecoder.decode(-1996158351598598753L), Uri.parse(StringDecoder.decode(-1996158330123762273L))));
        });
        privacyPolicyLabel.setOnClickListener(v -> {
            startActivity(new Intent(StringDecoder.decode(-1996157428180630113L), Uri.parse(StringDecoder.decode(-1996157544144747105L))));
        });
        defaultThemeLayout = findViewById(R.id.defaultTheme);
        newTheme2Layout = findViewById(R.id.newTheme2);
        newTheme3Layout = findViewById(R.id.newTheme3);
        TextView startCue = findViewById(R.id.btnStart);
        startCue.setOnClickListener(v -> {
            startActivity(new Intent(SplashScreen.this, MainActivity.class));
            // finish removes the splash screen from the back stack, so Back from MainActivity does
            // not return here.
            finish();
        });
        // One Drawable object moves between the three layouts. Each click clears all three before
        // setting it on the clicked one, so only one layout is highlighted.
        final Drawable themeDrawable = ContextCompat.getDrawable(this, selectedThemeDrawable);
        SharedPreferences prefs = getSharedPreferences(StringDecoder.decode(-1996157033043638881L), Context.MODE_PRIVATE);
        // The switch below has no default case, so a stored value outside 1 to 3 leaves no layout
        // highlighted.
        selectedTheme = prefs.getInt(StringDecoder.decode(-1996156929964423777L), 1);
        
        defaultThemeLayout.setBackground(null);
        newTheme2Layout.setBackground(null);
        newTheme3Layout.setBackground(null);
        switch (selectedTheme) {
            case 1:
                defaultThemeLayout.setBackground(themeDrawable);
                break;
            case 2:
                newTheme2Layout.setBackground(themeDrawable);
                break;
            case 3:
                newTheme3Layout.setBackground(themeDrawable);
                break;
        }
        // Each click highlights its own layout and saves its number: 1, 2 or 3.
        defaultThemeLayout.setOnClickListener(v -> {
                defaultThemeLayout.setBackground(null);
                newTheme2Layout.setBackground(null);
                newTheme3Layout.setBackground(null);
                v.setBackground(themeDrawable);
                saveThemeChoice(SplashScreen.this, 1);
        });

        newTheme2Layout.setOnClickListener(v -> {
            defaultThemeLayout.setBackground(null);
            newTheme2Layout.setBackground(null);
            newTheme3Layout.setBackground(null);
            v.setBackground(themeDrawable);
            saveThemeChoice(SplashScreen.this, 2);
        });
        newTheme3Layout.setOnClickListener(v -> {
            defaultThemeLayout.setBackground(null);
            newTheme2Layout.setBackground(null);
            newTheme3Layout.setBackground(null);
            v.setBackground(themeDrawable);
            saveThemeChoice(SplashScreen.this, 3);
        });

        howToPager = findViewById(R.id.vpHowTo);
        // These settings let neighbouring pages draw outside the padded area and keep up to three
        // pages on each side alive.
        howToPager.setClipToPadding(false);
        howToPager.setClipChildren(false);
        howToPager.setOffscreenPageLimit(3);
        StringDecoder.decode(-1996157660108864097L);
        // Pages appear in the order added, not the numeric order of the resource names.
        howToItems.add(new HowToItem(R.drawable.howto2));
        StringDecoder.decode(-1996157685878667873L);
        howToItems.add(new HowToItem(R.drawable.howto7));
        StringDecoder.decode(-1996157711648471649L);
        howToItems.add(new HowToItem(R.drawable.howto5));
        StringDecoder.decode(-1996157599979321953L);
        howToItems.add(new HowToItem(R.drawable.howto1));
        StringDecoder.decode(-1996157625749125729L);
        howToItems.add(new HowToItem(R.drawable.howto3));
        StringDecoder.decode(-1996157651518929505L);
        howToItems.add(new HowToItem(R.drawable.howto8));
        StringDecoder.decode(-1996157814727686753L);
        howToItems.add(new HowToItem(R.drawable.howto6));
        StringDecoder.decode(-1996157840497490529L);
        howToItems.add(new HowToItem(R.drawable.howto4));
        HowToPagerAdapter pagerAdapter = new HowToPagerAdapter(howToItems, this);
        howToPager.setAdapter(pagerAdapter);

        handler = new Handler();
        RecyclerView recyclerView = findViewById(R.id.supportedGames);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Images of the supported games for the horizontal list
        ArrayList<Integer> images = new ArrayList<>();
        // The list order is the order shown, so game_10 follows game_1. There are 23 entries in
        // all.
        images.add(R.drawable.game_1);
        images.add(R.drawable.game_10);
        images.add(R.drawable.game_11);
        images.add(R.drawable.game_12);
        images.add(R.drawable.game_13);
        images.add(R.drawable.game_14);
        images.add(R.drawable.game_15);
        images.add(R.drawable.game_16);
        images.add(R.drawable.game_17);
        images.add(R.drawable.game_18);
        images.add(R.drawable.game_19);
        images.add(R.drawable.game_2);
        images.add(R.drawable.game_20);
        images.add(R.drawable.game_21);
        images.add(R.drawable.game_22);
        images.add(R.drawable.game_23);
        images.add(R.drawable.game_24);
        images.add(R.drawable.game_25);
        images.add(R.drawable.game_3);
        images.add(R.drawable.game_4);
        images.add(R.drawable.game_5);
        images.add(R.drawable.game_6);
        images.add(R.drawable.game_7);

        GameImageAdapter adapter = new GameImageAdapter(images);
        recyclerView.setAdapter(adapter);

        // Start the auto-scroll
        autoScroller = new AutoScrollTask(this, recyclerView);
        // The first scroll step runs 2000 ms after creation.
        handler.postDelayed(autoScroller, 2000);
        getSharedPreferences(StringDecoder.decode(-1996157728828340833L), Context.MODE_PRIVATE);
    }

    @Override
    public final void onPause() {
        // Cancels the pending scroll so the list does not scroll while the screen is hidden.
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(autoScroller);
        }
    }

    @Override
    public final void onResume() {
        // Removing before posting keeps a single pending copy. On first launch onCreate has
        // already posted one, and onResume follows it.
        super.onResume();
        if (handler != null) {
            handler.removeCallbacks(autoScroller);
            handler.postDelayed(autoScroller, 2000);
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background.
     */
    public static void saveThemeChoice(SplashScreen screen, int themeChoice) {
        SharedPreferences prefs = screen.getSharedPreferences(StringDecoder.decode(-1996157763188079201L), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(StringDecoder.decode(-1996157385230957153L), themeChoice);
        editor.apply();
    }

}
