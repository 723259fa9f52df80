/*
 * Static helpers for a calculator screen. They cover a per-country pair of rates formatted in the
 * locale's own digits, labelling and theming of keys, key and blink animations, preference writes,
 * small string-list helpers and dialog builders. Every key is found with findViewWithTag on a
 * decimal string such as "0" to "32", "42" or "50" to "55", and the result is cast straight to
 * Button, ToggleButton or CheckedTextView, so the layout must carry those tags on views of those
 * types. Label methods take a DecimalFormat so that digits and separators follow its symbols. No
 * method keeps state between calls; everything lives in the views and the default
 * SharedPreferences.
 */
package net.fentarel.ex0719no2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Package-private holder of static methods only, with no fields and no instances.
 */
class CalcUtils {
    
    // 国ごとの税率を、そのロケールの表記法で文字列にする。
    // 戻り値 [0]:標準税率 [1]:軽減税率
    static String [] formatCountryValues(Locale loc) {
        
        // Holds the standard rate at [0] and the reduced rate at [1], both as floats. The country
        // is matched with an exact, case-sensitive equals against loc.getCountry(). A locale with
        // no country, or any code not listed, falls to the final else and gets 5 and 10.
        float [] ret = new float[2];
        String cntry = loc.getCountry();
        
        if (cntry.equals("BE")) { ret[0] = 21f; ret[1] = 12f; }
        else if (cntry.equals("NL")) { ret[0] = 21f; ret[1] = 6f; }
        else if (cntry.equals("LU")) { ret[0] = 15f; ret[1] = 3f; }
        else if (cntry.equals("FR")) { ret[0] = 19.6f; ret[1] = 5.5f; }
        else if (cntry.equals("IT")) { ret[0] = 21f; ret[1] = 10f; }
        else if (cntry.equals("DE")) { ret[0] = 19f; ret[1] = 7f; }
        else if (cntry.equals("DK")) { ret[0] = 25f; ret[1] = 0f; }
        else if (cntry.equals("IE")) { ret[0] = 21f; ret[1] = 13.5f; }
        else if (cntry.equals("GB")) { ret[0] = 20f; ret[1] = 5f; }
        else if (cntry.equals("GR")) { ret[0] = 23f; ret[1] = 13f; }
        else if (cntry.equals("ES")) { ret[0] = 18f; ret[1] = 8f; }
        else if (cntry.equals("PT")) { ret[0] = 23f; ret[1] = 6f; }
        else if (cntry.equals("AT")) { ret[0] = 20f; ret[1] = 10f; }
        else if (cntry.equals("FI")) { ret[0] = 23f; ret[1] = 13f; }
        else if (cntry.equals("SE")) { ret[0] = 25f; ret[1] = 12f; }
        else if (cntry.equals("EE")) { ret[0] = 18f; ret[1] = 5f; }
        else if (cntry.equals("LV")) { ret[0] = 22f; ret[1] = 12f; }
        else if (cntry.equals("LT")) { ret[0] = 21f; ret[1] = 5f; }
        else if (cntry.equals("PL")) { ret[0] = 23f; ret[1] = 5f; }
        else if (cntry.equals("CZ")) { ret[0] = 20f; ret[1] = 10f; }
        else if (cntry.equals("SK")) { ret[0] = 20f; ret[1] = 10f; }
        else if (cntry.equals("HU")) { ret[0] = 27f; ret[1] = 18f; }
        else if (cntry.equals("SI")) { ret[0] = 20f; ret[1] = 8.5f; }
        else if (cntry.equals("MT")) { ret[0] = 18f; ret[1] = 5f; }
        else if (cntry.equals("CY")) { ret[0] = 15f; ret[1] = 5f; }
        else if (cntry.equals("RO")) { ret[0] = 19f; ret[1] = 7f; }
        else if (cntry.equals("BG")) { ret[0] = 20f; ret[1] = 7f; }
        else if (cntry.equals("IS")) { ret[0] = 24.5f; ret[1] = 14f; }
        else if (cntry.equals("JE")) { ret[0] = 5f; ret[1] = 0f; }
        else if (cntry.equals("NO")) { ret[0] = 24f; ret[1] = 12f; }
        else if (cntry.equals("CH")) { ret[0] = 7.6f; ret[1] = 2.4f; }
        else if (cntry.equals("HR")) { ret[0] = 22f; ret[1] = 0f; }
        else if (cntry.equals("BA")) { ret[0] = 17f; ret[1] = 0f; }
        else if (cntry.equals("RS")) { ret[0] = 18f; ret[1] = 8f; }
        else if (cntry.equals("ME")) { ret[0] = 17f; ret[1] = 8f; }
        else if (cntry.equals("MK")) { ret[0] = 18f; ret[1] = 5f; }
        else if (cntry.equals("RU")) { ret[0] = 18f; ret[1] = 10f; }
        else if (cntry.equals("UA")) { ret[0] = 20f; ret[1] = 0f; }
        else if (cntry.equals("MD")) { ret[0] = 20f; ret[1] = 5f; }
        else if (cntry.equals("GE")) { ret[0] = 18f; ret[1] = 0f; }
        else if (cntry.equals("KZ")) { ret[0] = 14f; ret[1] = 0f; }
        else if (cntry.equals("PK")) { ret[0] = 7.5f; ret[1] = 1f; }
        else if (cntry.equals("IN")) { ret[0] = 12.5f; ret[1] = 4f; }
        else if (cntry.equals("NP")) { ret[0] = 13f; ret[1] = 0f; }
        else if (cntry.equals("LK")) { ret[0] = 15f; ret[1] = 0f; }
        else if (cntry.equals("TH")) { ret[0] = 7f; ret[1] = 0f; }
        else if (cntry.equals("MY")) { ret[0] = 5f; ret[1] = 0f; }
        else if (cntry.equals("SG")) { ret[0] = 7f; ret[1] = 0f; }
        else if (cntry.equals("ID")) { ret[0] = 10f; ret[1] = 5f; }
        else if (cntry.equals("PH")) { ret[0] = 12f; ret[1] = 0f; }
        else if (cntry.equals("VN")) { ret[0] = 10f; ret[1] = 5f; }
        else if (cntry.equals("KR")) { ret[0] = 10f; ret[1] = 0f; }
        else if (cntry.equals("TW")) { ret[0] = 5f; ret[1] = 0f; }
        else if (cntry.equals("JP")) { ret[0] = 8f; ret[1] = 10f; }
        else if (cntry.equals("CA")) { ret[0] = 5f; ret[1] = 12f; }
        else if (cntry.equals("DO")) { ret[0] = 16f; ret[1] = 12f; }
        else if (cntry.equals("MX")) { ret[0] = 15f; ret[1] = 0f; }
        else if (cntry.equals("SV")) { ret[0] = 13f; ret[1] = 0f; }
        else if (cntry.equals("PA")) { ret[0] = 5f; ret[1] = 0f; }
        else if (cntry.equals("GY")) { ret[0] = 16f; ret[1] = 14f; }
        else if (cntry.equals("TT")) { ret[0] = 15f; ret[1] = 0f; }
        else if (cntry.equals("VE")) { ret[0] = 9f; ret[1] = 0f; }
        else if (cntry.equals("CO")) { ret[0] = 16f; ret[1] = 0f; }
        else if (cntry.equals("EC")) { ret[0] = 12f; ret[1] = 0f; }
        else if (cntry.equals("PE")) { ret[0] = 18f; ret[1] = 0f; }
        else if (cntry.equals("UY")) { ret[0] = 22f; ret[1] = 10f; }
        else if (cntry.equals("PY")) { ret[0] = 10f; ret[1] = 5f; }
        else if (cntry.equals("AR")) { ret[0] = 21f; ret[1] = 10.5f; }
        else if (cntry.equals("CL")) { ret[0] = 19f; ret[1] = 0f; }
        else if (cntry.equals("TR")) { ret[0] = 18f; ret[1] = 1f; }
        else if (cntry.equals("LB")) { ret[0] = 10f; ret[1] = 0f; }
        else if (cntry.equals("JO")) { ret[0] = 16f; ret[1] = 0f; }
        else if (cntry.equals("IL")) { ret[0] = 16f; ret[1] = 0f; }
        else if (cntry.equals("EG")) { ret[0] = 10f; ret[1] = 0f; }
        else if (cntry.equals("ZA")) { ret[0] = 14f; ret[1] = 0f; }
        else if (cntry.equals("AU")) { ret[0] = 10f; ret[1] = 0f; }
        else if (cntry.equals("NZ")) { ret[0] = 15f; ret[1] = 0f; }
        else if (cntry.equals("BR")) { ret[0] = 18f; ret[1] = 7f; }
        else { ret[0] = 5f; ret[1] = 10f; }
        
        // The strings come out in the same [0] standard, [1] reduced order as the floats.
        String [] ret2 = new String[2];
        
        // Formatting goes through the locale's number instance, so separators follow loc. A French
        // locale turns 19.6f into "19,6" and 5.5f into "5,5". Five fraction digits at most hide
        // the float error in 19.6f, and whole rates such as 21f print as "21" with no decimals.
        DecimalFormat df =(DecimalFormat)NumberFormat.getNumberInstance(loc);
        df.setMaximumFractionDigits(5);
        
        // Both entries are formatted the same way; the array length of two is fixed by the table
        // above.
        for (int i=0; i<2; i++) {
            ret2[i] = df.format(ret[i]);
        }
        
        return ret2;
    }
    
