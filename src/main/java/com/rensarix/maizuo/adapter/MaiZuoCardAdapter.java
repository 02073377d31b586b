/*
 * Feeds a list view with a user's cards, showing the usable ones first and the unusable ones
 * (expired, wrong status, or used up) only on request. bindCards sorts the input into validCards
 * and expiredCards, rebuilds the displayed list from them, and may add a footer whose tap appends
 * the expired group. getView binds one row per card: deadline, balance or remaining count,
 * type-specific header and support text, and in mode 1 a selection button. Clicks go to whichever
 * host the constructor received (MaiZuoCardActivity, PreCardActivity or MaiZuoCardFragment); each
 * constructor sets the other two hosts to null.
 */
package com.rensarix.maizuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.BaseActivity;
import com.rensarix.maizuo.main.CardSupportInfoActivity;
import com.rensarix.maizuo.main.MaiZuoCardActivity;
import com.rensarix.maizuo.main.PreCardActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.fragment.MaiZuoCardFragment;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.utils.AnimationHelper;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MaiZuoCardAdapter
 * @Description: 我的卡适配器
 */
@SuppressLint("NewApi")
public class MaiZuoCardAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, reading resources and showing toasts.
     */
    private Context context;
    /**
     * The list actually displayed: the valid cards, followed by the expired cards once showExpired
     * is set; null when bindCards received null.
     */
    private List<MaizuoCardInfo> cards;
    private MaiZuoCardActivity activity;
    private PreCardActivity preActivity;
    private MaiZuoCardFragment fragment;
    /**
     * Classification buckets filled by bindCards; expiredCards stays kept aside so the footer can
     * append it later.
     */
    private List<MaizuoCardInfo> validCards, expiredCards;
    /**
     * Footer that reveals expired cards; bindCards creates it only while it is null and only
     * re-shows it afterwards.
     */
    private TextView footerView;
    private ReferenceListView listView;
    /**
     * True for the two activity constructors, false for the fragment one, so the support arrow and
     * the support-info screen are never reached from the fragment.
     */
    private boolean showArrow = false;
    /**
     * Once true, it stays true across later setCards calls until setShowExpired(false) is called.
     */
    private boolean showExpired = false; // 是否显示已失效卡
    /**
     * The value 1 selects the payment layout with a check button; every other value uses the plain
     * card layout.
     */
    private int mode; // 用于判断从哪里跳转过来

    /**
     * Activity host; the shown arrow lets the support area open CardSupportInfoActivity for
     * cinemas.
     */
    public MaiZuoCardAdapter(Context context, List<MaizuoCardInfo> cards, MaiZuoCardActivity activity, ReferenceListView listView, int mode) {
        this.context = context;
        this.listView = listView;
        this.activity = activity;
        this.preActivity = null;
        this.fragment = null;
        this.mode = mode;
        showArrow = true;
        bindCards(cards);
    }

    /**
     * Pre-sale host; openCardSupportInfo opens the film variant for this host.
     */
    public MaiZuoCardAdapter(Context context, List<MaizuoCardInfo> cards, PreCardActivity activity, ReferenceListView listView, int mode) {
        this.context = context;
        this.listView = listView;
        this.preActivity = activity;
        this.activity = null;
        this.fragment = null;
        this.mode = mode;
        showArrow = true;
        bindCards(cards);
    }

    /**
     * Fragment host; showArrow keeps its false default, and taps here only load card details.
     */
    public MaiZuoCardAdapter(Context context, List<MaizuoCardInfo> cards, MaiZuoCardFragment fragment, ReferenceListView listView, int mode) {
        this.context = context;
        this.listView = listView;
        this.fragment = fragment;
        this.preActivity = null;
        this.activity = null;
        this.mode = mode;
        bindCards(cards);
    }

    /**
     * Only stores the flag; it takes effect on the next bindCards through setCards.
     */
    public void setShowExpired(boolean showExpired) {
        this.showExpired = showExpired;
    }

    /**
     * Replaces the data and re-sorts it into valid and expired groups, then refreshes the list.
     */
    public void setCards(List<MaizuoCardInfo> cardList) {
        bindCards(cardList);
    }

    /**
     * Affects rows bound after this call; rows already inflated keep the layout chosen for the old
     * mode.
     */
    public void setMode(int cardMode) {
        this.mode = cardMode;
    }

    @Override
    public int getCount() {
        // Reports 0 for both a null list and an empty one.
        return (cards != null && cards.size() > 0) ? cards.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Returns null for a negative or out-of-range position instead of throwing.
        return (cards != null && pos >= 0 && cards.size() > pos) ? cards.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        View view = convertView;
        // Rows are recycled through the holder stored in the view tag, so every visual state set
        // in some branch below has to be reset in the others.
        final MaizuoCardInfo card = cards.get(pos);
        if (null == card) {
            return null;
        }
        CardViewHolder holder;
        if (convertView == null) {
            // The layout depends on mode at inflation time, and checkButton is looked up only in
            // the mode 1 layout.
            if (mode == 1) {
                view = View.inflate(context, R.layout.item_child_mycardpay, null);
            } else {
                view = View.inflate(context, R.layout.item_child_mycard, null);
            }
            holder = new CardViewHolder();
            holder.cardLayout = (LinearLayout) view.findViewById(R.id.ll_mycard);// 卡背景
            holder.cardInfoList = (LinearLayout) view.findViewById(R.id.ll_cardinfo_list);// 卡信息(点券)
            holder.needBcText = (TextView) view.findViewById(R.id.card_need_bc);// 需购票/下单时购票
            holder.typeText = (TextView) view.findViewById(R.id.card_type_txt);
            holder.numText = (TextView) view.findViewById(R.id.card_num_txt);// 卡号
            holder.useButton = (ImageView) view.findViewById(R.id.btn_use_couponcard); // 过期或余额为0时显示失效图标
            holder.deadlineText = (TextView) view.findViewById(R.id.card_deadline_txt);// 有效期
            holder.balanceText = (TextView) view.findViewById(R.id.card_balance_txt);// 余额或剩余张数
            holder.balanceUnitText = (TextView) view.findViewById(R.id.card_balance_txt_right);// 余额单位
            holder.headerLayout = (LinearLayout) view.findViewById(R.id.ll_maizuocard_header);// 背景色
            holder.ruleText = (TextView) view.findViewById(R.id.card_rule);// 卡使用规则说明
            holder.supportLayout = (RelativeLayout) view.findViewById(R.id.ll_card_support_cinema);// 点击区域父布局
            holder.supportText = (TextView) view.findViewById(R.id.card_support_cinema);// 适用影院个数
            holder.supportIcon = (ImageView) view.findViewById(R.id.iv_card_support);// 箭头
            holder.activateText = (TextView) view.findViewById(R.id.card_need_activate);// 需要激活
            holder.tagLayout = (RelativeLayout) view.findViewById(R.id.rl_card_tag);
            if (mode == 1) {
                holder.checkButton = (ImageView) view.findViewById(R.id.iv_checkbtn);// 选择按钮
            }
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) view.getTag();
        }
        // Reset because a recycled row may still show the arrow from an earlier card; only
        // branches with a limit tag make it visible again.
        holder.supportIcon.setVisibility(View.GONE);
        // 显示到期日期:yyyy年MM月dd日
        if (StringUtil.isEmpty(card.getDeadLine())) {
            holder.deadlineText.setText("");
        } else {
            // Converts a deadline such as 2024-05-01 into the year-month-day form and appends the
            // expiry suffix.
            String deadLine = DateUtils.reformatDate(card.getDeadLine(), "yyyy-MM-dd", "yyyy年MM月dd日");// 日期格式化
            holder.deadlineText.setText(deadLine + "到期");
        }
        // The filter array is set on every bind so that a recycled row does not keep the other
        // card type's maximum length; ext type "2" allows 24 characters, others 55.
        if ("2".equals(card.getCardExtType())) {
            // 限定规则说明所能显示的最大长度
            InputFilter[] filters = {new InputFilter.LengthFilter(24)};
            holder.ruleText.setFilters(filters);
            // 需购买/下单时购买
            holder.needBcText.setVisibility(View.VISIBLE);
        } else {
            InputFilter[] filters = {new InputFilter.LengthFilter(55)};
            holder.ruleText.setFilters(filters);
            holder.needBcText.setVisibility(View.GONE);
        }
        // 显示卡号
        if (StringUtil.isEmpty(card.getCardNum())) {
            holder.numText.setText("");
        } else {
            holder.numText.setText(card.getCardNum());
        }
        holder.numText.setText(card.getCardNum());
        // Hidden by default; only the ticket-count branch below may show it again.
        holder.activateText.setVisibility(View.GONE);// 卡激活隐藏
        // 剩余张数大于0时显示张数，否则显示余额
        int surplusCount = 0;
        // A null or non-numeric count makes trim or parseInt throw, and the count then stays 0;
        // for example " 3 " gives 3 and "abc" gives 0.
        try {
            surplusCount = Integer.parseInt(card.getCount().trim());
        } catch (Exception e) {
            // 张数无法解析时按0处理
        }
        // With no remaining tickets the row shows the balance; a remaining count such as 3 is
        // shown as "3" with the ticket unit.
        if (surplusCount <= 0) {
            if (StringUtil.isEmpty(card.getCardBanlance()) || "0".equals(card.getCardBanlance())) {
                // 余额
                holder.balanceText.setText("0");
                // 点券卡显示点，否则显示张票
                if ("5".equals(card.getCardExtType())) {
                    holder.balanceUnitText.setText("点");
                } else {
                    holder.balanceUnitText.setText("张票");
                }
            } else {
                // The formatted balance is split at its decimal point: a value such as "12.50"
                // gives "12" in the large text and ".50点" as the unit, while "12.00" gives just
                // "点".
                String cardBalance = PriceFormatter.fenToYuanFixed(card.getCardBanlance());
                int index = cardBalance.indexOf(".");
                String balance = cardBalance.substring(0, index);
                String balanceUnit = cardBalance.substring(index, cardBalance.length());
                // 余额
                holder.balanceText.setText(balance);
                // 如果后两位小数是0,显示点，否则显示小数+点
                if (".00".equals(balanceUnit)) {
                    holder.balanceUnitText.setText("点");
                } else {
                    holder.balanceUnitText.setText(balanceUnit + "点");
                }
            }
        } else {
            holder.balanceText.setText(surplusCount + "");
            holder.balanceUnitText.setText("张票");
        }
        // 卡类型
        if (MaizuoCardInfo.CARD_TYPE_SCORE.equals(card.getCardType())) {
            // 充值卡
            holder.typeText.setText("积分卡");
            holder.headerLayout.setBackgroundResource(R.drawable.bg_maizuocard_header_recharge);
            // 支持影院
            if (!StringUtil.isEmpty(card.getCinemaCount())) {
                if ("0".equals(card.getCinemaCount())) {
                    holder.supportText.setText("全国影院适用");
                    if (!StringUtil.isEmpty(card.getFilmCount()) && !"0".equals(card.getFilmCount())) {
                        holder.supportText.setText("适用" + card.getFilmCount() + "部电影");
                    }
                } else {
                    holder.supportText.setText("适用" + card.getCinemaCount() + "家影院");
                }
            } else {
                holder.supportText.setText("全国影院适用");
                if (!StringUtil.isEmpty(card.getFilmCount()) && !"0".equals(card.getFilmCount())) {
                    holder.supportText.setText("适用" + card.getFilmCount() + "部电影");
                }
            }
        } else {
            // Pre-sale cards describe films: "0" or empty means all films, while a count sets
            // limit tag "1" so the support click opens the film list.
            if ("1".equals(card.getIsYuShou())) {
                holder.typeText.setText("预售卡");
                holder.headerLayout.setBackgroundResource(R.drawable.bg_maizuocard_header_pre);
                if (!StringUtil.isEmpty(card.getFilmCount())) {
                    // 支持电影
                    if ("0".equals(card.getFilmCount())) {
                        holder.supportText.setText("全部影片适用");
                    } else {
                        holder.supportText.setText("适用" + card.getFilmCount() + "部电影");
                        holder.supportLayout.setTag(R.id.card_limit_type, "1");
                        if (showArrow) {
                            holder.supportIcon.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.supportText.setText("全部影片适用");
                }
            } else {
                // Ticket-count cards: a cinema count of "0" means no cinema accepts it, a positive
                // count sets limit tag "0", and with no cinema count a non-zero film count sets
                // tag "1".
                holder.typeText.setText("票数卡");
                holder.headerLayout.setBackgroundResource(R.drawable.bg_maizuocard_header_normal);
                // 支持影院
                if (!StringUtil.isEmpty(card.getCinemaCount())) {
                    if ("0".equals(card.getCinemaCount())) {
                        holder.supportText.setText("影院暂不支持抵扣");
                    } else {
                        holder.supportText.setText("适用" + card.getCinemaCount() + "家影院");
                        holder.supportLayout.setTag(R.id.card_limit_type, "0");
                        if (showArrow) {
                            holder.supportIcon.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.supportText.setText("全国影院适用");
                    if (!StringUtil.isEmpty(card.getFilmCount()) && !"0".equals(card.getFilmCount())) {
                        holder.supportText.setText("适用" + card.getFilmCount() + "部电影");
                        holder.supportLayout.setTag(R.id.card_limit_type, "1");
                        if (showArrow) {
                            holder.supportIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Youhui status "2" shows the activation hint that was hidden above.
                if ("2".equals(card.getYouhuiStatus())) {
                    // 需要激活
                    holder.activateText.setVisibility(View.VISIBLE);
                }
            }

        }
        // 添加卡规则
        if (mode == 1) {
            holder.ruleText.setTextColor(Color.parseColor("#8a000000"));
            holder.ruleText.setText(card.getCheckMsg());
            holder.useButton.setVisibility(View.VISIBLE);
        } else {
            holder.ruleText.setTextColor(Color.parseColor("#8a000000"));
            holder.ruleText.setText(card.getGoodsCommonRemark());
            holder.useButton.setVisibility(View.VISIBLE);
        }

        // 支付选卡模式
        if (mode == 1) {
            // 加入判断是否可用
            if (card.isCanUse()) {
                holder.checkButton.setImageResource(R.drawable.iv_checkbtn_incheck);
            } else {
                holder.checkButton.setImageResource(R.drawable.iv_checkbtn_nocheck);
            }
            // 加入判断有没有被选上
            if (card.isHasSelected()) {
                holder.checkButton.setImageResource(R.drawable.iv_checkbtn_ischeck);
                if (!StringUtil.isEmpty(card.getPayMsg())) {
                    holder.ruleText.setTextColor(Color.parseColor("#ff6640"));
                    holder.ruleText.setText(card.getPayMsg());
                }
            }
            // 选中/取消选中卡
            holder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Unusable cards only show a toast: with an empty channel the default message
                    // is shown even if an error message was returned; otherwise the returned
                    // message is shown, falling back to the default.
                    if (!card.isCanUse()) {
                        // 不可用 先获取返回的错误消息
                        String errorInfo = card.getCanUseErrorInfo();
                        if (StringUtil.isEmpty(errorInfo)) {
                            errorInfo = context.getString(R.string.card_no_support_order);
                        }
                        // channel为空时显示默认提示，否则显示返回的错误信息
                        if (StringUtil.isEmpty(card.getChannel())) {
                            Toast toast = Toast.makeText(context, context.getString(R.string.card_no_support_order), Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            Toast toast = Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }

                    } else {
                        // 判断出从那里跳转过来
                        if (activity != null) {
                            PageTracker.trackEvent("v4_mycard_use");
                            MobclickAgent.onEvent(context, "v4_mycard_use");
                            activity.validOrQueryCardDetail(card, true, card.isHasSelected(), "1", mode
                                    + "");
                        } else if (preActivity != null) {
                            PageTracker.trackEvent("v4_mycard_use");
                            MobclickAgent.onEvent(context, "v4_mycard_use");
                            preActivity.query_cardInfo(card, true, card.isHasSelected(), "1", mode + "");
                        }
                    }
                }
            });
        }
        // Tapping the card body requests details without selecting, using the same host order as
        // the selection path.
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (activity != null) {
                    activity.validOrQueryCardDetail(card, false, false, "1", mode + "");
                } else if (preActivity != null) {
                    preActivity.query_cardInfo(card, false, false, "1", mode + "");
                } else if (fragment != null) {
                    fragment.loadCardDetail(card, false, false, "1");
                }
            }
        });

        // 如果卡规则为空,则隐藏
        if (holder.ruleText.getText() != null) {
            if (!StringUtil.isEmpty(holder.ruleText.getText().toString().trim())) {
                holder.ruleText.setVisibility(View.VISIBLE);
            } else {
                holder.ruleText.setVisibility(View.GONE);
            }
        } else {
            holder.ruleText.setVisibility(View.GONE);
        }
        // Final copy so the listener can check the arrow visibility at click time.
        final CardViewHolder capturedHolder = holder;
        holder.supportLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The support-info screen opens only when the arrow is visible and the card is not
                // a score card; any other tap falls back to the card details.
                if (showArrow && capturedHolder.supportIcon.getVisibility() == View.VISIBLE && !MaizuoCardInfo.CARD_TYPE_SCORE.equals(card.getCardType())) {
                    // Reads the tag written in getView: "0" for cinema limits, "1" for film
                    // limits.
                    String limitType = (String) v.getTag(R.id.card_limit_type);
                    if (null != limitType && !("").equals(limitType)) {
                        openCardSupportInfo(card, limitType, mode + "");
                    }
                } else {
                    if (activity != null) {
                        activity.validOrQueryCardDetail(card, false, false, "1", mode + "");
                    } else if (preActivity != null) {
                        preActivity.query_cardInfo(card, false, false, "1", mode + "");
                    } else if (fragment != null) {
                        fragment.loadCardDetail(card, false, false, "1");
                    }
                }
            }
        });

        // Measuring with zero specs (unspecified) gives the tag area's natural width; when tags
        // take space, the rule text gets width 0 and weight 1 so it fills what remains, otherwise
        // it wraps its content.
        holder.tagLayout.measure(0, 0);
        int teWidth = holder.tagLayout.getMeasuredWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ruleText.getLayoutParams();
        if (teWidth != 0) {
            layoutParams.width = 0;
            layoutParams.weight = 1.0f;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        holder.ruleText.requestLayout();

        // A newly added card runs its entry animation 150 ms after binding, so the row has been
        // attached first; 900 is passed to animateCardIn.
        if (card.isAddCard()) {
            final View itemView = view;
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    AnimationHelper.getInstance().animateCardIn(itemView, card, 900);
                }
            }, 150);
        }
        // 判断卡是否有问题
        if (DateUtils.isDateExpired(card.getDeadLine())) {
            // 卡过期
            holder.headerLayout.setBackgroundResource(R.drawable.bg_maizuocard_header_grey);// 顶部灰色
            holder.useButton.setImageResource(R.drawable.bg_card_invalid);
            // Alpha is set on each bind so that a recycled row shows the icon fully opaque.
            holder.useButton.setAlpha(255);
        } else if (!"1".equals(card.getCardStatus())) {
            // 卡状态不正确
            holder.headerLayout.setBackgroundResource(R.drawable.bg_maizuocard_header_grey);// 顶部灰色
            holder.useButton.setImageResource(R.drawable.bg_card_invalid);
            holder.useButton.setAlpha(255);
        } else if ("5".equals(card.getCardExtType())) {
            holder.useButton.setVisibility(View.GONE);
        } else if (surplusCount <= 0 && "0".equals(card.getCardBanlance())) {
            // 余额和张数已用完
            holder.headerLayout.setBackgroundResource(R.drawable.bg_maizuocard_header_grey);// 顶部灰色
            holder.useButton.setImageResource(R.drawable.bg_card_invalid);
            holder.useButton.setAlpha(255);
        } else {
            holder.useButton.setVisibility(View.GONE);
        }
        return view;
    }

    private Handler handler;

    /**
     * Caches the row's child views so recycled rows skip findViewById; checkButton is null for
     * rows inflated outside mode 1.
     */
    private static class CardViewHolder {
        LinearLayout cardLayout, cardInfoList, headerLayout;
        TextView needBcText, typeText, numText, deadlineText, balanceText, balanceUnitText, ruleText, supportText, activateText;
        RelativeLayout supportLayout, tagLayout;
        ImageView supportIcon, useButton;
        ImageView checkButton;
    }

    /**
     * The screen type comes from the host, not from limitType: the card activity opens the cinema
     * view, the pre-sale activity the film view, and with only a fragment host nothing is started.
     */
    private void openCardSupportInfo(MaizuoCardInfo card, String limitType, String mode) {
        int type = CardSupportInfoActivity.TYPE_CARRY_CARDINFO_CINEMA;
        BaseActivity baseActivity;
        if (activity != null) {
            baseActivity = activity;
        } else if (preActivity != null) {
            baseActivity = preActivity;
            type = CardSupportInfoActivity.TYPE_CARRY_CARDINFO_FILM;
        } else {
            return;
        }
        Intent intent = new Intent(baseActivity, CardSupportInfoActivity.class);
        intent.putExtra("type", type);
        // Mode "1" marks the screen as opened from payment.
        if ("1".equals(mode)) {
            intent.putExtra("fromPay", true);
        }
        intent.putExtra("maizuocardInfo", card);
        // Only the cinema variant may go on to a cinema.
        if (type != CardSupportInfoActivity.TYPE_CARRY_CARDINFO_FILM) {
            intent.putExtra("canGotoCinema", true);
        }
        baseActivity.startActivity(intent);
    }

    /**
     * @Title: bindCards
     * @Description: 设置列表数据
     */
    private void bindCards(List<MaizuoCardInfo> cardList) {
        // A null list clears the data, so getCount reports 0.
        if (cardList == null)
            this.cards = null;
        else {
            if (this.cards == null)
                this.cards = new ArrayList<MaizuoCardInfo>();
            else
                this.cards.clear();
            // The lists are reused rather than replaced so the references stay valid for later
            // binds.
            if (this.expiredCards == null)
                this.validCards = new ArrayList<MaizuoCardInfo>();
            else
                this.validCards.clear();
            if (this.expiredCards == null)
                this.expiredCards = new ArrayList<MaizuoCardInfo>();
            else
                this.expiredCards.clear();
            // Each card goes to exactly one bucket; for example a card with count "0" and balance
            // "0" is expired, while one with count "2" stays valid.
            for (MaizuoCardInfo card : cardList) {
                // 过期或失效的卡单独放入失效列表
                if (DateUtils.isDateExpired(card.getDeadLine())) {
                    this.expiredCards.add(card);
                } else if (!"1".equals(card.getCardStatus())) {
                    this.expiredCards.add(card);
                } else if ("5".equals(card.getCardExtType())) {
                    this.validCards.add(card);
                } else {
                    int count = 0;
                    try {
                        count = Integer.parseInt(card.getCount().trim());
                    } catch (Exception e) {
                        // 张数无法解析时按0处理
                    }
                    if (count <= 0 && "0".equals(card.getCardBanlance())) {
                        this.expiredCards.add(card);
                    } else {
                        this.validCards.add(card);
                    }
                }
            }
            // Valid cards always come first, so expired ones end up at the bottom.
            this.cards.addAll(this.validCards);
            // If every card is unusable, expired cards are shown at once instead of leaving an
            // empty list behind a footer.
            if (ListUtil.isEmpty(this.cards) && ListUtil.isNotEmpty(this.expiredCards))
                this.showExpired = true;
            if (this.showExpired) {
                this.cards.addAll(this.expiredCards);
            }

            // The footer is created once; on later binds that hide expired cards, the same footer
            // is shown again after a tap had hidden it.
            if (!this.showExpired && this.footerView == null) {
                // 如果未设置显示已失效的卡，则加入底部区域，添加查看失效卡的选项
                this.addExpiredFooter();
            } else if (!this.showExpired) {
                this.footerView.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }
    }

    public void addExpiredFooter() {
        // Without a list view or any expired cards, no footer is added.
        if (listView != null && this.getExpiredCount() > 0) {
            footerView = new TextView(context);
            footerView.setText("查看失效的卡");
            footerView.setTextColor(listView.getContext().getResources().getColor(R.color.black_54));
            footerView.setTextSize(12);
            footerView.setGravity(Gravity.CENTER_HORIZONTAL);
            // With valid cards above, the footer sits close under them; with none it gets equal
            // padding at the top and bottom.
            if (this.getValidCount() > 0) {
                footerView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.px8), 0, context
                        .getResources().getDimensionPixelSize(R.dimen.px32));
            } else {
                footerView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.px32), 0, context
                        .getResources().getDimensionPixelSize(R.dimen.px32));
            }
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Appends the expired group to the displayed list, then hides the footer so it
                    // cannot be tapped again.
                    showExpiredCards();
                    v.setVisibility(View.GONE);
                }
            });
            listView.addFooterView(footerView);
        }
    }

    private void showExpiredCards() {
        // Assumes the expired group is not yet in the list; bindCards leaves it out whenever the
        // footer is visible.
        this.cards.addAll(this.expiredCards);
        this.showExpired = true;
        notifyDataSetChanged();
    }

    private int getExpiredCount() {
        return (this.expiredCards == null) ? 0 : this.expiredCards.size();
    }

    private int getValidCount() {
        return (this.validCards == null) ? 0 : this.validCards.size();
    }

    /**
     * Created lazily on the first animation post; a Handler made with no arguments uses the
     * calling thread's looper, here the one binding the rows.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        return this.handler;
    }
}
