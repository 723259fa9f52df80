/*
 * Runs a calculator screen with two key layouts that share one display, one accumulator and one
 * set of indicator views: mode off offers tax-in and tax-out keys, a rate tab, sign change and
 * square root, while mode on turns the same keys into sell, markup and cost keys plus clipboard
 * copy and paste. Every key is found by a numeric string tag, and clicks go to onClickButton,
 * onClickTaxOrCopy, onClickToggle, onClickSlide or onMode. These update the BigDecimal accumulator
 * point through applyOp and compute, which light the indicator tagged 53 when a result overflows;
 * while that indicator is checked, isLocked blocks most keys. Settings come from default
 * SharedPreferences: the first run copies older activity-private values across, and
 * onActivityResult reloads only the entries the settings screen flags as changed. An ad banner is
 * chosen by device language, and an interstitial may show when Back is pressed.
 */
package net.fentarel.ex0719no2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.ad_stir.interstitial.AdstirInterstitial;
import com.ad_stir.webview.AdstirMraidView;
import com.ad_stir.webview.AdstirMraidView.AdSize;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.nend.support.NendAdListener;
import net.nend.support.NendAdView;

public class DentakuFor22 extends Activity implements View.OnLongClickListener, ViewSwitcher.ViewFactory, NendAdListener{
	/**
	 * Index 0 is the main number display (tag "60") and index 1 is the small line above it (tag
	 * "61"), which shows the last operator or function label.
	 */
	TextView displays[];
	View rootView;
	DecimalFormat decimalFormat;
	/**
	 * True when the next digit should replace the display text instead of being appended;
	 * operators, memory keys, equals and clears set it.
	 */
	boolean newEntry;
	/**
	 * True once the display holds a decimal separator, so further digits go into the fraction and
	 * are limited by fitLevel rather than by integerDigits.
	 */
	boolean decimalEntered;
	/**
	 * Operator keys 20–23 finish a pending operation only when this flag or decimalEntered is
	 * true, so pressing two operators in a row just swaps pendingOp.
	 */
	boolean resultShown;
	String decimalSeparator;
	private String groupingSeparator;
	private String nanText;
	/**
	 * 0 when the locale's negative format has both a prefix and a suffix, 1 when it has only a
	 * suffix, 2 when it has only a prefix, 3 when it has neither; set in createFormat(-2) and read
	 * by negativeSign, addSign and removeSign.
	 */
	private int negativeStyle;
	private int lastKeyId;
	/**
	 * Accumulator that compute reads and writes; callers that only need a scratch result save it
	 * in tempPoint first and restore it afterwards.
	 */
	private BigDecimal point;
	private BigDecimal tempPoint;
	/**
	 * Key id of the operation waiting for a second operand (20–23, or 28 after the percent key),
	 * -1 when none and -2 after a memory key.
	 */
	private int pendingOp;
	/**
	 * pendingOp values for which starting a new entry also clears the operator line.
	 */
	private List clearingOps;
	private BigDecimal memory;
	private BigDecimal total;
	private String principal;
	private boolean taxPlus;
	/**
	 * Mode-on texts indexed by keyId - 26: 0 sell, 1 markup, 2 cost.
	 */
	private String[] sellTexts;
	/**
	 * Mode-off texts: the entered amount sits at 1 - taxIndex, the computed amount at taxIndex,
	 * and the tax itself at 2.
	 */
	private String[] taxTexts;
	private boolean taxApplied;
	private int soundItem;
	/**
	 * Set to 1 when equals follows the percent key, so compute's percentage form of + and - is
	 * skipped and the plain sum is used.
	 */
	private int percentFlag;
	/**
	 * Index into taxTexts of the text last shown, reused when a rate change recomputes the values.
	 */
	private int lastTaxIndex;
	float keyTextSize;
	private float subTextSize;
	float smallTextSize;
	float iconTextSize;
	boolean modeOn;
	private View overlayView;
	/**
	 * Lock state of mode-on keys 26–28, indexed by keyId - 26; onLongClick and applyOperation
	 * never lock a key while both others are locked, so at most two stay set.
	 */
	boolean[] selected;
	/**
	 * Upper limit on integer digits for typing; compute lights the error indicator when a result's
	 * integer part is longer.
	 */
	private int integerDigits;
	/**
	 * Scale applied to displayed results through formatValue; -1 leaves the value unrounded.
	 */
	private int maxScale;
	private int taxDecimals;
	private int roundingMode;
	/**
	 * True while switchTab re-runs applyOperation for a new rate; that run skips storing the
	 * display as new input.
	 */
	private boolean rateChanging;
	/**
	 * True once an operator key has loaded the first operand into point.
	 */
	private boolean hasOperator;
	private boolean rootError;
	private boolean menuOpen;
	/**
	 * Mode on: a sell, markup or cost result is showing, so a repeat press only redisplays the
	 * stored texts.
	 */
	private boolean pending;
	/**
	 * Set when a memory key leaves the error lock on; key 19 then clears that lock.
	 */
	private boolean memoryPending;
	private AnimationSet keyAnimation;
	/**
	 * 1 until the first animated key press builds keyAnimation, 0 afterwards, when every key
	 * reuses it.
	 */
	private int animState;
	/**
	 * 0 when sound is off, -1 after onStop released the pool while sound was on (onRestart then
	 * reloads), otherwise the loaded SoundPool id.
	 */
	private int soundId;
	private float volume;
	private long vibeLength;
	private String[] taxKeys;
	private String localePrefKey;
	private String[] tabLabels;
	private int tabIndex;
	private Toast toast;
	/**
	 * 1 after a division threw ArithmeticException; several keys then show "∞" or reset the
	 * display.
	 */
	private int overflowState;
	/**
	 * 1 after the mode-off percent key 28, which makes the next + or - in compute work as a
	 * percentage of point; digit and equals keys reset it to 0.
	 */
	private int lastOp;
	private LinearLayout adContainer;
	private int adFailCount;
	private NendAdView nendView;
	private AdstirMraidView banner;
	/**
	 * maxRoom and minRoom are three and two widths of the digit "4" at the current display size;
	 * fitLevel compares free screen width against them.
	 */
	private float maxRoom;
	private float minRoom;
	/**
	 * Estimated character length of the longest number, used as the division scale and, plus 5, as
	 * the format's fraction limit.
	 */
	private int precision;
	private String clipText;
	private int screenWidth;
	private int screenHeight;
	private BigDecimal lastPercent;
	private int theme;
	private int textColor;
	private AdstirInterstitial interstitial;
	private SoundPool soundPool;
	private Vibrator vibrator;
	Drawable[] lockIcons; 
	private Drawable[] soundIcons;
	private Drawable[] vibeIcons;
	/**
	 * Text size per measured glyph unit, letting layoutDisplay turn a wanted glyph width or height
	 * into a text size.
	 */
	private float fontRatio;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// API 11–13 get an action bar and every other version gets no title; key 32 is hidden on
		// the same versions further down.
		if(Build.VERSION.SDK_INT < 14 && Build.VERSION.SDK_INT > 10){
		    requestWindowFeature(Window.FEATURE_ACTION_BAR);
		} else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		// rootView is still null at this point, so the layout is inflated without a parent.
		rootView = getLayoutInflater().inflate(R.layout.main, (ViewGroup) rootView, false);
		setContentView(rootView);
		displays = new TextView[2];
		displays[0] = (TextView) rootView.findViewWithTag("60");
		displays[1] = (TextView) rootView.findViewWithTag("61");
		displays[0].setHorizontalFadingEdgeEnabled(false);
		displays[0].setHorizontallyScrolling(true);
		displays[0].setEllipsize(TextUtils.TruncateAt.END);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// All height-based sizing below uses the display height less 50 pixels.
		screenHeight = dm.heightPixels - 50;
		Bitmap[] bitmaps = new Bitmap[6];
		soundIcons = new Drawable[2];
		vibeIcons = new Drawable[2];
		lockIcons = new Drawable[2];
		final int[] bitmapIds = {R.drawable.sound_icon, R.drawable.soundreverse_icon, R.drawable.vibe, R.drawable.vibereverse, 
				R.drawable.rocktrue48, R.drawable.rockfalse48};
		// Decoded in pairs: sound on/off, vibration on/off, lock on/off.
		for(int i = 0; i < 6; i++){
			bitmaps[i] = BitmapFactory.decodeResource(getResources(), bitmapIds[i]);
		}
		float displayRatio = (float)screenHeight / (float)screenWidth;
		int width, width2;
		// Screens taller than 1.77:1 scale icons by width against 480 px, others by height against
		// 860 px; for example a 48 px icon with screenHeight 810 becomes 48 * 810 / 860 = 45 px.
		if(displayRatio > 1.77){
			width = bitmaps[0].getWidth() * screenWidth / 480;
			width2 = bitmaps[4].getWidth() * screenWidth / 480 * 9 / 10;
		} else{
			width = bitmaps[0].getWidth() * screenHeight / 860;
			width2 = bitmaps[4].getWidth() * screenHeight / 860 * 8 / 10;
		}
		for(int i = 0; i < 2; i++){
			bitmaps[i] = Bitmap.createScaledBitmap(bitmaps[i], width, width, false);
			soundIcons[i] = new BitmapDrawable(bitmaps[i]);
			bitmaps[i + 2] = Bitmap.createScaledBitmap(bitmaps[i + 2], width, width, false);
			vibeIcons[i] = new BitmapDrawable(bitmaps[i + 2]);
			// Lock icons are scaled to half as tall as they are wide.
			bitmaps[i + 4] = Bitmap.createScaledBitmap(bitmaps[i + 4], width2, width2 / 2, false);
			lockIcons[i] = new BitmapDrawable(bitmaps[i + 4]);
		}
		TextPaint textPaint = displays[0].getPaint();
		// Tall screens measure the width of "4", others the ascent plus descent, matching what
		// layoutDisplay divides into.
		float measure = displayRatio > 1.77 ?
				textPaint.measureText("4") : Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent());
		fontRatio = textPaint.getTextSize() / measure;
		boolean initToggle = false;
		boolean initSound = false;
		SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(this) ;
		// The integer-digit setting defaults to "0" only when the default preferences were never
		// written, which selects the migration branch.
		int hasVer1 = Integer.parseInt(defPref.getString(getString(R.string.preinteger), "0"));
		Locale deviceLocale = Locale.getDefault();
		// Built once now so decimalSeparator exists for setTopRowLabels; precision is not set yet
		// and the format is rebuilt after layoutDisplay.
		decimalFormat = createFormat(-2);
		if(hasVer1 == 0){
			SharedPreferences ver1Pref = getPreferences(MODE_PRIVATE);
			integerDigits = ver1Pref.getInt("integerdigits", 12);
			maxScale = ver1Pref.getInt("maxScale", -1);
			taxDecimals = ver1Pref.getInt("taxDecimalNum", -1);
			roundingMode = ver1Pref.getInt("roundingMode", BigDecimal.ROUND_HALF_UP);
			soundItem = ver1Pref.getInt("soundItem", 1);
			theme = ver1Pref.getInt("theme", 0);
			initToggle = ver1Pref.getBoolean("toggle", false);
			volume = 1.0f;
			vibeLength = 50;
			principal = "0";
			modeOn = false;
			// Old values are cleared and copied into default preferences, so the next start takes
			// the else branch as long as integerDigits is not 0.
			ver1Pref.edit().clear().commit();
			SharedPreferences.Editor edit = defPref.edit();
			edit.putString(getString(R.string.preinteger), Integer.toString(integerDigits));
			edit.putString(getString(R.string.predecimal), Integer.toString(maxScale));
			edit.putString(getString(R.string.predecimaltax), Integer.toString(taxDecimals));
			edit.putString(getString(R.string.preround), Integer.toString(roundingMode));
			// An old sound item of 0 is written as sound off with item 1; any other item is kept
			// and sound starts on.
			if(soundItem != 0){
				edit.putString(getString(R.string.presound), Integer.toString(soundItem));
				initSound = true;
			} else{
				edit.putString(getString(R.string.presound), Integer.toString(1));
				soundItem = 1;
			}
			edit.putBoolean("soundonoff", initSound);
			edit.putString(getString(R.string.pretheme), Integer.toString(theme));
			edit.putBoolean("toggle", initToggle);
			layoutDisplay(displayRatio);
			edit.putFloat(getString(R.string.prevolume), volume);
			edit.putLong(getString(R.string.previbelength), vibeLength);
			edit.putBoolean(getString(R.string.mode), modeOn);
			edit.putString(getString(R.string.preprin), principal);
			edit.commit();
			CalcUtils.setTopRowLabels(rootView, decimalSeparator, getResources(), modeOn, decimalFormat);
		} else {
			// The parsed integer-digit setting doubles as the migration test above.
			integerDigits = hasVer1;
			maxScale = Integer.parseInt(defPref.getString(getString(R.string.predecimal), "-1"));
			taxDecimals = Integer.parseInt(defPref.getString(getString(R.string.predecimaltax), "-1"));
			layoutDisplay(displayRatio);
			modeOn = defPref.getBoolean(getString(R.string.mode), false);
			CalcUtils.setTopRowLabels(rootView, decimalSeparator, getResources(), modeOn, decimalFormat);
			roundingMode = Integer.parseInt(defPref.getString(getString(R.string.preround), Integer.toString(BigDecimal.ROUND_HALF_UP)));
			soundItem = Integer.parseInt(defPref.getString(getString(R.string.presound), "1"));
			// Item 0 is not a valid sound here, so it is coerced to 1 and saved back.
			if(soundItem == 0){
				soundItem = 1;
				SharedPreferences.Editor edit = defPref.edit();
				edit.putString(getString(R.string.presound), Integer.toString(1));
				edit.commit();
			}
			theme = Integer.parseInt(defPref.getString(getString(R.string.pretheme), "0"));
			initToggle = defPref.getBoolean("toggle", false);
			initSound = defPref.getBoolean("soundonoff", false);
			volume = defPref.getFloat(getString(R.string.prevolume), 1.0f);
			vibeLength = defPref.getLong(getString(R.string.previbelength), 50);
			principal = defPref.getString(getString(R.string.preprin), "0");
		}
		// layoutDisplay has set precision, so the format is rebuilt to pick it up.
		decimalFormat = createFormat(-2);
		taxKeys = new String[2];
		tabLabels = new String[2];
		// initLocaleKeys must run first because loadTabs reads taxKeys and localePrefKey.
		initLocaleKeys(deviceLocale);
		loadTabs(defPref, deviceLocale);
		displays[0].setText(decimalFormat.format(0));
		float metrics;
		// Same 1.77 threshold as the icons; for example a 480 px wide tall screen gives keys 480 /
		// 15 = 32 px text.
		if(displayRatio > 1.77){
			keyTextSize = (float)(screenWidth) / 15;
			subTextSize = (float)(screenWidth) / 13;
			smallTextSize = (float)(screenWidth) / 18;
			iconTextSize = (float)(screenWidth) / 22;
			metrics = (float)(screenWidth) / 11;
		} else{
			keyTextSize = (float)(screenHeight) / 24;
			subTextSize = (float)(screenHeight) / 20;
			smallTextSize = (float)(screenHeight) / 31;
			iconTextSize = (float)(screenHeight) / 37;
			metrics = (float)(screenHeight) / 18;
		}
		Button displayBut;
		selected = new boolean[3];
		for(int i = 0; i < 3; i++){
			selected[i] = false;
		}
		// Padding of 5 px per 860 px of height.
		int padding = screenHeight * 5 / 860;
		// Tags "0" to "32" must each resolve to a Button; keys 14, 15 and 26–28 also get their
		// mode-on labels, lock icons and long-click handling.
		for(int i = 0; i < 33; i++){
			String tag = Integer.toString(i);
			displayBut = (Button) rootView.findViewWithTag(tag);
			switch(i){
			case 11:
				displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics);
				break;
			case 12:case 13:case 16:case 17:case 18:case 19:case 24:case 25:case 29:
				displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
				break;
			case 14:
				if(modeOn == true){
					displayBut.setText(R.string.copy);
				}
				displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
				break;
			case 15:
				if(modeOn == true){
					displayBut.setText(R.string.paste);
				}
				displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
				break;
			case 26:
				displayBut.setPadding(padding, padding, padding, padding);
				if(modeOn == true){
					displayBut.setText(R.string.sell);
					displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
					CalcUtils.setButtonDrawable(displayBut, selected[2], lockIcons);
					displayBut.setOnLongClickListener(this);
				} else{
					displayBut.setText(R.string.sym26);
					displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
				}
				break;
			case 27:
				displayBut.setPadding(padding, padding, padding, padding);
				if(modeOn == true){
					displayBut.setText(R.string.mu);
					CalcUtils.setButtonDrawable(displayBut, selected[1], lockIcons);
					displayBut.setOnLongClickListener(this);
					displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
				} else{
					displayBut.setText(R.string.sym27);
					displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
				}
				break;
			case 28:
				displayBut.setPadding(padding, padding, padding, padding);
				if(modeOn == true){
					displayBut.setText(R.string.cost);
					displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
					CalcUtils.setButtonDrawable(displayBut, selected[0], lockIcons);
					displayBut.setOnLongClickListener(this);
				} else{
					displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
				}
				break;
			case 30:case 31:
				displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
				break;
			case 32:
				displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
				if(Build.VERSION.SDK_INT < 14 && Build.VERSION.SDK_INT > 10){
					displayBut.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				displayBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics);
				break;
			}
		}
		ToggleButton toggleBut;
		// Toggles: 40 sound, 41 vibration, 42 mode.
		for(int i = 40; i < 43; i++){
			String tag = Integer.toString(i);
			toggleBut = (ToggleButton)rootView.findViewWithTag(tag);
			toggleBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
			switch(i){
			case 40:
				// The pool must exist before toggleSound loads into it; soundId starts at 0 so the
				// unload step is skipped when sound starts off.
				soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				toggleBut.setChecked(initSound);
				soundId = 0;
				toggleSound(toggleBut);
				break;
			case 41:
				toggleBut.setChecked(initToggle);
				toggleVibe(toggleBut);
				break;
			case 42:
				toggleBut.setChecked(modeOn);
				break;
			}
		}
		CheckedTextView checkTv;
		// Indicator views tagged "50" to "55", whose checked state shows pending results, percent,
		// memory and the error lock.
		for(int i = 50; i < 56; i++){
			String tag = Integer.toString(i);
			checkTv = (CheckedTextView)rootView.findViewWithTag(tag);
			checkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
		}
		displays[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
		resultShown = false;
		pendingOp = -1;
		point = new BigDecimal(0);
		memory = new BigDecimal(0);
		lastPercent = new BigDecimal(0);
		tempPoint = new BigDecimal(0);
		total = new BigDecimal(0);
		newEntry = true;
		decimalEntered = false;
		clearingOps = new ArrayList();
		clearingOps.add(-1);
		clearingOps.add(-2);
		clearingOps.add(18);
		taxPlus = false;
		TextSwitcher ts;
		taxApplied = false;
		ts = (TextSwitcher)rootView.findViewWithTag("tsw");
		ts.setFactory(this);
		ts.setText(tabLabels[tabIndex]);
		// The rate tab and its arrows only apply in mode off, so they are hidden in mode on.
		if(modeOn == true){
			ts.setVisibility(View.INVISIBLE);
			Button slideL = (Button)rootView.findViewWithTag("30");
			slideL.setVisibility(View.INVISIBLE);
			Button slideR = (Button)rootView.findViewWithTag("31");
			slideR.setVisibility(View.INVISIBLE);
		}
		textColor = CalcUtils.applyTheme(theme, rootView, getResources(), displays, screenWidth, screenHeight);
		rootError = false;
		pending = false;
		hasOperator = false;
		overflowState = 0;
		memoryPending = false;
		lastOp = 0;
		percentFlag = 0;
		sellTexts = new String[3];
		taxTexts = new String[3];
		clipText = decimalFormat.format(0);
		for(int i = 0; i < 3; i++){
			sellTexts[i] = decimalFormat.format(0);
			taxTexts[i] = decimalFormat.format(0);
		}
		animState = 1;
		adContainer = (LinearLayout)rootView.findViewWithTag("admob");
		// Japanese devices get a Nend banner, others an Adstir banner.
		if(deviceLocale.getLanguage().equals("ja")){
			loadNendAd();
		} else{
			showMraidBanner();
		}
		adFailCount = 0;
		PackageManager pack = getApplicationContext().getPackageManager();
		// Without the INTERNET permission the activity shows a toast and finishes.
		if(pack.checkPermission("android.permission.INTERNET", getPackageName()) != PackageManager.PERMISSION_GRANTED){
			Toast.makeText(getBaseContext(), "not internet connection", Toast.LENGTH_SHORT).show();
			finish();
		}
		rateChanging = false;
		menuOpen = false;
		CalcUtils.applyBrightness(defPref, DentakuFor22.this);
		// Loaded now so onKeyDown can show it when Back is pressed.
		interstitial = new AdstirInterstitial("YOUR_ADSTIR_MEDIA_ID", 2);
		interstitial.load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Request code 0 is the settings screen started from menu item 1.
		if(requestCode == 0 && resultCode == RESULT_OK){
			// Flags by index: 0 integer digits, 1 decimals, 2 tax decimals, 3 rounding, 4 sound
			// item, 5 theme, 6 principal, 7 volume, 8 vibration length, 9 and 10 tab rates, 11
			// brightness; the extras replace this array.
			boolean[] changed = new boolean[11];
			Bundle extras = data.getExtras();
			if(extras != null){
				changed = extras.getBooleanArray("bool");
			}
			SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(this);
			// Any digit setting change reruns layoutDisplay before createFormat, because the
			// format's fraction limit comes from the precision it sets.
			if(changed[0] == true || changed[1] == true || changed[2] == true){
				if(changed[0] == true){
					integerDigits = Integer.parseInt(defPref.getString(getString(R.string.preinteger), "0"));
				}
				if(changed[1] == true){
					maxScale = Integer.parseInt(defPref.getString(getString(R.string.predecimal), "-1"));
				}
				if(changed[2] == true){
					taxDecimals = Integer.parseInt(defPref.getString(getString(R.string.predecimaltax), "0"));
				}
				float displayRatio = (float)screenHeight / (float)screenWidth;
				layoutDisplay(displayRatio);
				decimalFormat = createFormat(-2);
			}
			if(changed[3] == true){
				roundingMode = Integer.parseInt(defPref.getString(getString(R.string.preround), Integer.toString(BigDecimal.ROUND_HALF_UP)));
			}
			if(changed[4] == true){
				soundItem = Integer.parseInt(defPref.getString(getString(R.string.presound), "1"));
				// onRestart has already loaded the old item, so a loaded sound is swapped for the new
				// one.
				if(soundId != 0){
					soundPool.unload(soundId);
					soundId = soundPool.load(this, CalcUtils.getSoundResource(soundItem), 1);
				}
			}
			if(changed[5] == true){
				theme = Integer.parseInt(defPref.getString(getString(R.string.pretheme), "0"));
				textColor = CalcUtils.applyTheme(theme, rootView, getResources(), displays, screenWidth, screenHeight);
			}
			if(changed[6] == true){
				principal = defPref.getString(getString(R.string.preprin), "0");
			}
			if(changed[7] == true){
				volume = defPref.getFloat(getString(R.string.prevolume), 1.0f);
			}
			if(changed[8] == true){
				vibeLength = defPref.getLong(getString(R.string.previbelength), 50);
			}
			// Flags 9 and 10 map to taxKeys 0 and 1; the switcher is refreshed only when the
			// changed tab is the one showing.
			for(int i = 9; i < 11; i++){
				if(changed[i] == true){
					tabLabels[i - 9] = defPref.getString(taxKeys[i - 9], "-1");
					if(tabIndex == i - 9){
						TextSwitcher ts = (TextSwitcher)rootView.findViewWithTag("tsw");
						ts.setText(tabLabels[i - 9]);
						TextView tv = (TextView)ts.getChildAt(ts.getDisplayedChild());
						tv.setTextColor(textColor);
					}
				}
			}
			if(changed[11] == true){
				SharedPreferences pref;
				WindowManager.LayoutParams layoutParams;
				pref = PreferenceManager.getDefaultSharedPreferences(DentakuFor22.this);
				layoutParams = this.getWindow().getAttributes();
				float brightness = layoutParams.screenBrightness;
				// screenBrightness is negative while the window follows the system level, so it is
				// raised to 0.1 before the saved value is read on a 0–10 scale; for example 0.5
				// gives progress 5.
				if(brightness < 0.1f){
					brightness = 0.1f;
				}
				int progBright = (int)(pref.getFloat("bright", brightness) * 10);
				AlertDialog.Builder brightDialog = CalcUtils.createTitledDialog(this, R.string.brighttitle);
				TextView brightTv = new TextView(this);
				BrightnessSeekListener listener = new BrightnessSeekListener(this,
						brightTv, pref, layoutParams);
				CalcUtils.setupSeekBarDialog(this, brightDialog, 10, progBright,
					getResources(), brightTv, listener, null);
				Dialog dia = brightDialog.create();
				// The dim flag is cleared so the dialog does not darken the screen while
				// brightness is adjusted.
				dia.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dia.show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		menu.findItem(R.id.item1).setTitle(R.string.setting);
		menu.findItem(R.id.item2).setTitle(R.string.help);
		menu.findItem(R.id.item3).setTitle(R.string.about);
		// The locale item is shown but disabled.
		menu.findItem(R.id.item4).setTitle(R.string.locale).setEnabled(false);
		menu.findItem(R.id.item5).setTitle(R.string.buy);
		// menuOpen lets key 32 choose between opening and closing the menu.
		menuOpen = true;
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu){
		menuOpen = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// While a help, about or buy overlay is shown, menu selections are swallowed.
		if(overlayView != null){
			flag = true;
		} else{
			int id = item.getItemId();
			if(id == R.id.item1){
				Class<?> toPref;
				// API 11 and later use DentakuNewPref; the separator and tax keys are passed so
				// the settings screen can read and write the same rate entries.
				if(Build.VERSION.SDK_INT > 10){
					toPref = DentakuNewPref.class;
				} else{
					toPref = DentakuPref.class;
				}
				Intent intent = new Intent(DentakuFor22.this, toPref);
				intent.putExtra("point", decimalSeparator);
				intent.putExtra("taxkey", taxKeys);
				startActivityForResult(intent, 0);
				flag = true;
			} else if(id == R.id.item2){
				overlayView = getLayoutInflater().inflate(R.layout.help, (ViewGroup) rootView, false);
				addContentView(overlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				TextView tvM = (TextView)overlayView.findViewWithTag("htvm");
				TextView tvT = (TextView)overlayView.findViewWithTag("htvt");
				// Help text is built by interleaving explanation strings with the current key
				// labels.
				tvM.setText(getString(R.string.hsmode1) + getString(R.string.m0) + getString(R.string.hsmode2) +
						getString(R.string.m1) + getString(R.string.hsmode3) + getString(R.string.m2) +
						getString(R.string.hsmode4));
				tvT.setText(getString(R.string.hstax1) + getString(R.string.taxplusT) + getString(R.string.hstax2) +
						getString(R.string.taxminusT) + getString(R.string.hstax3) + getString(R.string.taxplusT) +
						getString(R.string.hstax4) + getString(R.string.taxminusT) + getString(R.string.hstax5));
				flag = true;
			} else if(id == R.id.item3){
				overlayView = getLayoutInflater().inflate(R.layout.about, (ViewGroup) rootView, false);
				addContentView(overlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				flag = true;
			} else if(id == R.id.item5){
				overlayView = getLayoutInflater().inflate(R.layout.buy1, (ViewGroup) rootView, false);
				addContentView(overlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				flag = true;
			} else{
				flag = super.onOptionsItemSelected(item);
			}
		}
		return flag;
	}

	@Override
	public boolean onLongClick(View v) {
		// Long clicks only reach keys 26–28 in mode on; they toggle that key's lock unless both
		// other keys are already locked.
		if(isLocked() == false){
			pending = false;
			Button button;
			int keyId;
			String tag;
			// Clears the pending-result indicator and flag before changing locks.
			CalcUtils.setCheckedByTag(50, false, rootView);
			tag = handleKeyPress(v);
			keyId = Integer.parseInt(tag);
			List<Integer> siblings = new ArrayList<Integer>();
			for(int i = 0; i < 3; i++){
				siblings.add(26 + i);
			}
			siblings.remove(Integer.valueOf(keyId));
			// For example a long click on 27 leaves siblings [26, 28] and checks selected[0] and
			// selected[2].
			if(selected[siblings.get(0) - 26] == true && selected[siblings.get(1) - 26] == true){
				AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
				builder3.setTitle(getString(R.string.attention));
				builder3.setIcon(R.drawable.ic_dialog_alert);
				builder3.setMessage(R.string.attentionmess);
				builder3.setPositiveButton(getString(R.string.ok), null);
				builder3.show();
			} else{
				selected[keyId - 26] = !selected[keyId - 26];
				button = (Button) rootView.findViewWithTag(tag);
				CalcUtils.setButtonDrawable(button, selected[keyId - 26], lockIcons);
			}
			return true;
		} else{
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back first closes an open overlay.
			if(overlayView != null){
				overlayView.setVisibility(View.GONE);
				overlayView = null;
				flag = true;
			} else{
				Random random = new Random();
				// With no overlay, one Back press in three shows the interstitial with
				// ExitDialogListener instead of the default Back handling.
				if(random.nextInt(3) == 0){
					interstitial.setDialoglistener(new ExitDialogListener(this));
					interstitial.showTypeA(this);
					flag = true;
				} else{
					flag = super.onKeyDown(keyCode, event);
				}
			}
		} else if(keyCode == KeyEvent.KEYCODE_MENU && overlayView != null){
			flag = true;
		} else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onRestart(){
		super.onRestart();
		// onStop released the old pool, so a new one is made and the sound reloaded only if it was
		// on.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		if(soundId == -1){
			soundId = soundPool.load(this, CalcUtils.getSoundResource(soundItem), 1);
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
		// A loaded sound is marked -1 so onRestart knows to reload it; 0 (sound off) is kept.
		if(soundId != 0){
			soundId = -1;
		}
		soundPool.release();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	void initLocaleKeys(Locale deviceLocale){
		String country = deviceLocale.getCountry();
		String language = deviceLocale.getLanguage();
		for(int i = 0; i < 2; i++){
			// Keys are language plus country plus index, for example "enUS0" and "enUS1";
			// localePrefKey stores the chosen tab under "p" plus the same pair.
			taxKeys[i] = language + country + Integer.toString(i);
		}
		localePrefKey = "p" + language + country;
	}
	
	void loadTabs(SharedPreferences defPref, Locale deviceLocale){
		tabLabels[0] = defPref.getString(taxKeys[0], "-1");
		// "-1" means no rates are stored for this locale yet, so the CalcUtils defaults are saved
		// and tab 0 is chosen.
		if(tabLabels[0].equals("-1") == true){
			tabLabels = CalcUtils.formatCountryValues(deviceLocale);
			tabIndex = 0;
			SharedPreferences.Editor edit = defPref.edit();
			for(int i = 0; i < 2; i++){
				edit.putString(taxKeys[i], tabLabels[i]);
			}
			edit.putInt(localePrefKey, 0);
			edit.commit();
		} else{
			String initRate = decimalFormat.format(0);
			// The second rate falls back to the locale's zero text.
			tabLabels[1] = defPref.getString(taxKeys[1], initRate);
			tabIndex = defPref.getInt(localePrefKey, 0);
		}
	}
	
	void layoutDisplay(float displayRatio){
		float weighted_digits;
		// Grouping separators count as extra characters, plus one for a remainder of 1 or 2; for
		// example 10 digits gives 10 % 3 = 1, 11 gives 1, 12 gives 0.
		int sub_digit = integerDigits % 3 == 2 ? 1 : integerDigits % 3;
		float integer_scale;
		int scale;
		// The larger of the result and tax decimal settings decides the fraction width; zero or -1
		// means no fraction room.
		int sureScale = taxDecimals > maxScale ? taxDecimals : maxScale;
		if(sureScale > 0){
			scale = sureScale;
			integer_scale = scale + 0.5f;
		} else{
			scale = 0;
			integer_scale = 0;
		}
		// For example 12 digits with both scales -1 gives precision 0 + 12 + 4 + 0 = 16.
		precision = scale + integerDigits + integerDigits / 3 + sub_digit;
		float measureDisplay;
		if(displayRatio > 1.77){
			// Tall screens size by width: 12 digits and no scale give 12 + 4 / 2 + 0 + 1 = 15
			// weighted characters across the screen.
			weighted_digits = (float)(integerDigits) + (float) (integerDigits / 3 + sub_digit) / 2 + integer_scale + 1;
			measureDisplay = (float)(screenWidth) / weighted_digits * fontRatio;
		} else{
			// Other screens size by height, giving the fraction half weight; 12 digits with scale
			// 2 divide by 2.5 * 0.5 + 13 = 14.25.
			measureDisplay =
					(float)(screenHeight) / ((float) (integer_scale * 0.5) + (integerDigits + 1)) * fontRatio;
		}
		displays[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, measureDisplay);
		TextPaint textPaint = displays[0].getPaint();
		float digitWidth = textPaint.measureText("4");
		minRoom = digitWidth * 2;
		maxRoom = digitWidth * 3;
	}
	
	boolean toggleSound(ToggleButton tog){
		boolean isOn = tog.isChecked();
		if(isOn == true){
			// Loading on each switch-on, paired with the unload below, keeps soundId meaning off
			// (0) or loaded.
			soundId = soundPool.load(this, CalcUtils.getSoundResource(soundItem), 1);
			tog.setCompoundDrawablesWithIntrinsicBounds(null, soundIcons[0], null, null);
		} else{
			if(soundId != 0){
				soundPool.unload(soundId);
				soundId = 0;
			}
			tog.setCompoundDrawablesWithIntrinsicBounds(null, soundIcons[1], null, null);
		}
		return isOn;
	}
	
	boolean toggleVibe(ToggleButton tog){
		boolean is_checked = tog.isChecked();
		// A null vibrator turns off vibration in handleKeyPress and onMode.
		vibrator = null;
		int idx;
		if(is_checked == true){
			vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			idx = 0;
		} else{
			idx = 1;
		}
		tog.setCompoundDrawablesWithIntrinsicBounds(null, vibeIcons[idx], null, null);
		return is_checked;
	}
	
	DecimalFormat createFormat(int pattern){
		DecimalFormat thisFormat;
		DecimalFormatSymbols symbol;
		// -2 builds the default locale format and records its symbols and negative style, -1
		// returns the current format, and any other value builds a format with that many fraction
		// digits.
		switch(pattern){
			case -2:
				try{
					// If the default locale throws AssertionError, the US format is used instead.
					thisFormat = (DecimalFormat)NumberFormat.getNumberInstance();
				} catch(AssertionError ignored){
					thisFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
				}
				symbol = thisFormat.getDecimalFormatSymbols();
				decimalSeparator = String.valueOf(symbol.getDecimalSeparator());
				groupingSeparator = String.valueOf(symbol.getGroupingSeparator());
				// The format allows precision + 5 fraction digits. Because precision comes from
				// layoutDisplay, layoutDisplay must run first for new digit settings to reach the
				// format.
				thisFormat.setMaximumFractionDigits(precision + 5);
				String prefix = thisFormat.getNegativePrefix();
				String suffix = thisFormat.getNegativeSuffix();
				// Which of the negative prefix and suffix are non-empty sets negativeStyle.
				if(prefix.equals("") == false && suffix.equals("") == false){
					negativeStyle = 0;
				} else if(prefix.equals("") == true && suffix.equals("") == false){
					negativeStyle = 1;
				} else if(prefix.equals("") == false && suffix.equals("") == true){
					negativeStyle = 2;
				} else{
					negativeStyle = 3;
				}
				nanText = symbol.getNaN();
				break;
			case -1:
				thisFormat = decimalFormat;
				break;
			default:
				try{
					thisFormat = (DecimalFormat)NumberFormat.getNumberInstance();
				} catch(AssertionError ignored){
					thisFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
				}
				// The pattern is regenerated with each '1' replaced by '0' and applied again.
				thisFormat.setMaximumFractionDigits(pattern);
				String new_pattern = thisFormat.toPattern().replace("1", "0");
				thisFormat.applyPattern(new_pattern);
				break;
		}
		return thisFormat;
	}
	
	Number parseNumber(DecimalFormat thisFormat, String str){
		Number num = null;
		try{
			// Returns null when the text cannot be parsed, for example "∞".
			num = thisFormat.parse(str);
		} catch(ParseException e){
			e.getMessage();
		}
		return num;
	}
	
	BigDecimal parseDecimal(DecimalFormat thisFormat, String str){
		BigDecimal value = null;
		try{
			// Goes through a double, so the result carries only double precision; a null from
			// parseNumber is caught and null is returned.
			value = BigDecimal.valueOf(parseNumber(thisFormat, str).doubleValue());
		} catch(NullPointerException e){
			e.printStackTrace();
		}
		return value;
	}
	
	BigDecimal scaleValue(BigDecimal newValue, int scale){
		switch (scale){
			case -1:
				break;
			default:
				// For example 2.345 with scale 2 and ROUND_HALF_UP becomes 2.35.
				newValue = newValue.setScale(scale, roundingMode);
				break;
		}
		return newValue;
	}
	
	String formatValue(int scale, BigDecimal newValue){
		newValue = scaleValue(newValue, scale);
		// Scale -1 formats with the current decimalFormat; any other scale gets a format with
		// exactly that many fraction digits.
		DecimalFormat thisFormat = createFormat(scale);
		String calcResult = thisFormat.format(newValue);
		return calcResult;
	}
	
	void clearSelection(boolean sell){
		// true clears the mode-on pending result and indicators 50 and 54; false clears the
		// mode-off tax state and indicator 55.
		if(sell == true){
			pending = false;
			CalcUtils.setCheckedByTag(50, false, rootView);
			CalcUtils.setCheckedByTag(54, false, rootView);
		} else{
			taxApplied = false;
			taxPlus = false;
			CalcUtils.setCheckedByTag(55, false, rootView);
		}
	}
	
	void checkDecimal(String disp){
		if(disp.contains(decimalSeparator)){
			decimalEntered = true;
		} else{
			decimalEntered = false;
		}
		resultShown = false;
	}
	
	String currentText(){
		String dispText = displays[0].getText().toString();
		return dispText;
	}
	
	String handleKeyPress(View v){
		// Vibration and sound run before the key's action on each press that passes through here.
		if(vibrator != null){
			vibrator.vibrate(vibeLength);
		}
		if(soundId != 0){
			soundPool.play(soundId, volume, volume, 0, 0, 1);
		}
		String tag = (String) v.getTag();
		// Once built, keyAnimation is reused for every key, including the ones that cannot build
		// it; its centre comes from the first key animated.
		switch(animState){
			case 0:
				v.startAnimation(keyAnimation);
				break;
			case 1:
				// the first press on a key creates the shared key animation
				List<String> unanimatedTags = new ArrayList<String>();
				unanimatedTags.add("30");
				unanimatedTags.add("31");
				unanimatedTags.add("32");
				unanimatedTags.add("42");
				if(unanimatedTags.contains(tag) == false){
					keyAnimation = CalcUtils.createKeyAnimation(Integer.parseInt(tag), v.getWidth() / 2, v.getHeight() / 2);
					animState = 0;
					v.startAnimation(keyAnimation);
				}
				break;
		}
		return tag;
	}
	
	int digitCount(String displayText){
		int digits;
		// A one-character text counts as one digit without further checks.
		if(displayText.length() == 1){
			digits = 1;
		} else{
			// Grouping and negative signs are removed before counting, so "-1,234" counts 4; a
			// fraction part is counted too, which is why compute cuts it off first.
			if(displayText.contains(groupingSeparator) == true){
				displayText = displayText.replace(groupingSeparator, "");
			}
			String negativeSign = negativeSign();
			if(displayText.contains(negativeSign)){
				displayText = removeSign(displayText, negativeSign);
			}
			digits = displayText.length();
		}
		return digits;
	}
	
	float currentTextWidth(){
		return displays[0].getPaint().measureText(currentText());
	}
	
	int fitLevel(int type){
		int fitLev = 0;
		float textWidth = currentTextWidth();
		// Free width is the screen width minus the displayed text's width.
		float room = screenWidth - textWidth;
		switch(type){
			// Key 10 appends two digits, so it returns 2 above maxRoom, 1 above minRoom and 0
			// otherwise; for example with a 30 px digit, text 400 px wide on a 480 px screen
			// leaves 80 px, level 1.
			case 10:
				if(room > maxRoom){
					fitLev = 2;
				} else if(room <= maxRoom && room > minRoom){
					fitLev = 1;
				} else{
					fitLev = 0;
				}
				break;
			default:
				// Single-digit keys only need more than minRoom.
				if(room > minRoom){
					fitLev = 1;
				} else{
					fitLev = 0;
				}
				break;
		}
		return fitLev;
	}
	
	boolean isLocked(){
		CheckedTextView checkTv = (CheckedTextView)rootView.findViewWithTag("53");
		// The error lock is the checked state of indicator 53.
		return checkTv.isChecked();
	}
	
	public void onDialogClose(View ignored){
		if(soundId != 0){
			soundPool.play(soundId, volume, volume, 0, 0, 1);
		}
		// Called by the overlay's close control; the overlay is hidden and forgotten so Back and
		// the menu work again.
		overlayView.setVisibility(View.GONE);
		overlayView = null;
	}
	
	void applyOperation(int keyId){
		int labels[] = new int[3];
		int blinkVal;
		int taxIndex;
		int level = 0;
		// Mode on maps keys 26, 27 and 28 to indices 0 sell, 1 markup and 2 cost; markup also
		// checks indicator 54.
		if(modeOn == true){
			labels[0] = R.string.sell;
			labels[1] = R.string.mu;
			labels[2] = R.string.cost;
			taxIndex = keyId - 26;
			switch(taxIndex){
			case 1:
				CalcUtils.setCheckedByTag(54, true, rootView);
				break;
			default:
				CalcUtils.setCheckedByTag(54, false, rootView);
				break;
			}
			displays[1].setText(labels[taxIndex]);
			blinkVal = 50;
		} else{
			labels[0] = R.string.taxminusT;
			labels[1] = R.string.taxplusT;
			labels[2] = R.string.taxvalue;
			blinkVal = 55;
			// Mode off: key 14 gives index 1 (tax-in) and key 15 index 0 (tax-out), and a second
			// press shows the tax amount at index 2; taxPlus alternates between the two.
			if(taxPlus == true){
				taxIndex = 2;
			} else{
				taxIndex = 15 - keyId;
			}
			taxPlus = !taxPlus;
			if(rateChanging == true){
				displays[1].setText(labels[lastTaxIndex]);
			} else{
				displays[1].setText(labels[taxIndex]);
			}
		}
		boolean sellOn = pending;
		boolean canonicalSell = modeOn & sellOn;
		boolean taxOn = taxApplied;
		boolean canonicalTax = !modeOn & taxOn;
		// With a result already showing, a press only redisplays the stored text for this index
		// without recomputing.
		if(canonicalSell == true || canonicalTax == true){
			if(modeOn == true){
				displays[0].setText(sellTexts[taxIndex]);
			} else{
				displays[0].setText(taxTexts[taxIndex]);
				lastTaxIndex = taxIndex;
			}
		} else{
			List<Integer> siblings;
			if(modeOn == true){
				siblings = new ArrayList<Integer>();
				for(int i = 0; i < 3; i++){
					siblings.add(i);
				}
				siblings.remove(taxIndex);
				// Mode on: while fewer than two other keys are locked, this key is locked and its
				// value stored below; when both others are locked this key is the unknown, so its
				// stored text is shown and the entry state reset.
				if(selected[siblings.get(0)] == false || selected[siblings.get(1)] == false){
					selected[taxIndex] = true;
					Button button = (Button) rootView.findViewWithTag(Integer.toString(keyId));
					CalcUtils.setButtonDrawable(button, selected[taxIndex], lockIcons);
				} else{
					displays[0].setText(sellTexts[taxIndex]);
					pending = true;
					CalcUtils.setCheckedByTag(50, true, rootView);
					point = BigDecimal.valueOf(0);
					pendingOp = -1;
					hasOperator = false;
					newEntry = true;
					decimalEntered = false;
					resultShown = false;
					overflowState = 0;
					return;
				}
			} else{
				siblings = null;
			}
			// The typed value is stored for this key, finishing a pending operator first; a rate
			// change keeps the stored input.
			if(rateChanging == false){
				if(hasOperator == true){
					applyOp(pendingOp, currentText(), blinkVal);
					if(modeOn == true){
						sellTexts[taxIndex] = decimalFormat.format(point);
						displays[0].setText(sellTexts[taxIndex]);
					} else{
						taxTexts[1 - taxIndex] = decimalFormat.format(point);
					}
				} else{
					if(modeOn == true){
						sellTexts[taxIndex] = currentText();
					} else{
						taxTexts[1 - taxIndex] = currentText();
					}
				}
			}
			// Mode off always computes. The siblings lookups run only in mode on, where siblings is
			// set, and there one locked sibling besides this key is enough.
			if(modeOn == false || (selected[siblings.get(0)] == true || selected[siblings.get(1)] == true)){
				BigDecimal[] mainVals = new BigDecimal[3];
				if(hasOperator == true){
					if(modeOn == true){
						mainVals[taxIndex] = point;
					} else{
						mainVals[1 - taxIndex] = point;
					}
				} else{
					if(modeOn == true){
						mainVals[taxIndex] = parseDecimal(decimalFormat, sellTexts[taxIndex]);
					} else{
						if(rateChanging == true && taxIndex == 2){
							taxIndex = 15 - keyId;
						}
						mainVals[1 - taxIndex] = parseDecimal(decimalFormat, taxTexts[1 - taxIndex]);
					}
				}
				if(modeOn == true){
					int idx;
					if(selected[siblings.get(0)] == true){
						idx = siblings.get(0);
					} else{
						idx = siblings.get(1);
					}
					// level = known index + locked index, and the unknown is 3 - level:
					// sell+markup gives 1 (cost), sell+cost gives 2 (markup), markup+cost gives 3
					// (sell).
					level = taxIndex + idx;
					mainVals[idx] = parseDecimal(decimalFormat, sellTexts[idx]);
				} else{
					if(rateChanging == false){
						lastKeyId = keyId;
					}
					// Tax-out uses level 1 and tax-in level 3, and the rate comes from the current
					// tab.
					if(taxIndex == 0){
						level = 1;
					} else{
						level = 3;
					}
					mainVals[2] = parseDecimal(decimalFormat, tabLabels[tabIndex]);
				}
				BigDecimal percent = BigDecimal.valueOf(100);
				CalcUtils.setCheckedByTag(blinkVal, true, rootView);
				// point carries the computation; compute(-1, ...) loads it and movePointRight or
				// movePointLeft applies the factor of 100.
				switch(level){
				case 1:
					// Tax-out, or cost when principal is not "0": amount / (100 + rate) * 100, for
					// example 110 at rate 10 gives 100; with principal "0", cost = (100 - markup)
					// / 100 * sell, for example sell 120 and markup 20 give 96.
					if(principal.equals("0") == false || modeOn == false){
						if(modeOn == true){							
							compute(-1, mainVals[0], blinkVal);
							compute(23, percent.add(mainVals[1]), blinkVal);
						} else{
							compute(-1, mainVals[1], blinkVal);
							compute(23, percent.add(mainVals[2]), blinkVal);
						}
						point = point.movePointRight(2);
					} else{
						compute(-1, percent.subtract(mainVals[1]), blinkVal);
						point = point.movePointLeft(2);
						if(modeOn == true){
							compute(22, mainVals[0], blinkVal);
						} else{
							compute(22, mainVals[1], blinkVal);
						}
					}
					break;
				case 2:
					// Markup = (sell - cost) * 100 divided by sell when principal is "0", else by
					// cost; for example sell 120 and cost 100 give 20 or about 16.67.
					compute(-1, mainVals[0].subtract(mainVals[2]), blinkVal);
					point = point.movePointRight(2);
					if(principal.equals("0") == true){
						compute(23, mainVals[0], blinkVal);
					} else{
						compute(23, mainVals[2], blinkVal);
					}
					break;
				case 3:
					// Tax-in, or sell when principal is not "0": amount / 100 * (100 + rate), for
					// example 100 at rate 10 gives 110; with principal "0", sell = 100 * cost /
					// (100 - markup), for example cost 100 and markup 20 give 125.
					if(principal.equals("0") == false || modeOn == false){
						if(modeOn == true){							
							compute(-1, mainVals[2], blinkVal);
							point = point.movePointLeft(2);
							compute(22, percent.add(mainVals[1]), blinkVal);
						} else{
							compute(-1, mainVals[0], blinkVal);
							point = point.movePointLeft(2);
							compute(22, percent.add(mainVals[2]), blinkVal);
						}
					} else{
						compute(-1, percent, 50);
						if(modeOn == true){
							compute(22, mainVals[2], blinkVal);
						} else{
							compute(22, mainVals[0], blinkVal);
						}
						compute(23, percent.subtract(mainVals[1]), blinkVal);
					}
					break;
				}
				if(modeOn == true){
					// 3 - level is the unknown's index; the result is stored at the tax decimal
					// setting.
					sellTexts[3 - level] = formatValue(taxDecimals, point);
					// A division overflow inside this calculation clears the lock and the blink
					// again instead of leaving the result pending.
					if(overflowState == 1){
						pending = false;
						CalcUtils.setCheckedByTag(53, false, rootView);
						CalcUtils.setBlinkByTag(53, false, rootView);
						CalcUtils.setCheckedByTag(blinkVal, false, rootView);
						CalcUtils.setBlinkByTag(blinkVal, false, rootView);
					} else{
						pending = true;
					}
				} else{
					// The tax is the difference between the two amounts: for tax-out 110 - 100 =
					// 10, for tax-in 110 - 100 = 10.
					tempPoint = point;
					taxTexts[taxIndex] = formatValue(taxDecimals, point);
					if(level == 1){
						compute(-1, mainVals[1], blinkVal);
						compute(21, tempPoint, blinkVal);
					} else{
						compute(-1, tempPoint, blinkVal);
						compute(21, mainVals[0], blinkVal);
					}
					taxTexts[2] = formatValue(taxDecimals, point);
					if(rateChanging == true){
						displays[0].setText(taxTexts[lastTaxIndex]);
					} else{
						displays[0].setText(taxTexts[taxIndex]);
						lastTaxIndex = taxIndex;
						// taxPlus is forced true so the next press of a tax key shows the tax
						// amount.
						taxPlus = true;
					}
					taxApplied = true;
				}
			}
			// Reached on every path that did not return early, whether a result was computed or a
			// key was only locked.
			point = BigDecimal.valueOf(0);
			pendingOp = -1;
			hasOperator = false;
			newEntry = true;
			decimalEntered = false;
			resultShown = false;
			overflowState = 0;
			rateChanging = false;
		}
	}
	
	public void onMode(View modeBut){
		if(vibrator != null){
			vibrator.vibrate(vibeLength);
		}
		if(soundId != 0){
			soundPool.play(soundId, volume, volume, 0, 0, 1);
		}
		// Keys 14, 15, 26, 27, 28 and the two tab arrows; the listener on the mode key's animation
		// receives them with anim1.
		Button[] buts = new Button[7];
		final String[] butTags = {"14", "15", "26", "27", "28", "30", "31"};
		for(int i = 0; i < 7; i++){
			buts[i] = (Button) rootView.findViewWithTag(butTags[i]);
		}
		float cols = buts[0].getWidth();
		float rows = buts[0].getHeight();
		String tag = (String) modeBut.getTag();
		AnimationSet anim1 = CalcUtils.createKeyAnimation(100, cols * 2 / 5, rows / 2);
		AnimationSet anim2 = CalcUtils.createKeyAnimation(Integer.parseInt(tag),
				modeBut.getWidth() / 2, modeBut.getHeight() / 2);
		anim2.setAnimationListener(new ButtonAnimationListener(this, buts, anim1));
		modeBut.startAnimation(anim2);
		// The new mode is saved right away so onCreate restores it.
		modeOn = ((ToggleButton) modeBut).isChecked();
		SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = defPref.edit();
		edit.putBoolean(getString(R.string.mode), modeOn);
		edit.commit();
		AnimationSet remainAnims = CalcUtils.createKeyAnimation(101, cols * 3 /5, rows / 2);
		for(int i = 0; i < 5; i++){
			buts[i].startAnimation(remainAnims);
		}
	}
	
	public void onClickSlide(View slideBut){
		String tag = handleKeyPress(slideBut);
		if(tag.equals("30")){
			// Two tabs, so the index stays in 0..1 and presses past either end do nothing.
			if(tabIndex > 0){
				tabIndex--;
				switchTab(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		} else{
			if(tabIndex < 1){
				tabIndex++;
				switchTab(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	}
	
	void switchTab(int pattern1, int pattern2){
		TextSwitcher ts;
		ts = (TextSwitcher)rootView.findViewWithTag("tsw");
		ts.setInAnimation(AnimationUtils.loadAnimation(this, pattern1));
		ts.setOutAnimation(AnimationUtils.loadAnimation(this, pattern2));
		ts.setText(tabLabels[tabIndex]);
		TextView tf = (TextView)ts.getChildAt(ts.getDisplayedChild());
		tf.setTextColor(textColor);
		SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = defPref.edit();
		edit.putInt(localePrefKey, tabIndex);
		edit.commit();
		// The tab number is formatted with the locale format, so "rate 1" or "rate 2" uses local
		// digits.
		String mess = getString(R.string.rate) + " " + decimalFormat.format(tabIndex + 1);
		// One toast is reused so rapid switches replace its text instead of queueing new toasts.
		if(toast != null){
			toast.setText(mess);
		} else{
			toast = Toast.makeText(this, mess, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
		}
		toast.show();
		// If a tax result is showing, taxPlus is flipped back so that applyOperation's own flip
		// restores it, and the calculation reruns with the last tax key and the new rate.
		if(taxApplied == true){
			taxApplied = false;
			rateChanging = true;
			taxPlus = !taxPlus;
			applyOperation(lastKeyId);
		}
	}
	
	public void onClickToggle(View v){
		String tag = handleKeyPress(v);
		int keyId = Integer.parseInt(tag);
		ToggleButton tog;
		tog = (ToggleButton)rootView.findViewWithTag(tag);
		switch(keyId){
		case 40:
			boolean togOn = toggleSound(tog);
			CalcUtils.saveSoundEnabled(togOn, this);
			break;
		case 41:
			boolean togOn2 = toggleVibe(tog);
			CalcUtils.saveToggleState(togOn2, this);
			break;
		}
	}
	
	public void onClickTaxOrCopy(View v){
		String tag = handleKeyPress(v);
		boolean flag = isLocked();
		if(flag == false){
			int keyId = Integer.parseInt(tag);
			// After the percent key, the next key press clears indicator 54.
			if(lastOp == 1){
				CalcUtils.setCheckedByTag(54, false, rootView);
			}
			if(modeOn == false){
				String disp = currentText();
				boolean isNan = disp.equals(nanText);
				boolean isInfinity = disp.equals("∞");
				// Tax keys ignore "NaN" and "∞" displays.
				if(isNan == false && isInfinity == false){
					applyOperation(keyId);
				}
			} else{
				switch(keyId){
				case 14:
					clipText = currentText();
					displays[1].setText(R.string.copy);
					try{
						// The newer clipboard class exists from API 11; the ClassNotFoundException
						// branch uses the older text clipboard.
						Class.forName("android.content.ClipboardManager");
						ClipData.Item nItem = new ClipData.Item(clipText);
						String[] typeCand = {"text/plain"};
						ClipDescription nDesc = new ClipDescription("text_data", typeCand);
						ClipData clip = new ClipData(nDesc, nItem);
						ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
						cm.setPrimaryClip(clip);
					} catch(ClassNotFoundException e){
						try{
							Class.forName("android.text.ClipboardManager");
							android.text.ClipboardManager cm2 = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
							cm2.setText(clipText);
						} catch(ClassNotFoundException ignored){
						}
					}
					resultShown = false;
					decimalEntered = false;
					newEntry = true;
					break;
				case 15:
					try{
						Class.forName("android.content.ClipboardManager");
						ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
						ClipData clip = cm.getPrimaryClip();
						if(clip != null){
							// A clip without text, such as a URI, is handled as an empty one.
							CharSequence itemText = clip.getItemAt(0).getText();
							String pasted = itemText == null ? "" : itemText.toString();
							// An empty paste shows a toast, and break leaves the switch without
							// changing the display.
							if(pasted.equals("")){
								showNoClipToast();
								break;
							}
							int length = pasted.length();
							// Pasted characters are checked with CalcUtils.containsAtMostOnce
							// against the labels from getKeyLabels, with the decimal separator; a
							// failure opens the edit dialog, tagged 3 for the newer clipboard and
							// 4 for the older one.
							if(CalcUtils.containsAtMostOnce(CalcUtils.getKeyLabels(2, decimalFormat),
									CalcUtils.splitCharsUpTo(pasted, length), decimalSeparator) == false){
								showInvalidInput(pasted, 3);
								break;
							}
							clipText = pasted;
						}
					} catch(ClassNotFoundException e){
						try{
							Class.forName("android.text.ClipboardManager");
							android.text.ClipboardManager cm2 = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
							CharSequence cstr = cm2.getText();
							if(cstr != null){
								String pasted = cstr.toString();
								if(pasted.equals("")){
									showNoClipToast();
									break;
								}
								int length = pasted.length();
								if(CalcUtils.containsAtMostOnce(CalcUtils.getKeyLabels(2, decimalFormat),
										CalcUtils.splitCharsUpTo(pasted, length), decimalSeparator) == false){
									showInvalidInput(pasted, 4);
									break;
								}
								clipText = pasted;
							}
						} catch(ClassNotFoundException ignored){
						}
					}
					// With no clip at all, the last copied text is shown again.
					displays[0].setText(clipText);
					displays[1].setText(R.string.paste);
					clearSelection(true);
					clearSelection(false);
					resultShown = true;
					decimalEntered = false;
					newEntry = true;
					break;
				}
			}
		}
	}
	
	String appendDigit(String num, String oldDigit){
		boolean flag = false;
		String sign = negativeSign();
		// The sign is taken off, the digit added and the sign put back, so "-12" with a prefix
		// sign becomes "-123".
		if(oldDigit.contains(sign)){
			flag = true;
			oldDigit = removeSign(oldDigit, sign);
		}
		String anotherDigit = oldDigit + num;
		if(flag == true){
			anotherDigit = addSign(anotherDigit, sign);
		}
		return anotherDigit;
	}
	
	String negativeSign(){
		String negSign = null;
		switch(negativeStyle){
		case 0:
			negSign = decimalFormat.getNegativePrefix();//原則両サイン。
			break;
		case 1:
			negSign = decimalFormat.getNegativeSuffix();//原則後方へ。
			break;
		case 2:
			negSign = decimalFormat.getNegativePrefix();//原則前方へ。
			break;
		case 3:
			negSign = "";//原則無サイン。
			break;
		}
		return negSign;
	}

	String removeSign(String addStr, String sign){
		// In style 0 the suffix is removed too, so with prefix "(" and suffix ")" the text "(12)"
		// becomes "12".
		addStr = addStr.replace(sign, "");
		switch(negativeStyle){
		case 0:
			addStr = addStr.replace(decimalFormat.getNegativeSuffix(), "");//後方サインの再チェック。
			break;
		}
		return addStr;
	}

	String addSign(String addStr, String sign){
		switch(negativeStyle){
		case 0:
			addStr = sign + addStr + decimalFormat.getNegativeSuffix();//原則両サイン。
			break;
		case 1:
			addStr = addStr + sign;//原則後方へ。
			break;
		case 2:
			addStr = sign + addStr;//原則前方へ。
			break;
		}
		return addStr;
	}

	String toggleSign(String curText){
		String sign = negativeSign();
		// Any text containing the sign counts as negative; style 3 has an empty sign, so addSign
		// leaves the text unchanged.
		if(curText.contains(sign)){
			curText = removeSign(curText, sign);
		} else{
			curText = addSign(curText, sign);
		}
		return curText;
	}
	
	String backspace(String displayText){
		String withSign = decimalFormat.format(0);
		// The zero text's length serves as the lower limit: "12" becomes "1", while "1" or "-5"
		// (after the sign is taken off) return the zero text.
		int digits_sign = withSign.length();
		boolean flag = false;
		String sign = negativeSign();
		if(displayText.contains(sign)){
			displayText = removeSign(displayText, sign);//符号チェック。
			flag = true;
		}
		int digits = displayText.length();
		// a text as short as the zero text falls back to the zero text
		if(digits != digits_sign){
			// Removing a trailing separator, as in "1." becoming "1", clears decimalEntered.
			if(displayText.substring(digits - decimalSeparator.length()).equals(decimalSeparator)){
				decimalEntered = false;
			}
			displayText = displayText.substring(0, digits - 1);
			if(displayText.equals(withSign) == false && flag == true){//符号ごと消し飛ばさないように、0をストッパーにする
				displayText = addSign(displayText, sign);
			}
			withSign = displayText;
		}
		return withSign;
	}
	
	public void onClickButton(View v){
		int blinkVal = 53;
		int keyId = Integer.parseInt(handleKeyPress(v));
		// After the percent key, any key press clears indicator 54.
		switch(lastOp){
		case 1:
			CalcUtils.setCheckedByTag(54, false, rootView);
			break;
		}
		switch(keyId){
		case 0:case 1:case 2:case 3:case 4:
		case 5:case 6:case 7:case 8:case 9:
			boolean locked = isLocked();
			if(locked == false){
				Button displayBut = (Button)v;
				String dispText = displayBut.getText().toString();
				if(decimalEntered == false){
					// A new entry replaces the display; on a zero display key 0 does nothing and
					// other digits replace it.
					if(newEntry == true){
						displays[0].setText(dispText);
						newEntry = false;
						clearSelection(true);
						clearSelection(false);
						lastOp = 0;
						percentFlag = 0;
						if(clearingOps.contains(Integer.valueOf(pendingOp)) == true){
							displays[1].setText("");//適時テキスト消去。
						}
						resultShown = true;
					} else{
						String sDisp = currentText();
						String zeroText = decimalFormat.format(0);
						if(sDisp.equals(zeroText) == true){
							switch(keyId){
							case 0:
								break;
							default:
								displays[0].setText(dispText);
								break;
							}
						} else{
							int digits = digitCount(sDisp);
							int rest = integerDigits - digits;
							// Digits are added while under integerDigits; the text is stripped of
							// grouping, parsed and reformatted, so "1,234" plus 5 becomes
							// "12,345".
							if(rest > 0){
								sDisp = sDisp.replace(groupingSeparator, "");
								String tempText = appendDigit(decimalFormat.format(keyId), sDisp);
								Number num = parseNumber(decimalFormat, tempText);
								tempText = decimalFormat.format(num.doubleValue());
								displays[0].setText(tempText);
							}
						}
					}
				} else{
					// Fraction digits are limited by free screen width instead of a digit count.
					int room = fitLevel(keyId);
					switch(room){
					case 1:
						String sDisp = appendDigit(decimalFormat.format(keyId), currentText());
						displays[0].setText(sDisp);
						break;
					}
				}
				resultShown = true;
			}
			break;
		case 10:
			locked = isLocked();
			if(locked == false){
				if(decimalEntered == false){
					if(newEntry == true){
						displays[0].setText(decimalFormat.format(0));
						newEntry = false;
						clearSelection(true);
						clearSelection(false);
						lastOp = 0;
						percentFlag = 0;
						if(clearingOps.contains(Integer.valueOf(pendingOp)) == true){
							displays[1].setText("");//適時テキスト消去。
						}
					} else{
						String sDisp = currentText();
						String zeroText = decimalFormat.format(0);
						if(sDisp.equals(zeroText) == false){
							int digits = digitCount(sDisp);
							int rest = integerDigits - digits;
							sDisp = sDisp.replace(groupingSeparator, "");
							if(rest > 0){
								Number num;
								String tempText;
								// Key 10 adds only one zero when just one integer digit is left;
								// for example 11 of 12 digits used gives one zero.
								if(rest == 1){
									tempText = appendDigit(decimalFormat.format(0), sDisp);
									num = parseNumber(decimalFormat, tempText);
									tempText = decimalFormat.format(num.doubleValue());
									displays[0].setText(tempText);
								} else{
									tempText = appendDigit(decimalFormat.format(0) + decimalFormat.format(0), sDisp);
									num = parseNumber(decimalFormat, tempText);
									tempText = decimalFormat.format(num.doubleValue());
									displays[0].setText(tempText);
								}
							}
						}
					}
				} else{
					int room = fitLevel(keyId);
					switch(room){
					case 1:
						String sDisp = appendDigit(decimalFormat.format(0), currentText());
						displays[0].setText(sDisp);
						break;
					case 2:
						sDisp = appendDigit(decimalFormat.format(0) + decimalFormat.format(0), currentText());
						displays[0].setText(sDisp);
						break;
					}
				}
			}
			break;
		case 11:
			locked = isLocked();
			if(locked == false){
				if(decimalEntered == false){
					if(newEntry == true){
						// Starting a new entry with the separator shows the zero text followed by
						// it.
						displays[0].setText(decimalFormat.format(0) + decimalSeparator);
						clearSelection(true);
						clearSelection(false);
						lastOp = 0;
						percentFlag = 0;
						if(clearingOps.contains(Integer.valueOf(pendingOp)) == true){
							displays[1].setText("");//適時テキスト消去。
						}
					} else{
						String sDisp = appendDigit(decimalSeparator, currentText());
						displays[0].setText(sDisp);
					}
					decimalEntered = true;
					newEntry = false;
				}
			}
			break;
		case 12:
			locked = isLocked();
			// All clear also releases the error lock and stops every indicator blinking; memory is
			// kept.
			if(locked == true){
				CalcUtils.setCheckedByTag(53, false, rootView);
				for(int i = 50; i < 56; i++){
					CalcUtils.setBlinkByTag(i, false, rootView);
				}
			}
			clearSelection(true);
			clearSelection(false);
			for(int i = 0; i < 3; i++){
				selected[i] = false;
				if(modeOn == true){
					Button button = (Button) rootView.findViewWithTag(Integer.toString(i + 26));
					CalcUtils.setButtonDrawable(button, false, lockIcons);
				}
			}
			displays[0].setText(decimalFormat.format(0));
			newEntry = false;
			decimalEntered = false;
			resultShown = false;
			point = BigDecimal.valueOf(0);
			pendingOp = -1;
			hasOperator = false;
			overflowState = 0;
			displays[1].setText("");
			CalcUtils.setCheckedByTag(51, false, rootView);
			CalcUtils.setCheckedByTag(54, false, rootView);
			total = BigDecimal.valueOf(0);
			rootError = false;
			break;
		case 13:
			// Clear entry keeps an operator symbol in the operator line but clears any other
			// label.
			String tagString = displays[1].getText().toString();
			String operatorSymbols = getString(R.string.sym20) + getString(R.string.sym21) +
					getString(R.string.sym22) + getString(R.string.sym23);
			if(operatorSymbols.contains(tagString) == false){
				displays[1].setText("");//適時テキスト消去。
			}
			clearSelection(modeOn);
			locked = isLocked();
			// When locked, clear entry only releases the lock, resetting the display after an
			// overflow or a root of a negative number.
			if(locked == true){
				CalcUtils.setCheckedByTag(53, false, rootView);
				for(int i = 50; i < 56; i++){
					CalcUtils.setBlinkByTag(i, false, rootView);
				}
				if(overflowState == 1){
					displays[0].setText(decimalFormat.format(0));
					point = BigDecimal.valueOf(0);
					overflowState = 0;
				} else if(rootError == true){
					displays[0].setText(decimalFormat.format(0));
					rootError = false;
				}
			} else{
				displays[0].setText(decimalFormat.format(0));
				newEntry = true;
				decimalEntered = false;
				resultShown = false;
			}
			break;
		case 16:case 17:
			locked = isLocked();
			if(locked == false){
				String disp = currentText();
				boolean isNan = disp.equals(nanText);
				boolean isInfinity = disp.equals("∞");
				if(isNan == false && isInfinity == false){
					String[] memoryText = {getString(R.string.sym16), getString(R.string.sym17)};
					displays[1].setText(memoryText[keyId - 16]);
					if(CalcUtils.isCheckedByTag("52", rootView) == false){
						CalcUtils.setCheckedByTag(52, true, rootView);
					}
					// Memory add and subtract first finish a pending operator and store its
					// result.
					if(hasOperator == true){
						applyOp(pendingOp, disp, 53);
						displays[0].setText(decimalFormat.format(point));
						applyMemoryOp(keyId, point);
					} else{
						applyMemoryOp(keyId, parseDecimal(decimalFormat, disp));
					}
					point = BigDecimal.valueOf(0);
					// -2 marks that the operator line shows a memory label, which key 19 clears.
					pendingOp = -2;//内部用。
					hasOperator = false;
					newEntry = true;
					if(isLocked() == true){
						memoryPending = true;
					}
					decimalEntered = false;
					resultShown = false;
				}
			}
			break;
		case 18:
			locked = isLocked();
			if(locked == false){
				clearSelection(true);
				clearSelection(false);
				tempPoint = point;
				// Memory recall shows memory through the scratch accumulator and then restores
				// point.
				compute(-1, memory, 52);
				displays[0].setText(formatValue(maxScale, point));
				point = tempPoint;
				newEntry = true;
				decimalEntered = false;
				resultShown = true;
			}
			break;
		case 19:
			if(pendingOp == -2){
				displays[1].setText("");
			}
			memory = BigDecimal.valueOf(0);
			CalcUtils.setCheckedByTag(52, false, rootView);
			// When a memory key had left the error lock on, memory clear releases it unless the
			// display shows "NaN" or "∞".
			if(memoryPending == true){
				String disp = currentText();
				boolean isNan = disp.equals(nanText);
				boolean isInfinity = disp.equals("∞");
				if(isNan == false && isInfinity == false){
					CalcUtils.setCheckedByTag(53, false, rootView);
					CalcUtils.setBlinkByTag(53, false, rootView);
				}
				CalcUtils.setBlinkByTag(52, false, rootView);
				memoryPending = false;
			}
			break;
		case 20:case 21:case 22:case 23:
			locked = isLocked();
			if(locked == false){
				String sDisp = currentText();
				boolean isNan = sDisp.equals(nanText);
				boolean isInfinity = sDisp.equals("∞");
				if(isNan == false && isInfinity == false){
					clearSelection(true);
					clearSelection(false);
					String[] contentsText = new String[4];
					contentsText[0] = getString(R.string.sym20);
					contentsText[1] = getString(R.string.sym21);
					contentsText[2] = getString(R.string.sym22);
					contentsText[3] = getString(R.string.sym23);
					displays[1].setText(contentsText[keyId - 20]);
					if(hasOperator == true){
						// A chained operator applies the previous one only if a number was entered
						// since.
						if(resultShown == true || decimalEntered == true){
							applyOp(pendingOp, sDisp, 53);
							displays[0].setText(decimalFormat.format(point));
						}
					} else{
						applyOp(-1, sDisp, 53);
						hasOperator = true;
					}
					pendingOp = keyId;
					if(overflowState == 1){
						displays[0].setText("∞");
					}
					decimalEntered = false;
					resultShown = false;
					newEntry = true;
				}
			}
			break;
		case 24:
			locked = isLocked();
			if(locked == false){
				String sDisp = currentText();
				boolean isNan = sDisp.equals(nanText);
				boolean isInfinity = sDisp.equals("∞");
				if(isNan == false && isInfinity == false){
					displays[1].setText(R.string.sym24);
					// Equals after the percent key restores the saved base, so 200 × 10 % + =
					// gives 200 + 20 = 220.
					if(lastOp == 1){
						point = tempPoint;
						percentFlag = 1;
					}
					CalcUtils.setCheckedByTag(51, true, rootView);
					if(hasOperator == true){
						applyOp(pendingOp, sDisp, 53);
						// An overflow shows "∞" and leaves the grand total untouched.
						if(overflowState == 1){
							displays[0].setText("∞");
							CalcUtils.setCheckedByTag(51, false, rootView);
							break;
						}
						displays[0].setText(formatValue(maxScale, point));
					} else{
						applyOp(-1, sDisp, 53);
					}
					lastPercent = point;
					// Each equals result is added to the grand total that key 29 recalls.
					compute(20, total, 51);
					total = point;
					point = BigDecimal.valueOf(0);
					pendingOp = -1;
					hasOperator = false;
					resultShown = false;
					decimalEntered = false;
					newEntry = true;
					lastOp = 0;
					percentFlag = 0;
				}
			}
			break;
		case 25:
			locked = isLocked();
			if(locked == false){
				String disp = currentText();
				boolean isNan = disp.equals(nanText);
				boolean isInfinity = disp.equals("∞");
				String zero = decimalFormat.format(0);
				boolean isZero = disp.equals(zero);
				// Backspace does nothing on a zero, "NaN" or "∞" display.
				if(isNan == false && isInfinity == false && isZero == false){
					clearSelection(true);
					clearSelection(false);
					checkDecimal(disp);
					newEntry = false;
					if(hasOperator != true){
						displays[1].setText("");//適時テキスト消去。
					}
					if(decimalEntered == true){
						disp = backspace(disp);
						displays[0].setText(disp);
					} else{
						// Integer text is stripped of grouping, shortened, parsed and reformatted
						// so grouping is redone.
						disp = disp.replace(groupingSeparator, "");
						disp = backspace(disp);
						Number num = parseNumber(decimalFormat, disp);
						displays[0].setText(decimalFormat.format(num.doubleValue()));
					}
				}
			}
			break;
		case 26:
			locked = isLocked();
			if(locked == false){
				String disp = currentText();
				if(modeOn == true){
					boolean isNan = disp.equals(nanText);
					boolean isInfinity = disp.equals("∞");
					if(isNan == false && isInfinity == false){
						applyOperation(keyId);
					}					
				} else{
					String zero = decimalFormat.format(0);
					boolean isZero = disp.equals(zero);
					if(isZero == false){
						clearSelection(true);
						clearSelection(false);
						disp = toggleSign(disp);
						displays[0].setText(disp);
						// The sign change also negates lastPercent.
						lastPercent = lastPercent.multiply(new BigDecimal(-1));
					}
				}
			}
			break;
		case 27:
			locked = isLocked();
			if(locked == false){
				if(modeOn == true){
					applyOperation(keyId);
				} else{
					double result;
					clearSelection(true);
					clearSelection(false);
					displays[1].setText(R.string.sym27);
					Double x = parseNumber(decimalFormat, currentText()).doubleValue();
					// A negative number sets the error lock and rootError; Math.sqrt then returns
					// NaN, which formats as the locale's NaN text and blocks the keys that check
					// for it.
					if(x < 0){
						CalcUtils.setCheckedByTag(53, true, rootView);
						CalcUtils.setBlinkByTag(53, true, rootView);
						rootError = true;
					}
					try{
						result = Math.sqrt(x);
						String evalText = decimalFormat.format(result);
						displays[0].setText(evalText);
					} catch(NumberFormatException nmb){
						displays[0].setText(decimalFormat.format(0));
					}
					newEntry = true;
					decimalEntered = false;
					resultShown = false;
					overflowState = 0;
				}
			}
			break;
		case 28:
			locked = isLocked();
			if(locked == false){
				if(modeOn == true){
					applyOperation(keyId);
				} else{
					displays[1].setText("");
					lastOp = 1;
					// Percent after ÷ multiplies the dividend by 100, so 50 ÷ 200 % gives 25;
					// after × it divides by 100 and saves the base for equals, so 200 × 10 % gives
					// 20.
					if(pendingOp == 23){
						tempPoint = BigDecimal.valueOf(0);
						point = point.movePointRight(2);
						CalcUtils.setCheckedByTag(54, true, rootView);
						blinkVal = 54;
					} else if(pendingOp == 22){
						tempPoint = point;
						point = point.movePointLeft(2);
					} else{
						tempPoint = BigDecimal.valueOf(0);
					}
					applyOp(pendingOp, currentText(), blinkVal);
					displays[0].setText(formatValue(maxScale, point));
					pendingOp = keyId;
					hasOperator = false;
					if(overflowState == 1){
						displays[0].setText("∞");
					}
					newEntry = true;
					decimalEntered = false;
					resultShown = false;
					overflowState = 0;
				}
			}
			break;
		case 29:
			locked = isLocked();
			if(locked == false){
				clearSelection(true);
				clearSelection(false);
				displays[1].setText(R.string.sym29);
				tempPoint = point;
				// Grand total recall, like memory recall, uses the scratch accumulator and
				// restores point.
				compute(-1, total, 51);
				displays[0].setText(formatValue(maxScale, point));
				point = tempPoint;
				newEntry = true;
				decimalEntered = false;
				resultShown = true;
			}
			break;
		case 32:
			if(menuOpen == true){
				closeOptionsMenu();
			} else{
				openOptionsMenu();
			}
			break;
		}
	}
	
	void applyMemoryOp(int keyId, BigDecimal value){
		// Memory is loaded into point, the value added or subtracted, stored back, and point
		// restored.
		tempPoint = point;
		compute(-1, memory, 52);
		switch(keyId){
		case 16:
			compute(20, value, 52);
			break;
		case 17:
			compute(21, value, 52);
			break;
		}
		memory = point;
		point = tempPoint;
	}
	
	public synchronized void applyOp(int op, String disp, int blinkVal){
		// The display text is parsed with the current format before the operation is applied.
		BigDecimal secondOperand = parseDecimal(decimalFormat, disp);
		compute(op, secondOperand, blinkVal);
	}

	synchronized void compute(int op, BigDecimal sOp, int blinkVal){
		switch(op){
		case 20:
			// After the percent key, + and - add or subtract sOp percent of point, for example 200
			// + 10 giving 220.
			if(lastOp == 1 && percentFlag == 0){
				point = point.add(point.multiply(sOp.divide(new BigDecimal(100)), MathContext.DECIMAL64));
			} else{
				point = point.add(sOp);
			}
			break;
		case 21:
			if(lastOp == 1 && percentFlag == 0){
				point = point.subtract(point.multiply(sOp.divide(new BigDecimal(100)), MathContext.DECIMAL64));
			} else{
				point = point.subtract(sOp);
			}
			break;
		case 22:
			// Multiplication keeps 34 significant digits through DECIMAL128.
			point = point.multiply(sOp, MathContext.DECIMAL128);//小数点の位置によりpointの小数点数は前後。
			break;
		case 23:
			try{
				// The quotient is rounded to precision decimals with the chosen rounding mode;
				// division by zero throws, sets overflow and lights indicator 53 plus the caller's
				// indicator.
				point = point.divide(sOp, precision, roundingMode);
			} catch(ArithmeticException e){
				overflowState = 1;
				CalcUtils.setCheckedByTag(53, true, rootView);
				CalcUtils.setBlinkByTag(53, true, rootView);
				if(blinkVal != 53){
					CalcUtils.setBlinkByTag(blinkVal, true, rootView);
				}
				return;
			}
			break;
		default:
			point = sOp;
			break;
		}
		// Only the integer part is measured; for example with 12 digits allowed, 999,999,999,999 +
		// 1 has 13 and lights the error lock.
		String dString = formatValue(-1, point);
		int digits;
		if(dString.contains(decimalSeparator)){
			dString = dString.substring(0, dString.indexOf(decimalSeparator));
		}
		digits = digitCount(dString);
		if(digits > integerDigits){
			CalcUtils.setCheckedByTag(53, true, rootView);
			CalcUtils.setBlinkByTag(53, true, rootView);
			if(blinkVal != 53){
				CalcUtils.setBlinkByTag(blinkVal, true, rootView);
			}
		}
	}

	@Override
	public View makeView() {
		// Builds each text view the rate switcher cycles through, in the theme's text color.
		TextView tv = new TextView(this);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(textColor);
		tv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
		return tv;
	}
	
	@Override
	public void onClick(NendAdView view) {
	}

	@Override
	public void onDismissScreen(NendAdView view) {
	}

	/**
	 * Counts failed loads without a received ad between them. The first failure starts
	 * DelayedPostRunnable on a new thread with a Handler made here. The second removes the view and
	 * shows the MRAID banner.
	 */
	@Override
	public void onFailedToReceiveAd(NendAdView view) {
		adFailCount++;
		if(adFailCount < 2){
			Handler handler = new Handler();
			Runnable runnable = new DelayedPostRunnable(DentakuFor22.this, handler, view);
			Thread thread = new Thread(runnable);
			thread.start();
		} else{
			view.pause();
			adContainer.removeView(view);
			showMraidBanner();
		}
	}

	@Override
	public void onReceiveAd(NendAdView view) {
		// A received ad resets the count, so only consecutive failures lead to the switch.
		adFailCount = 0;
	}
	
	void showInvalidInput(String str, int tag){
		SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(this);
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 60, 20, 60);
		EditText edit = new EditText(this);
		CheckBox check = new CheckBox(this);
		// The checkbox starts from the saved "chkbox" preference and CheckBoxListener receives the
		// same preferences.
		check.setChecked(Boolean.valueOf(defPref.getBoolean("chkbox", false)));
		check.setText(R.string.chkboxtext);
		check.setOnCheckedChangeListener(new CheckBoxListener(this, defPref));
		check.setLayoutParams(params);
		edit.setText(str);
		edit.setLayoutParams(params);
		// The edit field filters input through DecimalInputFilter with the current format and
		// separator.
		edit.setFilters(new InputFilter[]{
				new DecimalInputFilter(decimalFormat, decimalSeparator)});
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(edit);
		layout.addView(check);
		builder2.setTitle(R.string.invalid)
		.setMessage(getString(R.string.valid) + " " + decimalFormat.format(0) + " - " +
				decimalFormat.format(9) + ", " + getString(R.string.dseparator) + ".")
		.setView(layout)
		.setPositiveButton(getString(R.string.ok), new ClipboardDialogListener(this, edit, check, tag))
		.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder2.create();
		dialog.show();
		// The button exists only after show; OK starts disabled and InputWatcher is then attached
		// to the edit field.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setEnabled(false);
		edit.addTextChangedListener(new InputWatcher(this, edit, dialog));
	}
	
	void showMraidBanner(){
		// 320x50 MRAID banner added to the same container as the Nend view.
		banner = new AdstirMraidView(this, "YOUR_ADSTIR_MEDIA_ID", 1, AdSize.Size320x50, 30L);
		adContainer.addView(banner);
	}
	
	void loadNendAd(){
		// Uses the application context; the activity is the listener so failures reach
		// onFailedToReceiveAd.
		nendView = new NendAdView(getApplicationContext(), 201209, "YOUR_NEND_API_KEY");
		nendView.setListener(this);
		adContainer.addView(nendView);
		nendView.loadAd();
	}
	
	void showNoClipToast(){
		Toast mess = Toast.makeText(this, R.string.noclip, Toast.LENGTH_SHORT);
		// Shown at the top of the screen, like the rate toast.
		mess.setGravity(Gravity.TOP, 0, 0);
		mess.show();
	}

}
