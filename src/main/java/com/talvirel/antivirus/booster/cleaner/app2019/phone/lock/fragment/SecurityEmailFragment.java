/*
 * Collects an optional recovery email in a lock setup flow and hands this fragment back to the
 * hosting activity. onCreateView finds the email field and Next button. Each onStart wires their
 * listeners, then asks for the accounts permission; once it is granted, the field is filled from
 * the device accounts. Next checks the text: a valid address is stored in email, and the activity
 * is told through ResultCallback.onPasswordResult. An empty field opens a confirm dialog that
 * reports with email set to null, and the host then reads the outcome through getEmail.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.fragment;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.callback.ResultCallback;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.password.Secured;

public class SecurityEmailFragment extends Fragment implements Secured {
    private EditText emailField;
    private Button nextButton;
    /**
     * Outcome read by getEmail: null until Next accepts a valid address, and set back to null when
     * the dialog's done button is pressed.
     */
    private String email;
    /**
     * Kept as a field so the next onStart can remove the watcher it added; on the first start it
     * is null.
     */
    private TextWatcher errorClearer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_email_phone_lock, container, false);
        emailField = view.findViewById(R.id.et_security_email_cx);
        nextButton = view.findViewById(R.id.bt_security_next_cx);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initEmailField();
        initNextButton();
        nextButton.setEnabled(true);
        nextButton.requestFocus();
        checkAccountPermission();
    }
    public void checkAccountPermission()
    {

        // Both branches ask for the permission through the fragment's requestPermissions, so the
        // answer comes to this fragment's onRequestPermissionsResult under code 123; the rationale
        // branch also shows a toast explaining why.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.GET_ACCOUNTS)) {

                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
                Toast.makeText(getActivity(), R.string.applock_auto_email,Toast.LENGTH_SHORT).show();

            } else

            {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);

            }


        } else

        {
                // Already granted, so the field is filled at once with no prompt.
                fillEmailFromAccounts();


            }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code this fragment used is handled; any other code does nothing here.
        switch (requestCode) {
            case REQUEST_GET_ACCOUNTS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fillEmailFromAccounts();


                } else {

                    Toast.makeText(getActivity(), R.string.applock_un_auto_email,Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
    /**
     * Must be the same value in the request and in the result switch.
     */
    final int REQUEST_GET_ACCOUNTS=123;
    public void fillEmailFromAccounts() {
        try {
            Account[] accounts = AccountManager.get(getActivity()).getAccounts();
            for(int i=0;i<accounts.length;i++) {
                if (Patterns.EMAIL_ADDRESS.matcher(accounts[i].name).matches()) {
                    emailField.setText(accounts[i].name);
                    return;

                }
            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEmailField() {
        // An empty or valid entry just closes the keyboard, and an invalid one shows an error. It
        // returns true in every case, so the action is consumed. Nothing is stored here; only Next
        // saves the email.
        emailField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String checkValue = v.getText().toString();
                if (checkValue.isEmpty()) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                } else if (Patterns.EMAIL_ADDRESS.matcher(checkValue).matches()) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                } else {
                    emailField.setError(getResources().getString(R.string.applock_error_invalid_email));
                }
                return true;
            }
        });
        // onStart runs on every return, so the watcher of the start before is taken off first.
        emailField.removeTextChangedListener(errorClearer);
        // Clears the error after any edit, so an error shows only until the user changes the text.
        errorClearer = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                emailField.setError(null);
            }
        };
        emailField.addTextChangedListener(errorClearer);
    }

    private void initNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The text is read at click time, and one of three cases follows: empty, valid or
                // invalid.
                String checkValue = emailField.getText().toString();
                if (checkValue.isEmpty()) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                    // An empty field asks the user to confirm going on without an email.
                    buildNoticeDialog().show();
                } else if (Patterns.EMAIL_ADDRESS.matcher(checkValue).matches()) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                    // If the host does not implement ResultCallback, a valid address is neither
                    // stored nor reported. It is assigned before the callback so that getEmail
                    // returns it while the host handles onPasswordResult.
                    if (activity instanceof ResultCallback) {
                        email = emailField.getText().toString();
                        ((ResultCallback) activity).onPasswordResult(SecurityEmailFragment.this);
                    }
                } else {
                    // An invalid address keeps the user on this screen with an error that
                    // errorClearer removes on the next edit.
                    emailField.setError(getResources().getString(R.string.applock_error_invalid_email));
                }
            }
        });
    }

    private Dialog buildNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.applock_notice);
        builder.setMessage(R.string.applock_notice_content);
        builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() instanceof ResultCallback) {
                    // Cleared before reporting, so an address accepted earlier is not passed on
                    // when the user chooses to skip.
                    email = null;
                    ((ResultCallback) getActivity()).onPasswordResult(SecurityEmailFragment.this);
                }
            }
        });
        builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Back and outside touches do not close the dialog; only its two buttons do.
        builder.setCancelable(false);
        return builder.create();
    }

    public void setWizardTitle(@StringRes int resId) {
        // A new Bundle replaces any earlier arguments, so only the title key survives.
        Bundle arguments = new Bundle();
        arguments.putInt("wizard:title", resId);
        setArguments(arguments);
    }

    public int getWizardTitle() {
        // Needs setWizardTitle to have run first, since otherwise getArguments returns null. If
        // the key is missing, getInt gives 0.
        return getArguments().getInt("wizard:title");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Null when the user skipped or has not yet confirmed a valid address.
     */
    public String getEmail() { return email; }
}
