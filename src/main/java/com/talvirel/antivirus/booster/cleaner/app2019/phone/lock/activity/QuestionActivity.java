/*
 * Lets the user pick a security question from a popup list and enter an answer, then saves both to
 * default SharedPreferences under "security_question" and "security_answer". Focusing the question
 * field builds the popup on first use and reuses it afterwards. Picking an item records
 * selectedIndex, fills the field and dismisses the popup; the dismiss listener clears focus so the
 * next tap can reopen the list. Done saves only after a question was picked and the answer is
 * non-empty; Ignore shows a confirmation dialog.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util.KeyboardUtils;

public class QuestionActivity extends AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_question)
    EditText mTvQuestion;
    @Bind(R.id.et_answer)
    EditText mEtAnswer;
    @Bind(R.id.tv_ignore)
    TextView mTvIgnore;
    @Bind(R.id.tv_done)
    TextView mTvDone;
    @Bind(R.id.ll_layout)
    LinearLayout mLlLayout;
    /**
     * Created lazily by showQuestionPopup on the first focus and kept for later focuses.
     */
    private PopupWindow questionPopup;
    private ListView questionList;
    private String[] questions;
    private AlertDialog ignoreDialog;
    /**
     * Only the popup's item click sets this, so the value stays -1 until a question is chosen from
     * the list.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.security_question);
        setupViews();
    }

    private void setupViews() {
        setupFocusListener();
        setupListeners();
    }

    private void setupListeners() {
        mTvIgnore.setOnClickListener(this);
        mTvDone.setOnClickListener(this);
        mLlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background takes focus off the answer field.
                mEtAnswer.clearFocus();
            }
        });
        mLlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the layout's click listener
                // above still runs.
                KeyboardUtils.hideSoftKeyboard(QuestionActivity.this);
                return false;
            }
        });
        // Answers are capped at 20 characters as typed.
        mEtAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    private void setupFocusListener() {
        mTvQuestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden on every focus change, whether focus is gained or lost.
                KeyboardUtils.hideSoftKeyboard(QuestionActivity.this);
                if (hasFocus) {
                    if (questionPopup != null) {
                        try {
                            // Display failures are printed and ignored, so the list simply does
                            // not appear.
                            questionPopup.showAsDropDown(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showQuestionPopup(v);
                    }
                }
            }
        });
    }

    private void showQuestionPopup(View view) {
        questions = getResources().getStringArray(R.array.question);
        View popupView = LayoutInflater.from(QuestionActivity.this).inflate(R.layout.pop_window, null);
        questionList = (ListView) popupView.findViewById(R.id.lv_question);
        questionList.setAdapter(new ArrayAdapter(QuestionActivity.this, R.layout.spinner_dropdown_tv, questions));
        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                mTvQuestion.setText(questions[position]);
                // Dismissing fires the dismiss listener, which clears the question field's focus.
                questionPopup.dismiss();
            }
        });
        // The final true makes the popup focusable.
        questionPopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        questionPopup.setTouchable(true);
        questionPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach the popup's own views normally.
                return false;
            }
        });
        questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Without clearing focus, tapping the field again would not raise a new focus
                // gain, and the list would not reopen.
                mTvQuestion.clearFocus();
            }
        });
        questionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_white_radian_showder));
        try {
            questionPopup.showAsDropDown(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ignore:
                showIgnoreDialog();
                break;
            case R.id.tv_done:
                // Requires a non-empty answer and a picked question; selectedIndex is -1 until one
                // is picked.
                if (isAnswerFilled() && selectedIndex != -1) {
                    submitAnswer();
                }
                break;
        }
    }

    private void showIgnoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip).setMessage(R.string.ignore_content)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Neither button finishes the activity; both only close the dialog.
                        ignoreDialog.dismiss();
                    }
                }).setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ignoreDialog = builder.create();
        ignoreDialog.show();
    }

    private void submitAnswer() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("security_question", mTvQuestion.getText().toString())
                .putString("security_answer", mEtAnswer.getText().toString().trim())
                .apply();
        // finish runs right after apply, which writes to disk asynchronously.
        finish();
    }

    private boolean isAnswerFilled() {
        // TextUtils.isEmpty is true for null or zero length, and this check looks at the untrimmed
        // text.
        return !TextUtils.isEmpty(mEtAnswer.getText());
    }
}
