/*
 * Sends requests to other modules and to this one. Each method builds an ActionExecutor request
 * from a provider and an action name, both inherited from RouteConstants. It then adds positional
 * params and sometimes a callback, and executes the request. When the request throws, some methods
 * drop the exception, some log it, and some pass it to the callback. Three methods wrap the raw
 * ActionCallback in an adapter that turns every reply into a single typed value, with null meaning
 * failure or no data.
 */
package com.sollario.mall.deduct.provider;

import android.content.Context;
import android.view.View;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.ReqDiscoBigEntity;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.actionentity.RespCardDelayCheck;
import com.sollario.mall.base.callback.StringCallback;
import com.sollario.mall.base.utils.RouteConstants;

import java.util.List;

public class DeductProviderUtils extends RouteConstants {
    /**
     * Created when the class loads; this class has no fields of its own.
     */
    private static final DeductProviderUtils instance = new DeductProviderUtils();


    public static DeductProviderUtils getInstance() {
        return instance;
    }

    //进卡列表
    public void toCardList(Context context, int type) {
        // The type is the only param. ToCardListAction reads params[0] as an int and stores it
        // under "card_list_type". Any exception is dropped without logging.
        try {
            ActionExecutor.createRequest(context)
                    .provider(deductProvider).action(toCardList)
                    .params(type).build()
                    .execute();
        } catch (Exception e) {
        }
    }

    //进支付结果
    public void toPay(Context context, int goodsType, String orderId, String flowId) {
        // Params are positional: an empty string first, then goodsType, orderId and flowId. The
        // receiving action depends on this order.
        try {
            ActionExecutor.createRequest(context)
                    .provider(orderProvider).action(toPayResult)
                    .params("", goodsType, orderId, flowId).build()
                    .execute();
        } catch (Exception e) {
            Logger.error("DeductProviderUtils", "ToPayCallBack  : " + e.getMessage());
        }
    }


    //进卡适用影院
    public void toFitCinema(Context context, int buyType, String uniqueCardId, String code, String cardNum,
                                 String cardPass, String dianZiMa, int displayType) {
        // Seven positional params, passed in the same order as the method arguments.
        try {
            ActionExecutor.createRequest(context)
                    .provider(movieProvider).action(toFitCinema)
                    .params(buyType, uniqueCardId, code, cardNum, cardPass, dianZiMa, displayType).build()
                    .execute();
        } catch (Exception e) {
            Logger.error("DeductProviderUtils", "toFitCinema  : " + e.getMessage());
        }
    }


    /**
     * No params and no callback. A failure is dropped without logging.
     */
    public void toFeedback(Context context) {
        try {
            ActionExecutor.createRequest(context)
                    .provider(userProvider).action(toFeedback)
                    .build().execute();
        } catch (Exception e) {
        }
    }

    public void queryDiscount(Context context,
                              int discoId, List<ReqDiscoEntity> discoEntities,
                              ActionCallback callback) {
        // The callback receives the reply. If building or executing throws, the exception message
        // goes to callback.onMessage, so callers see that failure through the same method as an
        // ordinary text reply.
        try {
            ActionExecutor.createRequest(context)
                    .provider(dedutibleOrderProvider).action(validityCardSolution)
                    .params(discoId, discoEntities)
                    .callback(callback)
                    .build().execute();
        } catch (Exception e) {
            if (callback != null) {
                callback.onMessage(e.getMessage());
            }
        }
    }

    //发送当前选中卡号
    public void sendCardCode(Context context, String cardCode) {
        try {
            // The card code is the only parameter; showDeductionDetail routes to the same action
            // with two more.
            ActionExecutor.createRequest(context)
                    .provider(dedutibleOrderProvider).action(showDeductionDetail)
                    .params(new Object[]{cardCode}).build()
                    .execute();
        } catch (Exception e) {
        }
    }

    //清空抵扣卡信息
    public void clearCardInfo(Context context) {
        // No params. The call cannot tell the caller whether it worked, because exceptions are
        // dropped.
        try {
            ActionExecutor.createRequest(context)
                    .provider(dedutibleOrderProvider).action(cancelDeduct)
                    .build().execute();
        } catch (Exception e) {
        }
    }

    //确认试算中的抵扣
    public void confirmDeduct(Context context) {
        // Like clearCardInfo(), with no params and any exception dropped, but it targets the
        // confirmDeduct action.
        try {
            ActionExecutor.createRequest(context)
                    .provider(dedutibleOrderProvider).action(confirmDeduct)
                    .build().execute();
        } catch (Exception e) {
        }
    }

    //进订单确认页
    public void toOrderConfirm(Context context, String couponStr, RespCardDelayCheck delayCheck) {
        // GsonUtils turns delayCheck into a JSON string first, so the receiver gets two strings:
        // couponStr, then the JSON.
        try {
            ActionExecutor.createRequest(context)
                    .provider(orderProvider).action(toOrderConfirm)
                    .params(couponStr, GsonUtils.toJson(delayCheck)).build().execute();
        } catch (Exception e) {
            Logger.error("DeductProviderUtils", "ToOrderConfirmActivity  : " + e.getMessage());
        }
    }