    /**
     * Puts locale digits on keys tagged "0" to "9" and a double zero on key "10". It sets the mode
     * toggle "42" to the m2 text when pushed and to m1 otherwise, and sets key "32" to the menu
     * label. setTopRowLabels calls this first, so both tag sets must exist whenever either is
     * used.
     */
    static void setKeypadLabels(View rootview, DecimalFormat df2, boolean pushed, Resources res) {
        
        // The index in t equals the numeric tag the label goes to, which is how the second loop
        // pairs them.
        String [] t = new String[11];
        
        for (int i=0; i<10; i++)
            t[i] = df2.format(i);
        // 10は「00」キー
        t[10] = df2.format(0) + df2.format(0);
        
        // Integer.toString(i) rebuilds the tag string, so tags "0" to "10" must each be a Button
        // in rootview.
        for (int i=0; i<11; i++)
            ((Button)rootview.findViewWithTag(Integer.toString(i))).setText(t[i]);
        
        ((ToggleButton)rootview.findViewWithTag("42")).setText(pushed ? R.string.m2 : R.string.m1);
        ((ToggleButton)rootview.findViewWithTag("42")).setTextOff(res.getString(R.string.m1));
        ((ToggleButton)rootview.findViewWithTag("42")).setTextOn(res.getString(R.string.m2));
        ((Button)rootview.findViewWithTag("32")).setText(R.string.menub);
        
    }
    
