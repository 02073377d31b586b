/*
 * Card lookup tab. Depending on the card type in its arguments, it shows either card-number and
 * password inputs or a single dianzima input. It regroups the coded inputs into blocks of four as
 * the user types and enables submit once the relevant fields are filled. Submit strips spaces and
 * calls QueryCardPresenter. Success opens CardDetailActivity with the detail and the entered
 * values, then finishes the host; failure shows an inline tip, or for code "6666" a message and
 * the login page. Any real edit hides a visible tip.
 */
package com.sollario.mall.deduct.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.CardNumberWatcher;
import com.sollario.mall.base.utils.MessageUtils;
import com.sollario.mall.base.utils.PageRouter;
import com.sollario.mall.base.utils.base.EditTextUtils;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.activity.CardDetailActivity;
import com.sollario.mall.deduct.contract.QueryCardContract;
import com.sollario.mall.deduct.model.enity.response.CardDetail;
import com.sollario.mall.deduct.presenter.QueryCardPresenter;

public class QueryCardFragment extends MvpMallBaseFragment implements View.OnClickListener, QueryCardContract.QueryCardView {
    private EditText numEdit;
    private EditText passwordEdit;
    private EditText dianzimaEdit;
    private TextView tipView;
    private Button submitButton;
    private CheckBox showPasswordCheck;
    /**
     * 0 selects card number and password, 1 selects dianzima. It is set in initView from the
     * "type" argument.
     */
    private int cardType = 0;

    /**
     * Looked up on the first hideKeyboard call and reused after that.
     */
    public InputMethodManager inputMethodManager;

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * The pager position is stored under "type" and read back into cardType by initView.
     */
    public static QueryCardFragment newInstance(int position) {
        QueryCardFragment fragment = new QueryCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated again on every call, and initView and bindEvents run again, so all
        // fields point at the new view.
        rootView = inflater.inflate(R.layout.fragment_query_card, null);
        initView();
        bindEvents();
        return rootView;
    }

