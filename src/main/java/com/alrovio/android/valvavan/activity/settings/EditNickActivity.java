/*
 * Lets the user edit a short piece of profile text and hands it back to the caller as an activity
 * result. The caller passes a mode and the starting text as intent extras. onCreate reads them,
 * then initView wires the input field and its clear button, and initActionBar sets the labels and
 * the done action. A text watcher keeps mModifyContent in step with the field, so the done button
 * only has to read that field. Done returns RESULT_OK with the text under the "content" key, while
 * back finishes without setting a result.
 */
package com.alrovio.android.valvavan.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavan.csly.view.CommonActionBar;
import com.valvavan.csly.view.MaxEmsEditText;
import com.alrovio.android.valvavan.R;
import com.alrovio.android.valvavan.activity.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EditNickActivity extends BaseActivity {
    /**
     * Extra keys the caller uses: the type is read as an int and the content as a string.
     */
    public static final String EXTRA_STR_MODIFY_TYPE = "extra_str_modify_type";
    public static final String EXTRA_STR_MODIFY_CONTENT = "extra_str_modify_content";

    /**
     * Mode values for the type extra. Only MODIFY_TYPE_INTRODUCE changes what the screen shows;
     * the other two get the nickname labels.
     */
    public static final int MODIFY_TYPE_NICK = 0;
    public static final int MODIFY_TYPE_INTRODUCE = 1;
    public static final int MODIFY_TYPE_REAL_NAME_AUTHENTICATION = 2;

    private int mModifyType = MODIFY_TYPE_NICK;
    /**
     * Current text of the field. It starts as "" but onCreate overwrites it with the content
     * extra, which is null when the caller sends none.
     */
    private String mModifyContent = "";

    private CommonActionBar mActionBar;
    private MaxEmsEditText mInput;
    private ImageView mDeleteIcon;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick_introduce);

        // A missing type extra falls back to nickname mode.
        mModifyType = getIntent().getIntExtra(EXTRA_STR_MODIFY_TYPE, MODIFY_TYPE_NICK);
        mModifyContent = getIntent().getStringExtra(EXTRA_STR_MODIFY_CONTENT);
        // initView must run first, because initActionBar uses mActionBar and mTitle, which are
        // looked up there.
        initView();
        initActionBar();
    }

    private void initView() {
        mActionBar = findViewById(R.id.toolbar_edit_nick_introduce);
        mTitle = findViewById(R.id.nickname_and_sign);
        mInput = findViewById(R.id.input);
        mDeleteIcon = findViewById(R.id.delete_icon);

        // The same cap of 12 applies in every mode; the signature screen uses 60.
        mInput.setMAX_LENGTH(12);
        // The watcher is attached before the setText below, so the starting text also updates the
        // clear icon and mModifyContent.
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text. For example, "a" shows it
                // and "" hides it.
                if (s != null && s.length() > 0) {
                    mDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    mDeleteIcon.setVisibility(View.GONE);
                }
                mModifyContent = s.toString();
            }
        });
        mInput.setText(mModifyContent);

        mDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInput.setText("");
                // The watcher already sets this to "" on setText(""), so this assignment repeats
                // that result directly.
                mModifyContent = "";
            }
        });

        mInput.requestFocus();
    }

    private void initActionBar() {
        mActionBar.onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title;
        // The label defaults to the nickname text and is changed only in introduce mode.
        mTitle.setText("昵称");
        // Any type other than 1 takes the nickname title. For example, type 2 or an unknown 7 both
        // show "修改昵称".
        switch (mModifyType) {
            case MODIFY_TYPE_INTRODUCE:
                mTitle.setText("签名");
                title = "修改个性签名";
                break;
            case MODIFY_TYPE_NICK:
            case MODIFY_TYPE_REAL_NAME_AUTHENTICATION:
            default:
                title = "修改昵称";
        }
        mActionBar.onTitle(title, new Function1<TextView, Unit>() {
            @Override
            public Unit invoke(TextView textView) {
                // Returning null for Unit leaves the title with no extra behaviour.
                return null;
            }
        });
        mActionBar.hideIcon();
        mActionBar.setRightTitleVisibility(View.VISIBLE);
        mActionBar.onRightTitle("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Null or empty content becomes "", so the caller always reads a non-null string
                // from "content".
                intent.putExtra("content", TextUtils.isEmpty(mModifyContent) ? "" : mModifyContent);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