    /**
     * Labels the whole keypad, then sets the currency key "11" to curr and relabels tags 14, 15,
     * 26 and 28 according to pushed.
     */
    static void setTopRowLabels(View rootview, String curr, Resources res, boolean pushed, DecimalFormat df2) {
        
        // The keypad pass runs first; the lines below then overwrite only the currency key and the
        // four keys in tags.
        setKeypadLabels(rootview, df2, pushed, res);
        
        // Holds string resource ids, not text; setText(int) looks each one up when it is applied.
        int [] ids = new int[4];
        
        ((Button)rootview.findViewWithTag("11")).setText(curr);
        
        // In pushed mode the four keys read copy, paste, sell and cost. Otherwise they read tax
        // plus, tax minus and the two symbol strings.
        if (pushed) {
            ids[0] = R.string.copy;
            ids[1] = R.string.paste;
            ids[2] = R.string.sell;
            ids[3] = R.string.cost;
        } else {
            ids[0] = R.string.taxplus;
            ids[1] = R.string.taxminus;
            ids[2] = R.string.sym26;
            ids[3] = R.string.sym28;
        }
        
        // ids[i] goes to tag tags[i], so the two arrays must stay in the same order.
        int [] tags = {14,15,26,28};
        
        // The loop index picks both the tag and the resource id, so entry i of tags and ids always
        // travel together.
        for (int i=0; i<4; i++)
            ((Button)rootview.findViewWithTag(Integer.toString(tags[i]))).setText(ids[i]);
    }
    
