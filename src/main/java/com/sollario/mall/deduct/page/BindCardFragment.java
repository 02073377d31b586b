/*
 * Drives the screen for binding a card, either by card number and password or by a single code
 * field, chosen by the "type" argument. initView2 reads the arguments, fills the fields when both
 * a card code and a CardDetail are passed, and shows one input group. bindListeners then adds
 * watchers that format input, toggle clear icons, enable the submit button and hide the tip.
 * submitCard either binds at once or first queries the card's detail through CardUtils and
 * branches on its flags. CardDetailPresenter reports back through okCardPassChange, okBind and
 * failCardBind, and these share the fragment's fields.
 */
package com.sollario.mall.deduct.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.BlankSpaceTextWatcher;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.TextViewUtils;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.activity.BindCardActivity;
import com.sollario.mall.deduct.activity.BindingResultActivity;
import com.sollario.mall.deduct.activity.CardDetailActivity;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.contract.CardBindContract;
import com.sollario.mall.deduct.model.enity.response.CardDetail;
import com.sollario.mall.deduct.model.enity.response.RespCardBind;
import com.sollario.mall.deduct.model.enity.response.RespCardPassChangeFlag;
import com.sollario.mall.deduct.presenter.CardDetailPresenter;

/**
 * Implements the bind-card view contract for CardDetailPresenter, and handles both view clicks and
 * the host BindCardActivity's dian-click callback.
 */
public class BindCardFragment extends MvpMallBaseFragment implements View.OnClickListener, CardBindContract.CardBindView, BindCardActivity.OnDianClickListener {

    private ImageView clearCardNumView, clearPasswordView, clearDianzimaView;
    /**
     * cardCode and uniqueCardId come from the arguments or the prefilled detail, and are emptied
     * by clearCardCode as soon as the user edits. bindContent holds the request content of the
     * last submit.
     */
    private String cardCode, uniqueCardId, cardNum, cardNumText, bindContent;
    private EditText cardNumEdit, passwordEdit, dianzimaEdit;
    private CheckBox showPasswordCheckBox, agreeCheckBox;
    private TextView tipText;
    private Button submitButton;

    /**
     * Stays 0 until okCardPassChange stores the server's value. okBind forwards it to
     * BindingResultActivity.
     */
    private int changePassFlag = 0;
    /**
     * The last number sent for the pass-change query on blur. Leaving the field again with the
     * same number sends no second request.
     */
    private String lastQueriedCardNum;
    public InputMethodManager inputMethodManager;
    /**
     * True only while the fields hold values from the arguments. The first focus change on the
     * card or password field clears both fields and resets this flag.
     */
    private boolean prefilled;
    /**
     * The type returned by CardUtils.createReqEntity on the last submit. It selects a direct bind
     * (1) or a query before binding (2 or 4).
     */
    private int bindType;

    /**
     * The presenter must be a CardDetailPresenter, because the casts in this class call
     * requestCardPassChangeFlag and bindCard on it.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public CardDetailPresenter newPresenter() {
        return new CardDetailPresenter(context);
    }

    /**
     * The "type", "card_code" and "card_carddetail" keys are read back in initView2. Prefilling
     * happens only when both code and cardDetail are non-null.
     */
    public static BindCardFragment newInstance(int queryType, String code, CardDetail cardDetail) {
        BindCardFragment fragment = new BindCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", queryType);
        bundle.putString("card_code", code);
        bundle.putSerializable("card_carddetail", cardDetail);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView2 must run before bindListeners, which attaches listeners to the views
        // and fields set up there.
        rootView = inflater.inflate(DeductResources.LayoutIds.fragment_bindcard, null);
        // initView2 calls setText on the editors before any watcher is attached. The prefill
        // therefore leaves cardCode and uniqueCardId in place, because no watcher's clearCardCode
        // runs during it.
        initView2();
        bindListeners();
        return rootView;
    }

