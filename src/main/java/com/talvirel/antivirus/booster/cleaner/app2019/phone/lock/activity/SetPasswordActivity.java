/*
 * Walks the user through a two-step lock setup: a pattern step first, then a security-email step
 * pushed on top of it in the same container. Each step reports back through onPasswordResult,
 * which keeps the first result in passwordStep and, on the second, has saveSettings store the
 * secret, email, keypad type and relock timeout. Leaving through Up or any key press, and
 * finishing setup, write integer flags through PreferenceHelper, log an analytics event and start
 * DetectorService.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ScanResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.service.DetectorService;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.password.PasswordSupplier;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.password.Secured;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util.PasswordProvider;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.callback.ResultCallback;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment.PatternFragment;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment.SecurityEmailFragment;

public class SetPasswordActivity extends UnLockActivity implements ResultCallback {

	private Toolbar toolbar;
	private PasswordSupplier passwordStep; 
	private SecurityEmailFragment emailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		// Written before any UI is built, so the flag is set even if the user leaves straight
		// away.
		PreferenceHelper.putIntPref("MDFIVEACTIVITY", this, 0x0000006f);
		initToolbar();
		initFragment();
	}
	
	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.applock_lock_screen);
		// setSupportActionBar must come first, otherwise getSupportActionBar below has no toolbar
		// to return.
		setSupportActionBar(toolbar);
		
		ActionBar supportActionBar = getSupportActionBar();
		if(supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowHomeEnabled(true);
		}
	}
	
	private void initFragment() {
		
		// The pattern step is added with replace and no back-stack entry, so it is the root that
		// Back returns to from step two.
		PatternFragment patternFragment = new PatternFragment();
		patternFragment.setWizardTitle(R.string.applock_wizard_step_1);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		// commitAllowingStateLoss lets the transaction go through even after the activity state
		// was saved, at the cost of losing it on restore.
		supportFragmentManager
			.beginTransaction()
			.replace(R.id.container_set_password, patternFragment)
			.commitAllowingStateLoss();
		supportFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up (home) abandons setup: a flag is written, the detector service is started and the
		// screen closes without saving anything. Other items return false so default menu handling
		// still runs.
		if(item.getItemId() ==android.R.id.home){
			PreferenceHelper.putIntPref("SPAONKEYDOWN", this, 0x00000070);
			EventTracker.getInstance(this).sendEvent("锁屏界面", "应用滑动锁屏");
			startService(new Intent(this, DetectorService.class));
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onPasswordResult(Secured secured) {
		// The first step's result is any PasswordSupplier; it is only kept here and saved later,
		// after the email step.
		if(secured instanceof PasswordSupplier) {
			passwordStep = (PasswordSupplier) secured;
			SecurityEmailFragment emailFragment = new SecurityEmailFragment();
			emailFragment.setWizardTitle(R.string.applock_wizard_step_2);
			// addToBackStack lets Back pop the email step and show the pattern step again.
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container_set_password, emailFragment)
				.addToBackStack(null)
				.commitAllowingStateLoss();
			
			// The toolbar is set again after changing its title so the action bar shows the
			// step-two title.
			toolbar.setTitle(emailFragment.getWizardTitle());
			setSupportActionBar(toolbar);
		} else if(secured instanceof SecurityEmailFragment) {
			// Second step: the email fragment itself is the result, kept in the field so
			// saveSettings can read the address.
			emailFragment = (SecurityEmailFragment) secured;
				
			boolean success = saveSettings();

			if (success) {
			    // When launched with extra from="applock", a successful save does nothing more and
			    // the activity stays open; any other caller gets the flags, the service and
			    // ScanResultActivity, and this screen finishes.
			    if (!"applock".equals(getIntent().getStringExtra("from"))) {
					PreferenceHelper.putIntPref("MDFIVEACTIVITY", this, 0x0000006f);
					PreferenceHelper.putIntPref("lockscreenactivity", this, 0x0000006f);
					// 锁屏密码
					EventTracker.getInstance(this).sendEvent("锁屏界面", "应用密码锁屏");
					startService(new Intent(this, DetectorService.class));
			        Intent intent = new Intent(SetPasswordActivity.this, ScanResultActivity.class);
			        startActivity(intent);
	
					finish();
			    }
			} else {
				// saveSettings fails only when no first-step result was kept; then the Up-path
				// flag and service start are applied and an error toast shows, while the activity
				// stays open.
				PreferenceHelper.putIntPref("MDFIVEACTIVITY", this, 0x0000006f);
				PreferenceHelper.putIntPref("SPAONKEYDOWN", this, 0x00000070);
				// 锁屏滑动
				EventTracker.getInstance(this).sendEvent("锁屏界面", "应用滑动锁屏");
				startService(new Intent(this, DetectorService.class));
				Toast.makeText(this, R.string.applock_errror_save_password, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns true only when a first-step result exists; with passwordStep null nothing is written
	 * and no broadcast is sent. The secret goes to PasswordProvider, the rest to default
	 * SharedPreferences in one commit.
	 */
	private boolean saveSettings() {
		boolean saved = false;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		if(passwordStep != null) {
			String applyWhiteTheme = passwordStep.getPassword();
			// Keypad type 102 marks a pattern and 101 any other PasswordSupplier.
			if(passwordStep instanceof PatternFragment) {
				PasswordProvider.getInstance(this).savePattern(applyWhiteTheme);
				editor.putInt("default_keypad_type_cx", 102);
			} else {
				PasswordProvider.getInstance(this).savePasscode(applyWhiteTheme);
				editor.putInt("default_keypad_type_cx", 101);
			}
			
			if(emailFragment != null) {
				String email = emailFragment.getEmail();
				// A null email is skipped, leaving any earlier security_email value in place.
				if(email != null) {
					editor.putString("security_email", email);
				}
			}
	
			editor.putString("relock_timeout", "1");
			// commit writes synchronously, so the values are stored before the broadcast below
			// goes out.
			editor.commit();
			
			Intent intent = new Intent();
			intent.setAction("theme");
			// The local "theme" broadcast reaches only receivers in this process registered with
			// LocalBroadcastManager.
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			saved = true;
		}
		return saved;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not just Back, before the key is passed on to the default handling.
		PreferenceHelper.putIntPref("SPAONKEYDOWN", this, 0x00000070);
		EventTracker.getInstance(this).sendEvent("锁屏界面", "应用滑动锁屏");
		startService(new Intent(this, DetectorService.class));
		return super.onKeyDown(keyCode, event);
	}
}