    // テーマ番号に応じてキーの文字色・影・背景と大きさを設定し、表示部の文字色を返す。
    static int applyTheme(int tabNum, View rootview, Resources res, TextView [] textViews, int screenWidth, int screenHeight) {
        
        // Every case assigns each of these locals, which Java needs before they are read after the
        // switch. Text colours are ARGB ints, while the Bg and memsel values are drawable resource
        // ids.
        int titleColor;
        int displayColor;
        int numTextColor;
        int taxTextColor;
        int keyTextColor;
        int memsel;
        // 以降背景
        int numBg;
        int opBg;
        int taxBg;
        int clearBg;
        int funcBg;
        int galleryBg;
        int menuBg;
        // 以降影
        float numShadowRadius;
        int numShadowColor;
        float keyShadowRadius;
        int keyShadowColor;
        
        // Themes 0 to 5 are defined. Any other number leaves the root background untouched and
        // sets every colour and resource id to 0.
        switch (tabNum) {
            case 0:
                // Resource id 0 removes the root background, so whatever lies behind the view
                // shows through.
                rootview.setBackgroundResource(0);
                memsel = R.drawable.memory_color_selector;
                keyTextColor = Color.WHITE;
                taxTextColor = Color.BLACK;
                numTextColor = Color.BLACK;
                displayColor = Color.WHITE;
                titleColor = Color.WHITE;
                opBg = R.drawable.bluebutton;
                numBg = R.drawable.whitebutton;
                clearBg = R.drawable.redbutton;
                taxBg = R.drawable.yellowbutton;
                numShadowRadius = 0;
                funcBg = R.drawable.graybutton;
                numShadowColor = 0;
                keyShadowRadius = 0;
                keyShadowColor = Color.BLACK;
                galleryBg = R.drawable.gallerybutton;
                menuBg = R.drawable.menu_default;
                break;
            case 1:
                rootview.setBackgroundResource(R.color.white);
                clearBg = R.drawable.blackbutton;
                taxBg = R.drawable.blackbutton;
                opBg = R.drawable.blackbutton;
                numBg = R.drawable.blackbutton;
                memsel = R.drawable.memory_color_selector_black;
                keyTextColor = Color.WHITE;
                taxTextColor = Color.WHITE;
                numTextColor = Color.WHITE;
                displayColor = Color.BLACK;
                titleColor = Color.BLACK;
                numShadowColor = Color.BLACK;
                numShadowRadius = 2;
                funcBg = R.drawable.blackbutton;
                keyShadowRadius = 2;
                keyShadowColor = Color.BLACK;
                galleryBg = R.drawable.gallerybutton_black;
                menuBg = R.drawable.menu_black;
                break;
            case 2:
                // setBackgroundCompat returns the same view it was given, so reassigning rootview
                // keeps the later tag lookups on the same tree.
                rootview = setBackgroundCompat(rootview, res.getDrawable(R.drawable.pink_bgcolor));
                // res.getColor turns the colour resource into an ARGB int. This theme then reuses
                // the same pink for the display and the title.
                numTextColor = res.getColor(R.color.deeppink);
                memsel = R.drawable.memory_color_selector_pink;
                keyTextColor = Color.WHITE;
                taxTextColor = Color.WHITE;
                displayColor = numTextColor;
                titleColor = numTextColor;
                taxBg = R.drawable.pinkbutton;
                opBg = R.drawable.pinkbutton;
                numBg = R.drawable.whitebutton_pink;
                clearBg = R.drawable.redbutton;
                funcBg = R.drawable.pinkbutton;
                numShadowRadius = 0;
                numShadowColor = Color.WHITE;
                keyShadowRadius = 2;
                keyShadowColor = Color.BLACK;
                galleryBg = R.drawable.gallerybutton_pink;
                menuBg = R.drawable.menu_pink;
                break;
            case 3:
                rootview = setBackgroundCompat(rootview, res.getDrawable(R.drawable.aqua_bgcolor));
                titleColor = res.getColor(R.color.lightseagreen);
                displayColor = res.getColor(R.color.teal);
                clearBg = R.drawable.aquabutton;
                taxBg = R.drawable.aquabutton;
                memsel = R.drawable.memory_color_selector_aqua;
                keyTextColor = Color.WHITE;
                taxTextColor = Color.WHITE;
                numTextColor = Color.WHITE;
                opBg = R.drawable.aquabutton;
                numBg = R.drawable.aquabutton;
                numShadowColor = Color.BLACK;
                numShadowRadius = 2;
                funcBg = R.drawable.aquabutton;
                keyShadowRadius = 2;
                keyShadowColor = Color.BLACK;
                galleryBg = R.drawable.gallerybutton_aqua;
                menuBg = R.drawable.menu_aqua;
                break;
            case 4:
                rootview = setBackgroundCompat(rootview, res.getDrawable(R.drawable.violet_bgcolor));
                titleColor = res.getColor(R.color.indigo99);
                numTextColor = res.getColor(R.color.indigo);
                keyTextColor = Color.WHITE;
                taxTextColor = Color.WHITE;
                displayColor = numTextColor;
                opBg = R.drawable.violetbutton;
                numBg = R.drawable.whitebutton_violet;
                memsel = R.drawable.memory_color_selector_violet;
                clearBg = R.drawable.redbutton_violet;
                taxBg = R.drawable.violetbutton;
                funcBg = R.drawable.violetbutton;
                numShadowRadius = 0;
                numShadowColor = Color.WHITE;
                keyShadowRadius = 2;
                keyShadowColor = Color.BLACK;
                galleryBg = R.drawable.gallerybutton_violet;
                menuBg = R.drawable.menu_violet;
                break;
            case 5:
                rootview = setBackgroundCompat(rootview, res.getDrawable(R.drawable.orange_bgcolor));
                // The orange theme uses literal colours rather than resources. The number keys get
                // opaque light yellow, and the title shares the display colour.
                displayColor = Color.rgb(164, 114, 1);
                numTextColor = Color.argb(255, 255, 255, 224);
                numBg = R.drawable.whitebutton_orange;
                memsel = R.drawable.memory_color_selector_orange;
                keyTextColor = Color.WHITE;
                taxTextColor = Color.WHITE;
                titleColor = displayColor;
                taxBg = R.drawable.orangebutton;
                opBg = R.drawable.orangebutton;
                numShadowColor = Color.BLACK;
                numShadowRadius = 2;
                funcBg = R.drawable.orangebutton;
                clearBg = R.drawable.orangebutton;
                keyShadowRadius = 2;
                keyShadowColor = Color.BLACK;
                galleryBg = R.drawable.gallerybutton_gold;
                menuBg = R.drawable.menu_gold;
                break;
            default:
                titleColor = 0;
                displayColor = 0;
                numTextColor = 0;
                taxTextColor = 0;
                keyTextColor = 0;
                memsel = 0;
                numBg = 0;
                opBg = 0;
                taxBg = 0;
                clearBg = 0;
                funcBg = 0;
                numShadowRadius = 0;
                numShadowColor = 0;
                keyShadowRadius = 0;
                keyShadowColor = 0;
                galleryBg = 0;
                menuBg = 0;
                break;
        }
        
        // 画面サイズからの比率で動的に
        int [] n = new int[3];
        
        // Sizes come from the pixel values passed in and are truncated to int. With screenWidth 720
        // and screenHeight 1280 this gives n[0] = 97 (width of keys 30 and 31) and n[1] = 65 (height
        // of keys 30 to 32 and 42). It also gives n[2] = 144 (width of keys 32 and 42).
        n[0] = (int)(screenWidth / 7.4);
        // Both sizes are raw pixels, and the casts truncate toward zero.
        n[1] = (int)(screenHeight / 19.4);
        n[2] = screenWidth / 5;
        
        // Tags 0 to 32 must all be Buttons. Tags 0 to 11 (digits, "00" and the currency key) fall
        // to the default branch and take the number-key colours.
        for (int i=0; i<33; i++) {
            
            Button b = (Button) rootview.findViewWithTag(Integer.toString(i));
            
            // Entry [0] is an ARGB text colour, [1] an ARGB shadow colour and [2] a drawable
            // resource id, even though all three share one int array.
            int [] cols = new int[3]; // 文字色, 影の色, 背景
            float shadowRadius;
            
            switch (i) {
                case 12:
                case 13:
                    cols[0] = keyTextColor;
                    cols[1] = keyShadowColor;
                    cols[2] = clearBg;
                    shadowRadius = keyShadowRadius;
                    break;
                case 14:
                case 15:
                    cols[0] = taxTextColor;
                    cols[1] = keyShadowColor;
                    cols[2] = taxBg;
                    shadowRadius = keyShadowRadius;
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                    cols[0] = keyTextColor;
                    cols[1] = keyShadowColor;
                    cols[2] = opBg;
                    shadowRadius = keyShadowRadius;
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                    cols[0] = keyTextColor;
                    cols[1] = keyShadowColor;
                    cols[2] = funcBg;
                    shadowRadius = keyShadowRadius;
                    break;
                case 30:
                case 31:
                    cols[0] = keyTextColor;
                    cols[1] = keyShadowColor;
                    cols[2] = galleryBg;
                    shadowRadius = keyShadowRadius;
                    break;
                case 32:// menuボタン
                    cols[0] = keyTextColor;
                    cols[1] = keyShadowColor;
                    cols[2] = menuBg;
                    shadowRadius = keyShadowRadius;
                    break;
                default: // 数字キー
                    cols[0] = numTextColor;
                    cols[1] = numShadowColor;
                    cols[2] = numBg;
                    shadowRadius = numShadowRadius;
                    break;
            }
            
            // A shadow radius of 0 removes the shadow layer, which is how themes 0, 2 and 4 give
            // number keys no shadow.
            b.setTextColor(cols[0]);
            b.setShadowLayer(shadowRadius, 0, 0, cols[1]);
            b.setBackgroundResource(cols[2]);
            
            // Only keys 30 to 32 get sizes from the screen here; all other keys keep the sizes
            // they already have.
            switch (i) {
                case 30:
                case 31:
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(n[0], n[1]);
                    
                    if (i==30) {
                        // The outer margin is a third of the key width; with n[0] = 97 it is 32 px
                        // on the left of key 30 and on the right of key 31. This pulls the pair in
                        // from the screen edges.
                        lp.setMargins(n[0] / 3, 0, 0, 0);
                    } else {
                        lp.setMargins(0, 0, n[0] / 3, 0);
                    }
                    
                    b.setLayoutParams(lp);
                    
                    // Padding is cleared and the minimum sizes match the layout size, so the key's
                    // content is measured against exactly n[0] by n[1].
                    b.setPadding(0, 0, 0, 0);
                    
                    b.setMinWidth(n[0]);
                    b.setMinHeight(n[1]);
                    
                    break;
                case 32:
                    // The menu key gets the same n[2] by n[1] box as the mode toggle below, so the
                    // two line up.
                    b.setLayoutParams(new LinearLayout.LayoutParams(n[2], n[1]));
                    
                    break;
                default:
                    break;
            }
        }
        
        // The toggle takes the function-key text and shadow colours but the menu background, and
        // it gets the same width and height as key 32.
        ToggleButton modeToggle = (ToggleButton)rootview.findViewWithTag("42");
        modeToggle.setTextColor(keyTextColor);
        modeToggle.setShadowLayer(keyShadowRadius, 0, 0, keyShadowColor);
        modeToggle.setBackgroundResource(menuBg);
        // 横幅設定
        modeToggle.setLayoutParams(new LinearLayout.LayoutParams(n[2], n[1]));
        
        // Six CheckedTextViews tagged "50" to "55" share one ColorStateList, so their text colour
        // follows each view's own state.
        for (int i=50; i<56; i++) {
            ColorStateList csl = res.getColorStateList(memsel);
            ((CheckedTextView)rootview.findViewWithTag(Integer.toString(i))).setTextColor(csl);
        }
        
        // textViews needs at least two entries: [0] is the title, [1] the display.
        textViews[1].setTextColor(displayColor);
        // The title takes titleColor, which in themes 2, 4 and 5 is the same value as the display
        // colour.
        textViews[0].setTextColor(titleColor);
        
        // Clears any background on the title view for every theme.
        textViews[0].setBackgroundResource(0);
        
        // Only the child the TextSwitcher currently shows is recoloured. The other child keeps its
        // old colour, and the returned displayColor is the same value that was used here.
        TextSwitcher tsw = (TextSwitcher) rootview.findViewWithTag("tsw");
        View vi = tsw.getChildAt(tsw.getDisplayedChild());
        
        TextView tv = (TextView) vi;
        tv.setTextColor(displayColor);
        
        return displayColor;
    }
    
