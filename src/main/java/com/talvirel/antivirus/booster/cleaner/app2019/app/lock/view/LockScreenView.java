/*
 * Builds the full-screen lock overlay that asks for a pattern or numeric password before a locked
 * app can be used, and acts on the result. The constructor inflates the layout and installs one
 * keypad through applyKeypad. applyKeypad reads the "default_keypad_type" and theme preferences,
 * builds a themed or plain keypad, registers this view as its validation listener and writes the
 * chosen type back. onValidatePassword checks input against the AppLockManager password that
 * matches the keypad now in the container, then fades the overlay out and sends a local broadcast
 * naming the unlocked package. Home and recents presses, the back key and local settings
 * broadcasts hide the overlay or reconfigure the keypad, with receivers registered on attach or
 * show and released on detach or hide.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.activity.ResetPasswordActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2.LockController;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2.LockView;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2.StealthLockView;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.PasswordValidationListener;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.util.LockSession;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.util.ThemeImageLoader;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.entity.NumberEntity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.entity.PatternEntity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.PasswordKeypadView;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.view.LockPatternView;
import com.talvirel.antivirus.booster.cleaner.app2019.view.ThemeLockPatternView;
import com.talvirel.antivirus.booster.cleaner.app2019.view.ThemePasswordKeypadView;

import java.util.ArrayList;
import java.util.List;

public class LockScreenView extends RelativeLayout implements PasswordValidationListener {

	/**
	 * Process-wide flag shared by every instance; this class only ever sets it to true, when a
	 * correct password is entered.
	 */
	public static boolean unlocked = false;
	/**
	 * Package of the guarded app, set by setLockTarget and sent as an extra in the unlock
	 * broadcast; it stays null if setLockTarget was never called.
	 */
	private String packageName;
	/**
	 * Half-second alpha 1 to 0 fade built in initViews; its end callback resets the view alpha to
	 * 1 before setting GONE.
	 */
	AnimationSet fadeOutAnimation = null;
	/**
	 * Wraps fadeOutAnimation so it runs on each child of this layout; hideWithAnimation installs
	 * and starts it.
	 */
	LayoutAnimationController layoutAnimation = null;
	/**
	 * Non-null exactly while the home-key receiver is registered; the register and unregister
	 * helpers rely on this so repeated calls do no harm.
	 */
	private HomeWatcherReceiver homeWatcher = null;
	private LinearLayout menuLayout;
	private SettingsReceiver settingsReceiver;
	private String appName;
	/**
	 * Keypad currently placed in the container; applyKeypad replaces it, and the label refresh and
	 * SettingsReceiver read it to decide which keypad kind is active.
	 */
	private View keypadView;

	public LockScreenView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Wires things in order: the keypad comes first because later code inspects the container's
	 * first child, then the overflow menu, the tap-outside handler and the fade-out used when the
	 * overlay is dismissed.
	 */
	private void initViews() {
		final Context context = getContext();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.lock_screen_layout, this);
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Type 0 means numeric and any other stored value means pattern, with pattern used when
		// nothing is stored; the matching theme JSON, or null for the default look, goes along.
		int defaultKeypadType = prefs.getInt("default_keypad_type", 1);
		String value = defaultKeypadType == 0 ? prefs.getString("num_theme", null)
				: prefs.getString("pattern_theme", null);
		applyKeypad(context, container, value, defaultKeypadType);
		
		menuLayout = (LinearLayout)this.findViewById(R.id.menu);
		// The menu starts collapsed; the "more" button toggles it with a scale animation.
		menuLayout.setVisibility(View.GONE);

		String securityEmail = prefs.getString("security_email", null);
		String patternPassword = AppLockManager.getInstance(context).getPatternPassword();
		String numberPassword = AppLockManager.getInstance(context).getNumberPassword();

		// The "more" entry is hidden when no security email is stored and at least one of the two
		// passwords is missing. For example, with no email and only a pattern password it is
		// hidden, while with an email stored it shows whatever passwords exist.
		if (TextUtils.isEmpty(securityEmail) && (TextUtils.isEmpty(numberPassword) || TextUtils.isEmpty(patternPassword))){
			findViewById(R.id.more).setVisibility(View.GONE);
			System.out.println("不显示----------------");
		}else{
			System.out.println("显示----------------");
			findViewById(R.id.more).setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Preferences and passwords are read again on every tap, so the menu reflects
				// settings changed after the view was built.
				final SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(view.getContext());
				String value = prefs.getString("security_answer", null);
				String securityEmail = prefs.getString("security_email", null);
				String patternPassword = AppLockManager.getInstance(context).getPatternPassword();
				String numberPassword = AppLockManager.getInstance(context).getNumberPassword();

				// Collapsing scales from 1 to 0 over 200 ms and sets GONE only when the animation
				// ends, so the menu stays drawn while it shrinks.
				if (menuLayout.isShown()) {
					 PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f,0f);  
			         PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);  
			         ObjectAnimator tadpole = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhY, pvhX);  
			         tadpole.setDuration(200);  
			         tadpole.addListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							menuLayout.setVisibility(View.GONE);
						}
			        	 
					});
			         tadpole.start();  
				}else{
					 // Expanding sets VISIBLE in onAnimationStart, so the menu is drawn from scale
					 // 0 as it grows to full size.
					 PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f,1f);  
			         PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);  
			         ObjectAnimator tadpole = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhY, pvhX);
			         tadpole.setDuration(200);  
			         tadpole.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							menuLayout.setVisibility(View.VISIBLE);
						}
			        	 
					});

			         tadpole.start();  
				}
				// Password reset is offered when either a security answer or a security email is
				// stored.
				if ((value != null && !value.isEmpty()) || (securityEmail != null && !securityEmail.isEmpty())) {
					findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.forget_password).setVisibility(View.GONE);
				}
				
				// Switching keypads needs both a pattern and a numeric password; if either is
				// missing the entry is hidden.
				if((numberPassword == null || numberPassword.isEmpty()) || (patternPassword == null || patternPassword.isEmpty())){
					findViewById(R.id.change_keypad).setVisibility(View.GONE);
				}else{
					findViewById(R.id.change_keypad).setVisibility(View.VISIBLE);
				}
				
				// The label names the other keypad: a pattern keypad (StealthLockView) offers the
				// numeric one and the numeric keypad offers the gesture one.
				LinearLayout layout = (LinearLayout) findViewById(R.id.container);
				if (layout.getChildAt(0) instanceof StealthLockView) {
					((TextView)findViewById(R.id.change_keypad)).setText(R.string.applock_numeric_keypad);
				}else{
					((TextView)findViewById(R.id.change_keypad)).setText(R.string.applock_gesture_keypad);
				}
				
				// These listeners are set again on every tap of "more"; each call replaces the
				// previous one, so only a single listener of each kind is active.
				findViewById(R.id.forget_password)
				.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context
								// that is not an Activity; the menu and the whole overlay are then
								// hidden so they do not cover the reset screen.
								Intent intent = new Intent(context,ResetPasswordActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								findViewById(R.id.menu).setVisibility(View.GONE);
								LockScreenView.this.setVisibility(View.GONE);
							}
						});
				findViewById(R.id.change_keypad).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								LinearLayout container = (LinearLayout) findViewById(R.id.container);
	
								// Flips to the opposite of the saved type: a stored 0 (numeric)
								// loads the pattern keypad with its theme, and any other value
								// loads the numeric one. applyKeypad then saves the new type.
								int type = prefs.getInt("default_keypad_type", 1);
								if (type == 0) {
									String value = prefs.getString("pattern_theme", null);
									applyKeypad(context, container, value, 1);
								} else {
									String value = prefs.getString("num_theme", null);
									applyKeypad(context, container, value, 0);
								}
								
								findViewById(R.id.menu).setVisibility(View.GONE);
							}
						});
			}
		});
		
		// A tap on the overlay that no child consumes collapses an open menu with the same 200 ms
		// shrink; with the menu closed the tap does nothing.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (menuLayout.isShown()) {
					PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f,0f);  
			         PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);  
			         ObjectAnimator tadpole = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvhY, pvhX);  
			         tadpole.setDuration(200);  
			         tadpole.addListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							menuLayout.setVisibility(View.GONE);
						}
			        	 
					});
			         tadpole.start();  
				}
				
			}
		});
		
		fadeOutAnimation = new AnimationSet(true);
		AlphaAnimation transparentAnim = new AlphaAnimation(1, 0);
		fadeOutAnimation.addAnimation(transparentAnim);
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				setAlpha(1);
				setVisibility(View.GONE);
			}
		});
		
		layoutAnimation = new LayoutAnimationController(fadeOutAnimation);
		
	}

	/**
	 * Replaces the container's keypad with one of the given type: 1 builds a pattern keypad and
	 * any other value a numeric one. A non-null theme is tried on a themed view first; if it
	 * cannot be applied, the theme preference is cleared and a plain view takes its place. The
	 * type is then saved, the keypad is configured from current settings and added, and the switch
	 * label is updated.
	 */
	private void applyKeypad(Context context, LinearLayout container, String theme, int type) {
		SharedPreferences.Editor editor = PreferenceManager
		.getDefaultSharedPreferences(context).edit();
		// Clearing first keeps the container at a single child, which onValidatePassword and the
		// menu rely on when they inspect child 0.
		container.removeAllViews();
		if(type == 1){
			if(theme != null){
				keypadView = createThemedPatternView(container, context);
				if(!applyPatternTheme((ThemeLockPatternView)keypadView, theme)){
					// Storing null removes the key; the removal is committed by the apply that
					// follows the type write, since both use the same editor.
					editor.putString("pattern_theme", null);
					keypadView = null;
					// The plain view also restores the default background, which covers any
					// background the failed theme had already set.
					keypadView =  createPatternView(container, context);
				}
			}else{
				keypadView =  createPatternView(container, context);
			}
			editor.putInt("default_keypad_type", 1).apply();
			// The cast requires both pattern view kinds built here to be StealthLockView
			// instances.
			configurePatternKeypad(context, (StealthLockView)keypadView );
		}else{
			if(theme != null){
				keypadView =createNumericKeypad(container, context);
				if(!applyNumberTheme((ThemePasswordKeypadView)keypadView, theme)){
					editor.putString("num_theme", null);
					keypadView = null;
					// As with patterns, the plain keypad resets the background, so a numeric theme
					// that failed part way leaves no background of its own on screen.
					keypadView = createPasswordKeypad(container, context);
				}
			}else{
				keypadView = createPasswordKeypad(container, context); 
			}
			editor.putInt("default_keypad_type", 0).apply();
			// The cast requires both numeric view kinds built here to be LockView instances.
			configureNumericKeypad(context, (LockView) keypadView );
		}
		
		container.addView(keypadView);
		refreshChangeKeypadLabel();
	}

	/**
	 * Follows keypadView rather than the container, so the label is correct right after
	 * applyKeypad swaps views.
	 */
	@NonNull
	private TextView refreshChangeKeypadLabel() {
		TextView textView = (TextView)findViewById(R.id.change_keypad);
		if(keypadView instanceof StealthLockView){
			textView.setText(R.string.applock_numeric_keypad);
		}else{
			textView.setText(R.string.applock_gesture_keypad);
		}
		return textView;
	}

	/**
	 * Padding is zeroed so the numeric keypad spans the full width; the background is left to
	 * applyNumberTheme.
	 */
	private View createNumericKeypad(LinearLayout container, Context context) {
		ThemePasswordKeypadView keypadView = new ThemePasswordKeypadView(context);
		container.setPadding(0, 0, 0, 0);
		return keypadView;
	}

	/**
	 * Registers this view for validation and applies vibration from preferences. The
	 * random-keyboard setting is pushed only when true, so a stored false leaves the keypad's own
	 * default; a later "random_keyboard" broadcast can still switch it either way.
	 */
	private LockController configureNumericKeypad(Context context, LockView passwordKeypad){

		passwordKeypad.setOnValidatePasswordListener(this);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		passwordKeypad.setTactileFeedbackEnabled(prefs.getBoolean(
				"vibration_feedback", false));
		boolean randomKeyboard = prefs.getBoolean("random_keyboard",
				false);
		if (randomKeyboard) {
			passwordKeypad.setLockEnabled(randomKeyboard);
		}
		return passwordKeypad;
	}

	/**
	 * Plain pattern keypad: restores the default background and centres a 280 dp column by padding
	 * both sides equally. On a 1080 px wide screen at density 2.0, 280 dp is 560 px, so each side
	 * gets (1080 - 560) / 2 = 260 px.
	 */
	@NonNull
	private View createPatternView(LinearLayout container, Context context) {
		View view = findViewById(R.id.background);
		Drawable background = getResources().getDrawable(R.drawable.default_lock_view_background);
		view.setBackgroundDrawable(background);

		LockPatternView pattern = new LockPatternView(context);
		pattern.setNormalColorResourceId(R.color.normal_color);
		pattern.setHightlightColorResourceId(R.color.normal_color);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dipValue = 280;
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dipValue,
				metrics);
		int lrPadding = (metrics.widthPixels - px) / 2;
		container.setPadding(lrPadding, 0, lrPadding, 0);
		return pattern;
	}

	/**
	 * Pattern visibility is inverted into stealth mode; "pattern_visible" defaults to true, so
	 * with nothing stored stealth mode is off and the drawn path shows.
	 */
	private StealthLockView configurePatternKeypad(Context context, StealthLockView patternKeypad) {
		patternKeypad.setOnValidatePasswordListener(this);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		patternKeypad.setInStealthMode(!prefs.getBoolean(
				"pattern_visible", true));
		patternKeypad.setTactileFeedbackEnabled(prefs.getBoolean(
				"vibration_feedback", false));

		return patternKeypad;
	}

	/**
	 * Plain numeric keypad with the default background, a transparent key area and normal_color
	 * for the digits and delete icon, with no side padding.
	 */
	@NonNull
	private View createPasswordKeypad(LinearLayout container, Context context) {
		View view = findViewById(R.id.background);
		Drawable background = getResources().getDrawable(R.drawable.default_lock_view_background);
		view.setBackgroundDrawable(background);

		PasswordKeypadView keypad = new PasswordKeypadView(context);
		keypad.setLLBack(getResources().getColor(android.R.color.transparent));
		keypad.setTextColor(getResources().getColor(R.color.normal_color));
		keypad.setDeleteImageViewColor(getResources().getColor(R.color.normal_color));
		container.setPadding(0, 0, 0, 0);
		return keypad;
	}

	/**
	 * Returns true without calling super, so every key event stops here and none is dispatched to
	 * children. Only a released back key acts: it relocks all apps through the application object,
	 * opens the home screen and records that exit in LockSession.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下返回键时才返回到桌面
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			Context context = getContext();
			((AntiVirusApplication)getContext().getApplicationContext()).lockAll();
			// A MAIN intent with the HOME category opens the launcher; FLAG_ACTIVITY_NEW_TASK lets
			// it start from a context that is not an Activity.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);			LockSession.recordHomeExit(getContext());

			LinearLayout layout = (LinearLayout) findViewById(R.id.container);
			if (layout.getChildAt(0) instanceof StealthLockView) {
			}
		}
		return true;
	}

	/**
	 * Dismisses the overlay after a 100 ms delay. With a controller present, the children fade
	 * over 500 ms and fadeOutAnimation's end callback hides the view; without one, the view is
	 * hidden directly.
	 */
	public void hideWithAnimation(View snapshot) {
		if (layoutAnimation != null) {
			this.setLayoutAnimation(layoutAnimation);
			this.postDelayed(new Runnable() {

				@Override
				public void run() {
					LockScreenView.this.startLayoutAnimation();
				}
			}, 100);

		} else {
			//直接隐藏
			LockScreenView.this.postDelayed(new Runnable() {
				@Override
				public void run() {
					LockScreenView.this.setAlpha(1);
					LockScreenView.this.setVisibility(View.GONE);
				}
			}, 100);
		}
	}

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when keys such as home or
	 * recents close dialogs; the null check keeps attach and show from registering twice.
	 */
	private void registerHomeWatcher(Context context) {
		if (homeWatcher == null) {
			homeWatcher = new HomeWatcherReceiver(this);//home键监听
			IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.registerReceiver(homeWatcher, homeFilter);//监听home键
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
	 * logged and the field is cleared anyway, so a later register starts fresh.
	 */
	private void unregisterHomeWatcher(Context context) {
		if (homeWatcher != null) {
			try {
				context.unregisterReceiver(homeWatcher);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			homeWatcher = null;
		}
	}


	/**
	 * Attach registers both receivers and detach releases both; the settings receiver lives for
	 * the whole attachment, while the home watcher also follows visibility.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerHomeWatcher(getContext());
		registerSettingsReceiver();
	}
	@Override
	protected void onDetachedFromWindow() {
		unregisterHomeWatcher(getContext());
		unregisterSettingsReceiver();
		super.onDetachedFromWindow();

	}

	/**
	 * Also fires when an ancestor's visibility changes. VISIBLE registers the home watcher; GONE
	 * unregisters it and rebuilds the keypad from the saved type and theme, which discards partial
	 * input before the next display; INVISIBLE does neither.
	 */
	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		if (visibility == View.VISIBLE) {
			registerHomeWatcher(getContext());
		}else if(visibility == View.GONE){
			unregisterHomeWatcher(getContext());
			LinearLayout container = (LinearLayout) findViewById(R.id.container);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			int defaultKeypadType = prefs.getInt("default_keypad_type", 1);
			if(defaultKeypadType == 0){
				String theme = prefs.getString("num_theme", null);
				applyKeypad(getContext(), container, theme, 0);
			}else{
				String theme = prefs.getString("pattern_theme", null);
				applyKeypad(getContext(), container, theme, 1);
			}
		}
		
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * Acts on the "reason" extra of close-system-dialogs broadcasts. Home key and voice
	 * interaction hide the overlay, and recents hides it unless LockUtils reported recents as
	 * disabled when this receiver was built, a value not checked again later. Other reasons are
	 * ignored.
	 */
	public static class HomeWatcherReceiver extends BroadcastReceiver {
		private View homeView;
		private boolean recentsDisabled;

		HomeWatcherReceiver(View homeView) {
			// The view must be a LockScreenView, because onReceive casts it.
			this.homeView = homeView;
			this.recentsDisabled = LockUtils.isRecentsDisabled();
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if ("homekey".equals(reason)) {
					((LockScreenView)homeView).hideWithAnimation(homeView);
				} else if ("recentapps".equals(reason)) {
					//多任务键监听
					if (!recentsDisabled) {
						((LockScreenView)homeView).hideWithAnimation(homeView);
					}
				} else if ("lock".equals(reason)) {
				} else if ("assist".equals(reason)) {
				} else if ("voiceinteraction".equals(reason)) {
					((LockScreenView)homeView).hideWithAnimation(homeView);
				} else if ("globalactions".equals(reason)) {
				}
			}
		}
	}

	/**
	 * Compares the entered text with the stored pattern password while a StealthLockView is shown,
	 * otherwise with the numeric password. On a match it sets the shared unlocked flag and scales
	 * the children up to 2x about their centres while fading them out over 500 ms, then hides the
	 * overlay. It also broadcasts the package locally, saves the keypad type in use and calls
	 * showLock; a mismatch calls hideLock.
	 */
	@Override
	public void onValidatePassword(String input) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.container);
		View childAt = layout.getChildAt(0);

		Context context = getContext();
		AppLockManager manager = AppLockManager.getInstance(context);
		String expectedPassword;
		if (childAt instanceof StealthLockView) {
			expectedPassword = manager.getPatternPassword();
		} else {
			expectedPassword = manager.getNumberPassword();
		}
		LockController passwordKeypad = null;
		if(childAt instanceof LockController){
			passwordKeypad = (LockController)childAt;
		}

		// String.equals returns false for a null argument, so with no password stored for the
		// shown keypad every attempt counts as wrong.
		if (input.equals(expectedPassword)) {
			LockScreenView.unlocked = true;
			//放大并淡出消失
			AnimationSet anim = new AnimationSet(true);//创建一个AnimationSet对象  
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.addAnimation(new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF,  
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			anim.addAnimation(new AlphaAnimation(1.0f, 0.0f));
			anim.setDuration(500);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding is skipped when the view is no longer shown, for example after the
					// home watcher already hid it; alpha is reset either way.
					if(LockScreenView.this.isShown()){
						LockScreenView.this.setVisibility(View.GONE);
					}
					LockScreenView.this.setAlpha(1);
				}
			});
			LayoutAnimationController controller = new LayoutAnimationController(anim);
			this.setLayoutAnimation(controller);
			this.startLayoutAnimation();
			
			Intent intent = new Intent();
			// Sent through LocalBroadcastManager, so only receivers in this process learn which
			// package passed.
			intent.setAction("com.androapplite.applock.applicationpassedtest");
			intent.putExtra("com.androapplite.applock.extra.package.name", packageName);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			//保存当前的keypad类型
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			if(childAt instanceof StealthLockView){
				editor.putInt("default_keypad_type", 1);
			} else{
				editor.putInt("default_keypad_type", 0);
			}
			editor.apply();
			
			// When the caller tagged this view with "notification", a correct password also turns
			// app locking off: the running flag is cleared, locking is disabled, DetectorService
			// is stopped and lock state is reset. Clearing the tag limits this to one unlock per
			// tagging.
			String tag = (String) getTag(R.id.applock_show_lock_view_from);
			
			if (tag != null && tag.equals("notification") ) {
				
				System.out.println("停止了服务,并且显示解锁的notification--------》");
				DetectorService.isRunning = false;
				AppLockManager.getInstance(context).setEnabled(false);
				//停止服务
				context.stopService(new Intent(context, DetectorService.class));
				
				AppLockHelper.resetLockState(context);
				
				setTag(R.id.applock_show_lock_view_from,null);
			}
			
			passwordKeypad.showLock();
		} else {
			//错误提示
			passwordKeypad.hideLock();
		}
	}

	/**
	 * Should be called before a password is entered so that the unlock broadcast carries the
	 * package name.
	 */
	public void setLockTarget(String packageName, String appName) {
		this.packageName = packageName;
		this.appName = appName;
	}
	/**
	 * Rewrites the orientation to portrait in the configuration passed to super, so every
	 * configuration change reaches the view hierarchy as portrait.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
		super.onConfigurationChanged(newConfig);
	}



	/**
	 * Themed pattern keypad with the same 280 dp centring as createPatternView; its background
	 * comes from applyPatternTheme.
	 */
	private ThemeLockPatternView createThemedPatternView(LinearLayout container, Context context) {
		ThemeLockPatternView pattern = new ThemeLockPatternView(context);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dipValue = 280;
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dipValue,
				metrics);
		int lrPadding = (metrics.widthPixels - px) / 2;
		container.setPadding(lrPadding, 0, lrPadding, 0);
		return pattern;
	}

	/**
	 * Parses the theme JSON into a PatternEntity and loads the background, normal-dot and
	 * selected-dot drawables for its theme id. Only when all three load does it apply them with
	 * the line colour and width and return true. Otherwise the loaded drawables drop their
	 * callbacks and it returns false, as it also does on JsonSyntaxException or
	 * IllegalStateException, leaving applyKeypad to fall back.
	 */
	private boolean applyPatternTheme(ThemeLockPatternView pattern, String theme) {

		if(theme != null ){
			try {
				Context context = getContext();
				Gson gson = new Gson();
				PatternEntity patternEntity = gson.fromJson(theme, new TypeToken<PatternEntity>() {}.getType());
				Drawable bg = ThemeImageLoader.loadDrawable(context, patternEntity.getThemeId(), patternEntity.getBgImagePath());
				Drawable normal = ThemeImageLoader.loadDrawable(context, patternEntity.getThemeId(), patternEntity.getNumberInfo().getDefaultbgfilePath());
				Drawable select = ThemeImageLoader.loadDrawable(context, patternEntity.getThemeId(), patternEntity.getNumberInfo().getSelectedbgfilePath());

				if(bg != null && normal != null && select != null) {
					findViewById(R.id.background).setBackgroundDrawable(bg);
					pattern.setNormalDrawable(normal);
					pattern.setSelectedDrawable(select);
					int a = patternEntity.getDrawlineColor().getAlpha();
					int r,g,b;
					r = patternEntity.getDrawlineColor().getR();
					b = patternEntity.getDrawlineColor().getB();
					g = patternEntity.getDrawlineColor().getG();
					// Channels run from 0 to 255; for example alpha 255, red 255, green 0 and blue
					// 0 give opaque red, 0xFFFF0000.
					int color = Color.argb(a,r,g,b);
					pattern.setPathColor(color);
					pattern.setPathSize(patternEntity.getDrawLineSize());
					return true;

				}else{
					if(bg != null){
						bg.setCallback(null);
					}
					if(normal != null){
						normal.setCallback(null);
					}
					if(select != null){
						select.setCallback(null);
					}
				}
			} catch (IllegalStateException e){
				e.printStackTrace();
			} catch (JsonSyntaxException e){
				e.printStackTrace();
			}
		}


		return false;
	}

	/**
	 * Works like applyPatternTheme for numeric themes: the background and both delete-key images
	 * must load, then every indicator pair and every digit pair. A missing image in any pair
	 * returns false at once, possibly after the background and delete image are already set, and
	 * applyKeypad's fallback keypad then resets the background. Empty lists in the theme give
	 * empty image lists and true.
	 */
	private boolean applyNumberTheme(ThemePasswordKeypadView keypadView, String theme) {
		try {
			if(theme != null){

				Context context = getContext();
				Gson gson = new Gson();
				NumberEntity numberEntity = gson.fromJson(theme, new TypeToken<NumberEntity>() {
				}.getType());
				Drawable bg = ThemeImageLoader.loadDrawable(context, numberEntity.getThemeId(), numberEntity.getBgImagePath());
				Drawable cancelNormal = ThemeImageLoader.loadDrawable(context, numberEntity.getThemeId(), numberEntity.getNumberInfo().getCancelNormalfilePath());
				Drawable cancelPress = ThemeImageLoader.loadDrawable(context, numberEntity.getThemeId(),  numberEntity.getNumberInfo().getCancelPressfilePath());

				if(bg != null && cancelNormal != null && cancelPress != null) {
					findViewById(R.id.background).setBackgroundDrawable(bg);
					keypadView.setDeleteImage(ThemeImageLoader.createImagePair(cancelNormal, cancelPress));

					List<ThemeImageLoader.ImagePair> passwordImages = new ArrayList<ThemeImageLoader.ImagePair>();
					// Pairs are built in the order the theme JSON lists them and handed to the
					// keypad in that order.
					for (NumberEntity.NumberInfoBean.IndicatorInfosBean indicatorInfosBean : numberEntity.getNumberInfo().getIndicatorInfos()) {
						Drawable defaultDraw = ThemeImageLoader.loadDrawable(context, numberEntity.getThemeId(), indicatorInfosBean.getDefaultbgfilePath());
						Drawable checkedDraw = ThemeImageLoader.loadDrawable(context, numberEntity.getThemeId(), indicatorInfosBean.getSelectedbgfilePath());
						if(defaultDraw != null && checkedDraw != null){
							ThemeImageLoader.ImagePair pair = ThemeImageLoader.createImagePair(defaultDraw, checkedDraw);
							passwordImages.add(pair);
						}else{
							if(defaultDraw != null){
								defaultDraw.setCallback(null);
							}
							if(checkedDraw != null){
								checkedDraw.setCallback(null);
							}
							return false;
						}
					}
					keypadView.setPasswordImages(passwordImages);
					
					List<ThemeImageLoader.ImagePair> numberImages = new ArrayList<ThemeImageLoader.ImagePair>();
					for (NumberEntity.NumberInfoBean.NumberInfosBean numberInfosBean : numberEntity.getNumberInfo().getNumberInfos()) {
						Drawable defaultDraw = ThemeImageLoader.loadDrawable(context, numberEntity.getThemeId(), numberInfosBean.getDefaultbgfilePath());
						Drawable checkedDraw = ThemeImageLoader.loadDrawable(context, numberEntity.getThemeId(), numberInfosBean.getSelectedbgfilePath());
						if(defaultDraw != null && checkedDraw != null){
							ThemeImageLoader.ImagePair pair = ThemeImageLoader.createImagePair(defaultDraw, checkedDraw);
							numberImages.add(pair);
						}else{
							if(defaultDraw != null){
								defaultDraw.setCallback(null);
							}
							if(checkedDraw != null){
								checkedDraw.setCallback(null);
							}
							return false;
						}
					}
					keypadView.setNumberImages(numberImages);
					return true;
				}else{
					if(bg != null){
						bg.setCallback(null);
					}
					if(cancelNormal != null){
						cancelNormal.setCallback(null);
					}
					if(cancelPress != null){
						cancelPress.setCallback(null);
					}
				}
			}
		
		} catch (IllegalStateException e){
			e.printStackTrace();
		} catch (JsonSyntaxException e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent within this process arrive;
	 * each action name matches the preference key it concerns.
	 */
	private void registerSettingsReceiver() {
		if(settingsReceiver == null) {
			settingsReceiver = new SettingsReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("pattern_visible");
			filter.addAction("vibration_feedback");
			filter.addAction("random_keyboard");
			filter.addAction("theme");
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(settingsReceiver, filter);
		}
	}

	private void unregisterSettingsReceiver(){
		if(settingsReceiver != null){
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(settingsReceiver);
			settingsReceiver = null;
		}
	}

	/**
	 * Applies settings changes to the live keypad without rebuilding it, except for a theme
	 * change, which rebuilds through applyKeypad. Pattern visibility is inverted into stealth
	 * mode, vibration reaches either keypad class, and the random-keyboard flag reaches only
	 * LockView keypads; each boolean extra defaults to false when absent.
	 */
	class SettingsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("pattern_visible")){
				boolean visible = intent.getBooleanExtra("pattern_visible", false);
				if(LockScreenView.this.keypadView instanceof StealthLockView){
					((StealthLockView)LockScreenView.this.keypadView).setInStealthMode(!visible);
				}
			}else if(action.equals("vibration_feedback")){
				boolean vibration = intent.getBooleanExtra("vibration_feedback", false);
				if(LockScreenView.this.keypadView instanceof StealthLockView){
					((StealthLockView)LockScreenView.this.keypadView).setTactileFeedbackEnabled(vibration);
				}else if(LockScreenView.this.keypadView instanceof PasswordKeypadView){
					((PasswordKeypadView)LockScreenView.this.keypadView).setTactileFeedbackEnabled(vibration);
				}
			}else if(action.equals("random_keyboard")){
				boolean random = intent.getBooleanExtra("random_keyboard", false);
				if(LockScreenView.this.keypadView instanceof LockView){
					((LockView)LockScreenView.this.keypadView).setLockEnabled(random);
				}
			}else if(action.equals("theme")){
				String numberTheme = intent.getStringExtra("num_theme");
				String patternTheme = intent.getStringExtra("pattern_theme");
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				int defaultKeypadType = pref.getInt("default_keypad_type", 1);
				// When both themes are sent, a non-empty pattern theme takes precedence; with
				// neither, the saved type is rebuilt without a theme, giving the default look.
				LinearLayout container = (LinearLayout) findViewById(R.id.container);

				// A theme goes to the keypad of its own kind: 1 pattern, 0 numeric.
				if(patternTheme != null && !patternTheme.isEmpty()){
					applyKeypad(context, container, patternTheme , 1);
				}else if(numberTheme != null && !numberTheme.isEmpty()){
					applyKeypad(context, container, numberTheme, 0);
				}else{
					applyKeypad(context, container, null, defaultKeypadType);
				}
				refreshChangeKeypadLabel();
			}
		}
	}

}