    /**
     * Gets null when the request fails or the reply is a plain message.
     */
    public interface DiscoBigCallback {
        void onBigEntity(ReqDiscoBigEntity bigEntity);
    }

    /**
     * The adapter returns exactly one value: the first extra argument on a reply with arguments,
     * or null on a plain message or an exception.
     */
    public void fetchBaseRequest(Context context, final DiscoBigCallback callback) {
        try {
            ActionExecutor.createRequest(context)
                    .provider(dedutibleOrderProvider).action(getReqObjectBySku)
                    .callback(new ActionCallback() {
                        @Override
                        public void onMessage(String message) {
                            if (callback != null) {
                                callback.onBigEntity(null);
                            }
                        }

                        @Override
                        public void onMessageWithArgs(String message, Object... appendArgs) {
                            ReqDiscoBigEntity bigEntity = (ReqDiscoBigEntity) appendArgs[0];
                            if (callback != null) {
                                callback.onBigEntity(bigEntity);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    }).build().execute();
        } catch (Exception e) {
            // An exception thrown while building or executing the request also yields null.
            if (callback != null) {
                callback.onBigEntity(null);
            }
        }
    }

    /**
     * Gets null when the request fails, when the reply has no arguments, or when it is only a
     * plain message.
     */
    public interface DiscoInfoCallback {
        void onDiscoInfo(DiscoInfoItem infoItem);
    }

    //从当前选中可以找到抵扣信息
    public void queryDiscoInfo(Context context, int discoId, final DiscoInfoCallback callback) {
        // Sends discoId and converts the reply. appendArgs[0] becomes the item when appendArgs is
        // not null; otherwise the item is null.
        try {
            ActionExecutor.createRequest(context)
                    .provider(dedutibleOrderProvider).action(getDeductItem)
                    .params(discoId).callback(new ActionCallback() {
                        @Override
                        public void onMessage(String message) {
                            if (callback != null) {
                                callback.onDiscoInfo(null);
                            }
                        }

                        @Override
                        public void onMessageWithArgs(String message, Object... appendArgs) {
                            DiscoInfoItem infoItem = null;
                            if (appendArgs != null) {
                                infoItem = (DiscoInfoItem) appendArgs[0];
                            }
                            if (callback != null) {
                                callback.onDiscoInfo(infoItem);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    }).build().execute();
        } catch (Exception e) {
            if (callback != null) {
                callback.onDiscoInfo(null);
            }
        }
    }

    //加载票券的手机号
    public void queryMobileNumber(Context context, final StringCallback callback) {
        // The callback gets the number on a reply with arguments, and null in every other case.
        // Any text in a plain-message reply is thrown away, so null is all that tells the caller
        // of a failure.
        try {
            ActionExecutor.createRequest(context)
                    .provider(userProvider)
                    .action(getMobileNumber)
                    .callback(new ActionCallback() {
                        @Override
                        public void onMessage(String message) {
                            if (callback != null) {
                                callback.onMessage(null);
                            }
                        }

                        @Override
                        public void onMessageWithArgs(String message, Object... appendArgs) {
                            String mobileNumber = null;
                            if (appendArgs != null) {
                                mobileNumber = (String) appendArgs[0];
                            }
                            if (callback != null) {
                                callback.onMessage(mobileNumber);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    }).build().execute();
        } catch (Exception e) {
            if (callback != null) {
                callback.onMessage(null);
            }
        }
    }

    public void sendSmsCode(Context activity, String type,
                             String mobile, String imgKey, String imgCode,
                             ActionCallback callback) {
        // Params are positional: type, mobile, imgKey, imgCode. The raw callback gets the reply,
        // or the exception message when the call throws.
        try {
            ActionExecutor.createRequest(activity)
                    .provider(userProvider)
                    .action(getSmsCode)
                    .params(type, mobile, imgKey, imgCode)
                    .callback(callback)
                    .build().execute();
        } catch (Exception e) {
            if (callback != null) {
                callback.onMessage(e.getMessage());
            }
        }
    }


    //加载验证码
    public void fetchImgCode(Context context, ActionCallback callback) {
        // No params. The raw callback gets the reply, or the exception message when the call
        // throws.
        try {
            ActionExecutor.createRequest(context)
                    .provider(userProvider).action(getImgCode)
                    .callback(callback).build()
                    .execute();
        } catch (Exception e) {
            if (callback != null) {
                callback.onMessage(e.getMessage());
            }
        }
    }

    //发送当前选中卡号
    public void showDeductionDetail(Context context, String deductType, View btn, View.OnClickListener listener) {
        // Integer.valueOf turns deductType into a number. A null or non-numeric string throws
        // NumberFormatException, which is caught here, so nothing is sent and the caller is not
        // told. Example: "2" is sent as 2, but "a" sends nothing.
        try {
            ActionExecutor.createRequest(context)
                    .provider(dedutibleOrderProvider).action(showDeductionDetail)
                    .params(Integer.valueOf(deductType), btn, listener).build()
                    .execute();

        } catch (Exception e) {
        }
    }


    /**
     * Reports either completion, or an error with a code and a message.
     */
    public interface ResultCallback {
        void onComplete();

        void onError(String errorCode, String errorMessage);
    }
}