    /**
     * Below API 16 the older setBackgroundDrawable is used; from API 16 on, setBackground is used.
     * The lint suppression covers the newer call, which only runs behind the version check. The
     * same view is returned so callers can assign it.
     */
    @SuppressLint("NewApi") static View setBackgroundCompat(View v, Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(drawable);
        }else{
            v.setBackground(drawable);
        }
        return v;
    }
    
    /**
     * Raw sound resource for the given sound number (1-6), otherwise 0.
     */
    static int getSoundResource(int soundNumber) {
        // 0 is never a valid resource id, so it marks an unknown sound number.
        int resId;
        
        switch (soundNumber) {
            case 1:
                resId = R.raw.sound_ringer_silent;
                break;
            case 2:
                resId = R.raw.sound_ringer_vibrate;
                break;
            case 3:
                resId = R.raw.sound_screen_off;
                break;
            case 4:
                resId = R.raw.sound_view_clicked;
                break;
            case 5:
                resId = R.raw.sound_view_focused_or_selected;
                break;
            case 6:
                resId = R.raw.fallbackring;
                break;
            default:
                resId = 0;
                break;
        }
        
        return resId;
    }
    
    
    /**
     * Save sound on/off setting.
     */
    static void saveSoundEnabled(boolean status, Activity act) {
        // All writes in this class go to the default shared preferences of act under fixed keys;
        // this one uses "soundonoff".
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("soundonoff", status);
        // commit() writes synchronously and returns whether it succeeded; that result is dropped
        // here.
        editor.commit();
    }
    
    
    /**
     * Stores the flag under "toggle" in the same default preferences file as the sound setting.
     */
    static void saveToggleState(boolean techmode, Activity act) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("toggle", techmode);
        editor.commit();
    }
    
    
    /**
     * icons[0] is used when on is true, icons[1] otherwise, always in the top slot. icons needs at
     * least two entries, and the other three slots are cleared.
     */
    static void setButtonDrawable(Button button, boolean on, Drawable[] icons) {
        // WithIntrinsicBounds sizes the icon from its own dimensions, and the null arguments clear
        // the left, right and bottom slots.
        if (on) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, icons[0], null, null);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, icons[1], null, null);
        }
        
        // Zero padding puts the icon directly against the button text.
        button.setCompoundDrawablePadding(0);
    }
    
    
    /**
     * Blink the view object repeatedly.
     * 
     * @param v View to blink
     */
    static void startBlink(View v) {
        // Fades from fully opaque to 0.1 alpha, so the view never fully disappears.
        final AlphaAnimation anim = new AlphaAnimation(1, 0.1f);
        
        // INFINITE repeats until clearAnimation is called, as setBlinkByTag does with blink false.
        // RESTART snaps back to full opacity each cycle instead of fading back.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.setDuration(700);
        v.startAnimation(anim);
    }
    
    
    /**
     * Animation applied to the quick keys.
     * 
     * @param num Key number in layout
     */
    static AnimationSet createKeyAnimation(int num, float pivotX, float pivotY) {
        
        // ミリ秒
        long duration = 50;
        // tmp[0] and tmp[1] are the scale start and end, and tmp[2] and tmp[3] the alpha start and
        // end. With no special case, a key shrinks from 1 to 0.9 while fading from 0.7 to 0.3 over
        // 50 ms.
        float [] tmp = {1f, 0.9f, 0.7f, 0.3f};
        
        
        ScaleAnimation sa2;
        
        switch (num) {
            case 100:
            case 101:
                tmp = new float[4];
                
                // Number 100 grows in from 0.1 width while fading in from 0.1 alpha. Number 101
                // shrinks width to 0 while fading to 0. Both run 50 × 5 = 250 ms.
                if (num==100) {
                    tmp[0] = 0.1f;
                    tmp[1] = 1f;
                    tmp[2] = 0.1f;
                    tmp[3] = 1f;
                } else {
                    tmp[0] = 1f;
                    tmp[1] = 0f;
                    tmp[2] = 1f;
                    tmp[3] = 0f;
                }
                duration = duration * 5;
                
                break;
            case 30:
            case 31:
            case 32:
                // Keys 30 to 32 shrink to half size and fade from 0.7 to 0.1 over 100 ms.
                tmp = new float[]{1f, 0.5f, 0.7f, 0.1f};
                duration = duration * 2;
                break;
            case 42:
                tmp = new float[]{1f, 0.9f, 0.7f, 0.3f};
                // Key 42 keeps the default scale and alpha, but the cast truncates 50 × 5.2 =
                // 260.0 to a 260 ms duration.
                duration = (long)(duration * 5.2);
                break;
            default:
                break;
        }
        
        // Pivots pivotX and pivotY are absolute pixel positions, not fractions of the view.
        if (num==100) {
            // The vertical scale for 100 runs from 0.8 to 1.0 and for 101 from 1.0 to 0.8, so
            // those two never squash height as far as width. All other numbers scale both axes
            // with tmp[0] and tmp[1].
            sa2 = new ScaleAnimation (tmp[0], tmp[1], 0.8f, 1.0f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        } else if (num==101) {
            sa2 = new ScaleAnimation (tmp[0], tmp[1], 1.0f, 0.8f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        } else {
            sa2 = new ScaleAnimation (tmp[0], tmp[1], tmp[0], tmp[1], Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        }
        
        AlphaAnimation aa2 = new AlphaAnimation(tmp[2], tmp[3]);
        
        // true makes the scale and the fade share the set's interpolator.
        AnimationSet as2 = new AnimationSet(true);
        
        as2.addAnimation(sa2);
        as2.addAnimation(aa2);
        
        // The set's duration is passed to both child animations, so they start and end together.
        as2.setDuration(duration);
        
        // For 101 the final state, scaled to zero width and fully transparent, stays on the view
        // after the animation ends, until another animation or clearAnimation replaces it.
        if (num==101) {
            as2.setFillEnabled(true);
            as2.setFillAfter(true);
        }
        
        return as2;
    }
    
    
    /**
     * num is turned into its decimal tag string, so 50 finds the view tagged "50".
     */
    static void setCheckedByTag(int num, boolean f, View root) {
        ((CheckedTextView)root.findViewWithTag(Integer.toString(num))).setChecked(f);
    }
    
    
    /**
     * Starts the blink on the tagged label, or stops whatever animation it carries when blink is
     * false.
     */
    static void setBlinkByTag(int num, boolean blink, View root) {
        CheckedTextView label = (CheckedTextView)root.findViewWithTag(Integer.toString(num));
        
        if (blink) {
            CalcUtils.startBlink(label);
        } else {
            // clearAnimation is only called when an animation is attached, and any exception from
            // the lookup or the clear is swallowed, so a stop request never throws from here.
            try {
            if (label.getAnimation()!=null) {
                label.clearAnimation();
            }
            } catch (Exception ignored) {}
        }
    }
    
    
    /**
     * Find the checked state on the view according to its tag string.
     * 
     * @param s Tag to get checked state
     * @param root View to get the tag
     * @return True when checked, otherwise false
     */
    static boolean isCheckedByTag(String s, View root) {
        return ((CheckedTextView)root.findViewWithTag(s)).isChecked();
    }
    
    
    /**
     * Passing the full length gives one piece per UTF-16 char: "123" becomes ["1", "2", "3"], and
     * an empty string gives an empty list.
     */
    static List splitChars(String text) {
        
        return splitCharsUpTo(text, text.length());
    } 
    
    
    // 先頭からtoil個に分割する。最後の要素には残りがすべて入る。
    static List splitCharsUpTo(String text, int count) {
        
        // The list is typed as String internally but returned as a raw List.
        List<String> s2 = new ArrayList<String>();
        
        // Each piece is one UTF-16 char except the last, which holds the rest: ("12345", 3) gives
        // ["1", "2", "345"]. count 0 or less gives an empty list. count one past the length adds an
        // empty last piece, and anything larger throws StringIndexOutOfBoundsException.
        for (int i=0; i<count; i++)
            s2.add(i<count-1 ? text.substring(i, i+1) : text.substring(i));
        
        return s2;
    }
    
    
    /**
     * Concatenates the elements in list order, so joinStrings(splitCharsUpTo(s, k)) gives back s
     * for any k from 1 to s.length(). An empty list throws IndexOutOfBoundsException at get(0),
     * and a non-String element throws ClassCastException.
     */
    static String joinStrings(List list) {
        String joined;
        joined = (String)list.get(0);
        for (int i=1; i<list.size(); i++) {
            joined = joined + (String)list.get(i);
        }
        
        return joined;
    }
    
    
    /**
     * Determine whether every element of candidate is contained in container
     * and the designated element appears at most once in candidate.
     *
     * @param container List of allowed strings
     * @param candidate List of strings to check
     * @param f Element that may appear at most once
     */
    static boolean containsAtMostOnce(List container, List candidate, String f) {
        // The scan stops at the first element missing from container, or at the second match of f.
        // An empty candidate returns true. With f "." and candidate ["1", ".", "5", "."], count
        // reaches 2 on the last element and the method returns false.
        int count = 0;
        for (int i=0; i<candidate.size(); i++) {
            String d = (String)candidate.get(i);
            // contains compares with equals, so matching is by string content, not identity.
            if (!container.contains(d))
                return false;
            if (d.equals(f))
                count++;
            if (count > 1)
                return false;
        }
        
        return true;
    }
    
    
    /**
     * The returned raw list holds the formatted digits 0 to 9 at indices 0 to 9. A separator is
     * added only when extras asks for it.
     */
    static List getKeyLabels(int extras, DecimalFormat df2) {
        List labels = new ArrayList();
        for (int i=0; i<10; i++) {
            labels.add(df2.format(i));
        }
        // extras of 0 gives the ten digits only. 1 adds the decimal separator at index 10, and 2 or
        // more also adds the grouping separator at index 11.
        if (extras > 0)
            labels.add(String.valueOf(df2.getDecimalFormatSymbols().getDecimalSeparator()));
        // Separators come from the format's own symbols; for a German DecimalFormat with extras 2,
        // index 10 is "," and index 11 is ".".
        if (extras > 1)
            labels.add(String.valueOf(df2.getDecimalFormatSymbols().getGroupingSeparator()));
        
        return labels;
    }
    
    
    /**
     * The custom title is a TextView styled by the medium text appearance attribute, with 10 px
     * raw padding on every side. The builder is returned unshown so callers can add content and
     * buttons, as setupSeekBarDialog does.
     */
    static AlertDialog.Builder createTitledDialog(Context ctx, int titleRes) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        TextView title = new TextView(ctx, null, android.R.attr.textAppearanceMedium);
        
        title.setText(titleRes);
        title.setPadding(10, 10, 10, 10);
        dialog.setCustomTitle(title);
        
        return dialog;
    }
    
    
    /**
     * Lays out the text view above a new seek bar in a vertical, centred layout, and puts that
     * layout into dialog with an OK button wired to okListener. textView shows progress only at
     * first; later values reach it only through the listener passed in.
     */
    static void setupSeekBarDialog(Context ctx, AlertDialog.Builder dialog,int max, int progress,
                                   Resources res, TextView textView,SeekBar.OnSeekBarChangeListener
                                           listener,DialogInterface.OnClickListener okListener) {
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation (LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // This single params object ends up shared by textView and the seek bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setText(Integer.toString(progress));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        SeekBar seek = new SeekBar(ctx);
        // The max is set before the progress because setProgress clamps to the current max, whose
        // default is 100; a progress of 150 set first would end up as 100.
        seek.setMax(max);
        seek.setProgress(progress);
        seek.setOnSeekBarChangeListener(listener);
        layout.addView(textView);
        layout.addView(seek);
        // setView only stores the layout in the builder, so the margin and params changes below
        // still apply when the dialog is created.
        dialog.setView(layout);
        
        // layoutParams is the same object textView already holds, so these margins apply to the
        // text view as well as the seek bar.
        layoutParams.setMargins(10, 10, 10, 10);
        seek.setLayoutParams(layoutParams);
        
        // Only a positive button is added, so the dialog offers no explicit cancel button.
        dialog.setPositiveButton(res.getString(R.string.ok), okListener);
    }
    
    
    static void applyBrightness(SharedPreferences pref, Activity act) {
        
        // getAttributes returns the window's params object; edits to it take effect only once
        // setAttributes is called below.
        WindowManager.LayoutParams layoutParams = act.getWindow().getAttributes();
        
        // The current window brightness is the default when "bright" has never been stored. It can
        // be -1, meaning no override, and the clamp below turns that into 0.1.
        float f = pref.getFloat("bright", layoutParams.screenBrightness);
        // if brightness is under 10% give 10%
        layoutParams.screenBrightness = (f < 0.1f) ? 0.1f : f;
        
        // applys brightness
        act.getWindow().setAttributes(layoutParams);
        
    }
}