    @Override
    public void initView() {
        cardType = getArguments().getInt("type");
        numEdit = (EditText) rootView.findViewById(R.id.et_num);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        dianzimaEdit = (EditText) rootView.findViewById(R.id.et_dianzima);
        showPasswordCheck = (CheckBox) rootView.findViewById(R.id.cb_reg_show_or_hide_pwd);
        tipView = (TextView) rootView.findViewById(R.id.tvTip);
        submitButton = (Button) rootView.findViewById(R.id.btSubmit);
        // Only the input group for the current card type is shown. A type other than 0 or 1 leaves
        // both groups as the layout defines them.
        if (cardType == 0) {
            rootView.findViewById(R.id.ll_cardnum_password).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_dianzima).setVisibility(View.GONE);
        } else if (1 == cardType) {
            rootView.findViewById(R.id.ll_cardnum_password).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_dianzima).setVisibility(View.VISIBLE);
        }
    }

    private void bindEvents() {
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        rootView.findViewById(R.id.rl_root).setOnClickListener(this);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Checking the box masks the password; unchecking it shows the password as plain
                // text.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    //切换后将EditText光标置于最后
                    passwordEdit.setSelection(passwordEdit.getText().length());

                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    //切换后将EditText光标置于最后
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });

        numEdit.addTextChangedListener(new CardNumberWatcher(numEdit) {
            // These let afterTextChanged hide the tip only when the text actually differs from
            // before the edit.
            String previousText;
            String currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
                super.beforeTextChanged(s, start, count, after);
            }

            // Both tabs share one submit button. This watcher and the password watcher enable it
            // only when the card number and password are both filled.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当一项都填写啦的时候，确认可用正常点击
                submitButton.setEnabled(EditTextUtils.isAllFilled(numEdit, passwordEdit));
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                if (previousText != null && currentText != null && !currentText.equals(previousText)) {
                    hideTipIfShown();
                }
                //去掉原有分隔符，每四位重新插入分隔符并修正光标位置
                if (isChanged) {
                    // buffer, separator, separatorCount, beforeLength, location, chars, editText
                    // and isChanged are inherited from CardNumberWatcher. This block regroups the
                    // text starting from the current selection end.
                    location = editText.getSelectionEnd();
                    int index = 0;
                    // Removes every separator so grouping starts from bare characters. The
                    // continue skips the increment because the next character has shifted into
                    // this index.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == separator) {
                            buffer.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    int count = 0;
                    boolean cursorAtSeparator = false;
                    // The separator is inserted at indexes 4, 9, 14 and so on while the buffer
                    // grows, which puts one after every four characters. For example, ten
                    // characters get separators at 4 and 9, and count ends at 2. cursorAtSeparator
                    // notes whether the old cursor sat just after an insertion point.
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 4 || (i - 4) % 5 == 0) {
                            if (i + 1 == location) {
                                cursorAtSeparator = true;
                            }
                            buffer.insert(i, separator);
                            count++;
                        }
                    }
                    // If there are now more separators than separatorCount, a cursor on a
                    // separator or at the field's end moves right by the difference. For example,
                    // with separatorCount 0, five characters and the cursor at 5, count is 1 and
                    // location becomes 6, just after the new separator. Otherwise, a cursor on a
                    // separator moves one step only if the buffer is longer than beforeLength.
                    if (count > separatorCount) {
                        if (cursorAtSeparator || location == editText.length()) {
                            location = count - separatorCount + location;
                        }
                    } else if (cursorAtSeparator && beforeLength < buffer.length()) {
                        location++;
                    }
                    // Refreshes the inherited chars array to match the regrouped buffer.
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String text = buffer.toString();
                    // Clamps the cursor to between 0 and the text length, so
                    // Selection.setSelection gets a valid index.
                    if (location > text.length()) {
                        location = text.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    editText.setText(text);
                    Selection.setSelection(editText.getText(), location);
                    isChanged = false;
                }
            }
        });
        // The password field is not regrouped. Its watcher only updates the submit state and hides
        // the tip on real changes.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            String previousText;
            String currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当一项都填写啦的时候，确认可用正常点击
                submitButton.setEnabled(EditTextUtils.isAllFilled(numEdit, passwordEdit));
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                if (previousText != null && currentText != null && !currentText.equals(previousText)) {
                    hideTipIfShown();
                }
            }
        });
        // Same grouping as the card-number watcher, with two differences. A literal space is
        // inserted instead of separator. The cursor moves right after new separators only when it
        // sat on a separator, not when it was at the end.
        dianzimaEdit.addTextChangedListener(new CardNumberWatcher(dianzimaEdit) {
            String previousText;
            String currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
                super.beforeTextChanged(s, start, count, after);
            }

            // Here the submit state depends on the dianzima field alone.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当一项都填写啦的时候，确认可用正常点击
                submitButton.setEnabled(EditTextUtils.isAllFilled(dianzimaEdit));
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                if (previousText != null && currentText != null && !currentText.equals(previousText)) {
                    hideTipIfShown();
                }
                //去掉原有分隔符，每四位重新插入空格并修正光标位置
                if (isChanged) {
                    location = editText.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == separator) {
                            buffer.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    int count = 0;
                    boolean cursorAtSeparator = false;
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 4 || (i - 4) % 5 == 0) {
                            if (i + 1 == location) {
                                cursorAtSeparator = true;
                            }
                            buffer.insert(i, ' ');
                            count++;
                        }
                    }
                    if (count > separatorCount) {
                        if (cursorAtSeparator) {
                            location = count - separatorCount + location;
                        }
                    } else if (cursorAtSeparator && beforeLength < buffer.length()) {
                        location++;
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String text = buffer.toString();
                    if (location > text.length()) {
                        location = text.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    editText.setText(text);
                    Selection.setSelection(editText.getText(), location);
                    isChanged = false;
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Close finishes the host activity, a tap on the root layout hides the keyboard, and the
        // button submits.
        int id = v.getId();
        if (id == R.id.iv_close) {
            getActivity().finish();
        } else if (id == R.id.rl_root) {
            hideKeyboard(getActivity());
        } else if (id == R.id.btSubmit) {
            submit();
        }
    }

    private void submit() {
        // Clears any old tip and shows the action loader before querying; showCardDetail or
        // onFailure dismisses it. Grouping spaces are removed from the codes, while the password
        // is sent exactly as typed.
        hideKeyboard(getActivity());
        hideTip();
        showActionLoading();
        if (cardType == 0) {
            ((QueryCardPresenter) presenter).queryByCardNum(numEdit.getText().toString().replaceAll(" ", ""), passwordEdit.getText().toString());
        } else if (1 == cardType) {
            ((QueryCardPresenter) presenter).queryByCode(dianzimaEdit.getText().toString().replaceAll(" ", ""));
        }
    }

    @Override
    public void showCardDetail(CardDetail cardDetail) {
        dismissActionLoading();
        Intent intent = new Intent(context, CardDetailActivity.class);
        // Along with the detail, the entered values are passed with spaces removed, except the
        // password, which is passed unchanged.
        intent.putExtra("card_carddetail", cardDetail);
        if (cardType == 0) {
            intent.putExtra("card_cardnum", numEdit.getText().toString().replaceAll(" ", ""));
            intent.putExtra("card_pass", passwordEdit.getText().toString());
        } else {
            intent.putExtra("card_dianzima", dianzimaEdit.getText().toString().replaceAll(" ", ""));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing the host removes the query screen from the back stack once the detail screen
        // opens.
        getActivity().finish();
    }

    @Override
    public void onFailure(String returnCodeSN, String msg) {
        dismissActionLoading();
        // Code "6666" shows msg through MessageUtils and opens the login page. Any other failure
        // shows msg in the inline tip.
        if ("6666".equals(returnCodeSN)) {
            MessageUtils.show(context, msg);
            PageRouter.getInstance().toLogin(context);
        } else {
            showTip(msg);
        }
    }

    public QueryCardPresenter createPresenter() {
        return new QueryCardPresenter(context);
    }

    private void hideTipIfShown() {
        if (tipView.getVisibility() == View.VISIBLE) {
            hideTip();
        }
    }

    private void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    private void showTip(String tip) {
        // An empty tip clears the text and hides the view instead of showing a blank line.
        if (!StringUtils.isEmpty(tip)) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setText("");
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(Activity activity) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        // Nothing happens when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. A focused
        // view is also required, because hideSoftInputFromWindow needs its window token.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