    @Override
    public void initView2() {
        clearCardNumView = (ImageView) rootView.findViewById(DeductResources.IdRes.iv_clear_num);
        clearPasswordView = (ImageView) rootView.findViewById(DeductResources.IdRes.iv_clear_password);
        clearDianzimaView = (ImageView) rootView.findViewById(DeductResources.IdRes.iv_clear_dianzima);
        clearCardNumView.setOnClickListener(this);
        clearPasswordView.setOnClickListener(this);
        clearDianzimaView.setOnClickListener(this);
        rootView.findViewById(DeductResources.IdRes.card_scan).setOnClickListener(this);
        rootView.findViewById(DeductResources.IdRes.tv_zhangcheng).setOnClickListener(this);
        rootView.findViewById(DeductResources.IdRes.tv_zhinan).setOnClickListener(this);
        rootView.findViewById(DeductResources.IdRes.tv_consumeTip).setOnClickListener(this);
        //已阅读
        agreeCheckBox = (CheckBox) rootView.findViewById(DeductResources.IdRes.ckAgree);
        agreeCheckBox.setChecked(true);
        cardNumEdit = (EditText) rootView.findViewById(DeductResources.IdRes.et_num);
        passwordEdit = (EditText) rootView.findViewById(DeductResources.IdRes.et_password);
        dianzimaEdit = (EditText) rootView.findViewById(DeductResources.IdRes.et_dianzima);
        showPasswordCheckBox = (CheckBox) rootView.findViewById(DeductResources.IdRes.cb_reg_show_or_hide_pwd);
        tipText = (TextView) rootView.findViewById(DeductResources.IdRes.tv_tip);
        submitButton = (Button) rootView.findViewById(DeductResources.IdRes.btn_submit);
        // getArguments() must be non-null, so the fragment is expected to be created through
        // newInstance.
        int queryType = getArguments().getInt("type");
        cardCode = getArguments().getString("card_code");
        CardDetail prefilledDetail = (CardDetail) getArguments().getSerializable("card_carddetail");
        // Prefill path: shows the detail's number, puts the cursor at its end, fills the password
        // field and enables submit if agreement is checked. agreeCheckBox was just set to checked
        // above.
        if (cardCode != null && prefilledDetail != null) {
            prefilled = true;
            cardNum = prefilledDetail.getCardNum();
            uniqueCardId = prefilledDetail.getUniqueCardId();
            cardNumEdit.setText(cardNum);
            cardNumEdit.setSelection(cardNum.length());
            passwordEdit.setText("123456");
            findChild(DeductResources.IdRes.fragment_query_card).setFocusable(true);
            findChild(DeductResources.IdRes.fragment_query_card).setFocusableInTouchMode(true);
            submitButton.setEnabled(TextViewUtils.allNotEmpty(cardNumEdit, passwordEdit) && agreeCheckBox.isChecked());
        }
        Logger.debug("BindCardFragment", "queryType:" + queryType);
        // Type 0 shows the number/password group and hides the code group. Type 1 does the
        // reverse. Any other value leaves both groups as the layout defines them.
        if (queryType == 0) {
            if (!StringUtils.isEmpty(cardNum)) {
                ((CardDetailPresenter) getPresenter()).requestCardPassChangeFlag(cardNum.replaceAll(" ", ""));
            }
            View lineearLayout = rootView.findViewById(DeductResources.IdRes.ll_cardnum_password);
            lineearLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineearLayout, View.VISIBLE);
            View dianzimaLayout = rootView.findViewById(DeductResources.IdRes.ll_dianzima);
            dianzimaLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dianzimaLayout, View.GONE);
        } else if (1 == queryType) {
            View lineearLayout = rootView.findViewById(DeductResources.IdRes.ll_cardnum_password);
            lineearLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineearLayout, View.GONE);
            View dianzimaLayout = rootView.findViewById(DeductResources.IdRes.ll_dianzima);
            dianzimaLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(dianzimaLayout, View.VISIBLE);
        }
    }

    // Wires the click, checkbox, text and focus listeners
    private void bindListeners() {
        ((BindCardActivity) context).setOnDianClickListener(this);
        // A click on the fragment root hides the soft keyboard, and submit goes through
        // submitCard. Both are routed by onClick.
        rootView.findViewById(DeductResources.IdRes.btn_submit).setOnClickListener(this);
        rootView.findViewById(DeductResources.IdRes.fragment_query_card).setOnClickListener(this);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Checked masks the password and unchecked reveals it. The selection is moved back
                // to the end because changing the transformation method would otherwise leave the
                // cursor elsewhere.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });
        // Formats the card number into groups of four, sets the submit state, toggles the clear
        // icon and drops the stored card identifiers after each formatting pass.
        cardNumEdit.addTextChangedListener(new BlankSpaceTextWatcher(cardNumEdit) {

            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot taken before the change lets afterTextChanged hide the tip only
                // when the text really differs.
                previousText = s.toString();
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only when both the number and the password are non-empty and
                // the agreement box is checked.
                submitButton.setEnabled(TextViewUtils.allNotEmpty(cardNumEdit, passwordEdit) && agreeCheckBox.isChecked());
                super.onTextChanged(s, start, before, count);
                if (cardNumEdit.length() > 0) {
                    clearCardNumView.setVisibility(View.VISIBLE);
                } else {
                    clearCardNumView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                cardNumText = s.toString();
                if (previousText != null && cardNumText != null && !cardNumText.equals(previousText)) {
                    hideTip();
                }
                // The inherited formatting flag gates the rework, and resetting it to false at the
                // end ends this pass.
                if (formatting) {
                    cursorPosition = editText.getSelectionEnd();
                    // Remove spacing separator
                    int i = 0;
                    // Strips every existing separator first, so that grouping always restarts from
                    // bare digits, wherever the user typed or deleted.
                    while (i < digitBuffer.length()) {
                        if (digitBuffer.charAt(i) == separator) {
                            digitBuffer.deleteCharAt(i);
                            continue;
                        }
                        i++;
                    }
                    // Insert spacing separator
                    // Track if we have added any separator before the cursor, to know
                    // where to set the cursor position.
                    boolean cursorBeforeSeparator = false;
                    int insertedSeparator = 0;
                    for (i = 0; i < digitBuffer.length(); i++) {
                        // A separator goes in at index 4 and then every 5th index (9, 14, ...).
                        // Each index counts the separators inserted earlier in the loop. For 16
                        // digits the text becomes "1234 5678 9012 3456" with 3 separators.
                        if ((i == 4) || (i > 4 && (i - 4) % 5 == 0)) {
                            if (i + 1 == cursorPosition) {
                                cursorBeforeSeparator = true;
                            }
                            digitBuffer.insert(i, separator);
                            insertedSeparator++;
                        }
                    }
                    // Set the cursor position
                    if (insertedSeparator > spaceCount) {
                        // Separator was added
                        if (cursorBeforeSeparator) {
                            // Separator was added before cursor position: shift cursor right
                            cursorPosition = cursorPosition + insertedSeparator - spaceCount;
                        }
                    } else if (cursorBeforeSeparator && previousLength < digitBuffer.length()) {
                        cursorPosition++;
                    }
                    // Update char array
                    charBuffer = new char[digitBuffer.length()];
                    digitBuffer.getChars(0, digitBuffer.length(), charBuffer, 0);
                    String newString = digitBuffer.toString();
                    // Clamps the cursor into 0..length so Selection.setSelection never gets an
                    // out-of-range index.
                    if (cursorPosition > newString.length()) {
                        cursorPosition = newString.length();
                    } else if (cursorPosition < 0) {
                        cursorPosition = 0;
                    }
                    editText.setText(newString);
                    Selection.setSelection(editText.getText(), cursorPosition);
                    formatting = false;
                    // Editing the number ends the prefilled state, so the earlier code and unique
                    // id are not sent with a different number.
                    clearCardCode();
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            String previousText;
            String currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same enable rule as the card number watcher, so either field can turn
                // submit on once the other is filled.
                submitButton.setEnabled(TextViewUtils.allNotEmpty(cardNumEdit, passwordEdit) && agreeCheckBox.isChecked());
                // The clear icon is shown while the password has text and hidden when it is empty.
                if (passwordEdit.length() <= 0) {
                    clearPasswordView.setVisibility(View.GONE);
                } else {
                    clearPasswordView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                if (previousText != null && currentText != null && !currentText.equals(previousText)) {
                    hideTip();
                }
                // Runs on every password change, even one made by setText(""). Clearing the
                // password through onDianClick or clearInputs therefore also empties cardCode and
                // uniqueCardId.
                clearCardCode();
            }
        });
        // The code field gets the same grouping and cursor handling as the card number, but it
        // does not clear cardCode.
        dianzimaEdit.addTextChangedListener(new BlankSpaceTextWatcher(dianzimaEdit) {
            String previousText;
            String currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.debug("BindCardFragment", "onTextChanged");
                // In code mode, submit depends only on the code field and the agreement box.
                submitButton.setEnabled(TextViewUtils.allNotEmpty(dianzimaEdit) && agreeCheckBox.isChecked());
                super.onTextChanged(s, start, before, count);
                if (dianzimaEdit.length() > 0) {
                    clearDianzimaView.setVisibility(View.VISIBLE);
                } else {
                    clearDianzimaView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                if (previousText != null && currentText != null && !currentText.equals(previousText)) {
                    hideTip();
                }
                if (formatting) {
                    cursorPosition = editText.getSelectionEnd();
                    // Remove spacing separator
                    int i = 0;
                    while (i < digitBuffer.length()) {
                        if (digitBuffer.charAt(i) == separator) {
                            digitBuffer.deleteCharAt(i);
                            continue;
                        }
                        i++;
                    }
                    // Insert spacing separator
                    // Track if we have added any separator before the cursor, to know
                    // where to set the cursor position.
                    boolean cursorBeforeSeparator = false;
                    int insertedSeparator = 0;
                    for (i = 0; i < digitBuffer.length(); i++) {
                        if ((i == 4) || (i > 4 && (i - 4) % 5 == 0)) {
                            if (i + 1 == cursorPosition) {
                                cursorBeforeSeparator = true;
                            }
                            digitBuffer.insert(i, separator);
                            insertedSeparator++;
                        }
                    }
                    // Set the cursor position
                    if (insertedSeparator > spaceCount) {
                        // Separator was added
                        if (cursorBeforeSeparator) {
                            // Separator was added before cursor position: shift cursor right
                            cursorPosition = cursorPosition + insertedSeparator - spaceCount;
                        }
                    } else if (cursorBeforeSeparator && previousLength < digitBuffer.length()) {
                        cursorPosition++;
                    }
                    // Update char array
                    charBuffer = new char[digitBuffer.length()];
                    digitBuffer.getChars(0, digitBuffer.length(), charBuffer, 0);
                    String newString = digitBuffer.toString();
                    if (cursorPosition > newString.length()) {
                        cursorPosition = newString.length();
                    } else if (cursorPosition < 0) {
                        cursorPosition = 0;
                    }
                    editText.setText(newString);
                    Selection.setSelection(editText.getText(), cursorPosition);
                    formatting = false;
                }
            }
        });
        // On blur, sends the pass-change query for a non-empty, space-free number that differs
        // from the last one queried. Any focus change while prefilled first clears both fields.
        cardNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View view, boolean b) {
                VdsAgent.onFocusChange(this, view, b);
                Logger.debug("BindCardFragment", "etNum--hasFocus:" + b);
                if (prefilled) {
                    clearInputs();
                    prefilled = false;
                }
                String cardNum = getTrimmedText(cardNumEdit);
                // The condition rereads the text after the prefill branch. A cleared field
                // therefore sends no request.
                if (!b && !StringUtils.isEmpty(cardNum) && !cardNum.equals(lastQueriedCardNum)) {
                    lastQueriedCardNum = getTrimmedText(cardNumEdit);
                    ((CardDetailPresenter) getPresenter()).requestCardPassChangeFlag(lastQueriedCardNum);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View view, boolean b) {
                VdsAgent.onFocusChange(this, view, b);
                Logger.debug("BindCardFragment", "etPass----hasFocus:" + b);
                // Focusing the password field also ends the prefilled state, so the user re-enters
                // both values.
                if (prefilled) {
                    clearInputs();
                    prefilled = false;
                }
            }
        });
    }

    /**
     * 查询换卡标签
     */
    @Override
    public void okCardPassChange(RespCardPassChangeFlag passChangeFlag) {
        // A null response is ignored and changePassFlag keeps its earlier value. The host activity
        // shows the prompt only while the fragment is attached.
        if (passChangeFlag != null) {
            changePassFlag = passChangeFlag.getChangePassNotify();
            if (getActivity() != null) {
                ((BindCardActivity) getActivity()).showPrompt(passChangeFlag.getChangePassNotify());
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Branches on the clicked view's id. Clicking a clear icon calls setText(""), which runs
        // the field's watcher and so updates submit, the icons and the tip.
        int id = view.getId();
        if (id == DeductResources.IdRes.iv_close) {//关闭
            getActivity().finish();
        } else if (id == DeductResources.IdRes.fragment_query_card) {
            hideKeyboard2(getActivity());
        } else if (id == DeductResources.IdRes.btn_submit) {//查询
            submitCard();
        } else if (id == DeductResources.IdRes.tv_zhangcheng) {
            DataReporter.getInstance().reportEvent(context, 423, new String[0]);
            ProviderRouter.getInstance().openWeb(context, "BindCardFragment", "", ConfigUtils.getInstance().getConfig(getActivity()).getCardRegulations());
        } else if (id == DeductResources.IdRes.tv_zhinan) {
            DataReporter.getInstance().reportEvent(context, 424, new String[0]);
            ProviderRouter.getInstance().openWeb(context, "BindCardFragment", "", ConfigUtils.getInstance().getConfig(getActivity()).getCardUserGuide());
        } else if (id == DeductResources.IdRes.tv_consumeTip) {
            ProviderRouter.getInstance().openWeb(context, "BindCardFragment", "", ConfigUtils.getInstance().getConfig(getActivity()).getCardConsumeTips());
        } else if (id == DeductResources.IdRes.card_scan) {
            // Finishes the host activity before opening the scanner through the router.
            activity.finish();
            ProviderRouter.getInstance().openScan(context);
        } else if (id == DeductResources.IdRes.iv_clear_num) {
            cardNumEdit.setText("");
        } else if (id == DeductResources.IdRes.iv_clear_password) {
            passwordEdit.setText("");
        } else if (id == DeductResources.IdRes.iv_clear_dianzima) {
            dianzimaEdit.setText("");
        }
    }

    /**
     * Checks the agreement box first; if it is unchecked, a toast is shown and nothing is sent.
     * Otherwise it builds a request from the cleaned inputs and either binds or queries first. The
     * loading view is dismissed in the callbacks or in okBind and failCardBind.
     */
    private void submitCard() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showShortToast(getContext(), "请勾选我已阅读并同意《示例券章程》《示例券使用指南》");
            return;
        }
        showActionLoading();
        // Stores the space-free number in cardNum, so the later detail intent uses that form.
        cardNum = getTrimmedText(cardNumEdit);
        final String pwd = passwordEdit.getText().toString();
        final String dianzima = getTrimmedText(dianzimaEdit);
        ReqDiscoEntity reqDiscoEntity = CardUtils.createReqEntity(cardCode, cardNum, pwd, uniqueCardId, dianzima);
        if (reqDiscoEntity != null) {
            bindType = reqDiscoEntity.getType();
            bindContent = reqDiscoEntity.getContent();
            DataReporter.getInstance().reportEvent(context, 420, new String[]{"" + bindType});
            // Type 1 binds without a query. Types 2 and 4 query the card first, and any other type
            // sends nothing after the report event.
            if (bindType == 1) {
                ((CardDetailPresenter) getPresenter()).bindCard(bindType, bindContent);
            } else if (bindType == 2 || bindType == 4) {
                final CardUtils cardUtils = new CardUtils();
                cardUtils.queryCardDetail(bindType, bindContent, new CardUtils.CardDetailCallback() {
                    @Override
                    public void onSuccess(CardDetail cardDetail) {
                        // The branches are checked in this order: bound by another user, already
                        // bound by this user, valid flag 4, used up, not bound (bind), and
                        // otherwise a "query failed" tip. A detail that matches an earlier branch
                        // never reaches the later ones.
                        if (CardDetail.BindFlag_otherBind_2 == cardDetail.getBindFlag()) {
                            dismissActionLoading();
                            showTip("卡已被其他用户绑定");

                        } else if (CardDetail.BindFlag_hasBind_1 == cardDetail.getBindFlag()) {
                            // 查询卡信息-卡信息详情
                            openCardDetail(context, cardDetail, null);
                            dismissActionLoading();
                            // Finishes the host activity 100 ms after the detail page has been
                            // started.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            }, 100);
                        } else if (4 == cardDetail.getValidFlag()) {
                            dismissActionLoading();
                            Intent intent = new Intent(context, CardDetailActivity.class);
                            // Picks the first available identifier in this order: unique id, code,
                            // number plus password, code field. If none is present, a toast is
                            // shown and no page opens.
                            if (!StringUtils.isEmpty(uniqueCardId)) {
                                intent.putExtra("card_uniquecardid", uniqueCardId);
                            } else if (!StringUtils.isEmpty(cardCode)) {
                                intent.putExtra("card_code", cardCode);
                            } else if (!StringUtils.isEmpty(cardNum) && !StringUtils.isEmpty(pwd)) {
                                intent.putExtra("card_cardnum", cardNum);
                                intent.putExtra("card_pass", pwd);
                            } else if (!StringUtils.isEmpty(dianzima)) {
                                intent.putExtra("card_dianzima", dianzima);
                            } else {
                                ToastUtils.showShortToast(context, "查询参数缺失");
                                return;
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (CardDetail.ValidFlag_useUp == cardDetail.getValidFlag()) {
                            dismissActionLoading();
                            showTip("券内余额为0，不支持绑定");
                        } else if (cardDetail.getBindFlag() == CardDetail.BindFlag_noBind_0) {
                            // 调用绑卡接口
                            ((CardDetailPresenter) getPresenter()).bindCard(bindType, bindContent);
                        } else {
                            dismissActionLoading();
                            showTip("查询失败");
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dismissActionLoading();
                        showTip(errorMessage);
                        // Only the error path unsubscribes this CardUtils instance.
                        cardUtils.unSubScribe();
                    }
                });
            }
        }
    }

    /**
     * Starts CardDetailActivity from the given context with the detail and key as extras. The
     * caller in submitCard passes a null key.
     */
    public void openCardDetail(Context appContext, CardDetail cardDetail, String cardDetailKey) {
        Intent intent = new Intent(appContext, CardDetailActivity.class);
        intent.putExtra("card_carddetail", cardDetail);
        intent.putExtra("card_uniquecardid", cardDetailKey);
        appContext.startActivity(intent);
    }
    /**
     * After a successful bind, dismisses loading, finishes the host and opens the result page with
     * the new unique card id and changePassFlag. The flag is 0 if no pass-change reply came.
     */
    @Override
    public void okBind(RespCardBind cardBind) {
        dismissActionLoading();
        activity.finish();
        Intent intent = new Intent(getActivity(), BindingResultActivity.class);
        intent.putExtra("card_uniquecardid", cardBind.getUniqueCardId());
        intent.putExtra("Key_passChangeFlag", changePassFlag);
        startActivity(intent);
    }

    @Override
    public void failCardBind(String code, String msg) {
        dismissActionLoading();
        showTip(msg);
    }

    /**
     * Empties cardCode and any non-empty number or password field. Clearing the password goes
     * through its watcher, which also empties uniqueCardId.
     */
    @Override
    public void onDianClick() {
        if (!StringUtils.isEmpty(cardCode)) {
            cardCode = "";
        }
        if (!StringUtils.isEmpty(cardNumEdit.getText().toString())) {//卡号输入框不为空
            cardNumEdit.setText("");
        }
        if (!StringUtils.isEmpty(passwordEdit.getText().toString())) {//卡密码输入框不为空
            passwordEdit.setText("");
        }
    }

    private void clearCardCode() {
        cardCode = "";
        uniqueCardId = "";
    }

    /**
     * Each setText("") runs that field's watcher, so the submit state, icons and stored
     * identifiers update as well.
     */
    private void clearInputs() {
        cardNumEdit.setText("");
        passwordEdit.setText("");
    }

    /**
     * Hides the tip only when it is showing, so the visibility callback is not reported needlessly
     * on every keystroke.
     */
    private void hideTip() {
        if (tipText.getVisibility() == View.VISIBLE) {
            hideTipView();
        }
    }

    private void hideTipView() {
        tipText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipText, View.GONE);
    }

    /**
     * A null or empty message hides and blanks the tip instead of showing an empty line.
     */
    private void showTip(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            tipText.setText(msg);
            tipText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipText, View.VISIBLE);
        } else {
            tipText.setText("");
            tipText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipText, View.GONE);
        }
    }

    /**
     * Gets the InputMethodManager once and caches it in the field. It hides the keyboard unless
     * the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, and only when a view has focus
     * to give a window token.
     */
    public void hideKeyboard2(Activity activity) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Removes every space, including the grouping separators, and trims other whitespace at both
     * ends. For example, "1234 5678 " becomes "12345678".
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().replaceAll(" ", "").trim();
    }
}
