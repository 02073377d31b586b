/*
 * Handles push-notification bookkeeping and tag registration across XGPushManager and
 * JPushInterface. Each received push is signed by PasswordEncryptor over its id plus time
 * interval. That signature keys both the local database record and the start and end timing
 * events, which are uploaded on a background thread. The tag methods read a pipe-separated
 * "push_TAG" string from preferences, delete and re-set tags in XGPushManager, and send a set
 * extended with city, version and channel tags to JPushInterface. toMsgJson copies a received
 * letter message into a MsgJson.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.maizuo.ob.requestOb.pushData;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.server.PostTrackService;
import com.rensarix.maizuo.server.api2.TrackingApi;
import com.rensarix.maizuo.server.cache.DbHelper;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送相关工具类</br>
 *
 */
public class PushUtils
{
    /**
     * Created on the first getInstance call and shared afterwards; it holds no other state.
     */
    private static PushUtils instance = null;

    public static PushUtils getInstance()
    {
        if (instance == null)
        {
            instance = new PushUtils();
        }
        return instance;
    }

    /**
     * 接收到推送消息后存入本地数据库
     *
     * @param context
     * @param pushId  推送ID
     * @param content 消息内容
     */
    public void postPushRecord(Context context, String pushId, String timeInterval, String type, String group, String pushTime, String activityType, String content)
    {
        try
        {
            if (!StringUtil.isEmpty(pushId))
            {
                // recordPushStart and recordPushEnd sign the same pushId plus timeInterval
                // concatenation, so all three agree on one signature per push. For example, id
                // "88" with interval "300" signs "88300".
                String tSign = PasswordEncryptor.encrypt(pushId + timeInterval);
                if (!StringUtil.isEmpty(tSign))
                {
                    DbHelper dbHelper = new DbHelper(context);
                    // type + "" turns a null type into the text "null" rather than failing;
                    // pushTime + "" does the same.
                    dbHelper.insertPushMessage(type + "", group, pushId, content, pushTime + "", timeInterval, tSign, activityType);
                }
            }
        } catch (Exception e)
        {
            // Any failure, including a database error, is only logged, so the caller never sees
            // it.
            LogUtil.info("PushUtils", "error");
        }
    }

    public void recordPushStart(Context context, String pushId, String timeInterval)
    {
        try
        {
            if (!StringUtil.isEmpty(pushId))
            {
                String tSign = PasswordEncryptor.encrypt(pushId + timeInterval);
                if (!StringUtil.isEmpty(tSign))
                {
                    // A start event carries an end time of 0, which uploadPushData accepts because
                    // it rejects only the case where both times are zero.
                    uploadPushData(context, tSign, System.currentTimeMillis(), 0);
                }
            }
        } catch (Exception e)
        {
            LogUtil.info("PushUtils", "error");
        }
    }

    public void recordPushEnd(Context context, String pushId, String timeInterval)
    {
        try
        {
            // Unlike recordPushStart, pushId is not checked for emptiness here; only the resulting
            // signature is.
            String tSign = PasswordEncryptor.encrypt(pushId + timeInterval);
            if (!StringUtil.isEmpty(tSign))
            {
                uploadPushData(context, tSign, 0, System.currentTimeMillis());
            }
        } catch (Exception e)
        {

        }
    }

    public MsgJson toMsgJson(LetterMsgJson letterMsgJson)
    {
        MsgJson msgJson = null;
        if (letterMsgJson != null)
        {
            // Only non-empty values are copied, so every other MsgJson field keeps whatever its
            // constructor set; null input leaves the result null.
            msgJson = new MsgJson();
            // 活动的类型
            if (!StringUtil.isEmpty(letterMsgJson.getA()))
            {
                msgJson.setActiveType(letterMsgJson.getA());
            }
            if (!StringUtil.isEmpty(letterMsgJson.getB()))
            {
                msgJson.setActiveAPP(letterMsgJson.getB());
            }
            // 城市id
            if (!StringUtil.isEmpty(letterMsgJson.getC()))
            {
                msgJson.setCityID(letterMsgJson.getC());
            }
            // 城市名
            if (!StringUtil.isEmpty(letterMsgJson.getD()))
            {
                msgJson.setCityName(letterMsgJson.getD());
            }
            // 影院ID
            if (!StringUtil.isEmpty(letterMsgJson.getE()))
            {
                msgJson.setCinemaID(letterMsgJson.getE());
            }
            // 影院名
            if (!StringUtil.isEmpty(letterMsgJson.getF()))
            {
                msgJson.setCinemaName(letterMsgJson.getF());
            }
            // 电影ID
            if (!StringUtil.isEmpty(letterMsgJson.getG()))
            {
                msgJson.setMovieID(letterMsgJson.getG());
            }
            // 电影名字
            if (!StringUtil.isEmpty(letterMsgJson.getH()))
            {
                msgJson.setMovieName(letterMsgJson.getH());
            }
            if (!StringUtil.isEmpty(letterMsgJson.getI()))
            {
                msgJson.setFortellID(letterMsgJson.getI());
            }
            // URL
            if (!StringUtil.isEmpty(letterMsgJson.getJ()))
            {
                msgJson.setUrl(letterMsgJson.getJ());
            }
            // 订单号
            if (!StringUtil.isEmpty(letterMsgJson.getK()))
            {
                msgJson.setOrderID(letterMsgJson.getK());
            }
            // 观影日期
            if (!StringUtil.isEmpty(letterMsgJson.getL()))
            {
                msgJson.setGoDate(letterMsgJson.getL());
            }
            if (!StringUtil.isEmpty(letterMsgJson.getT()))
            {
                msgJson.setType(letterMsgJson.getT());
            }
        }
        LogUtil.info("PushUtils", "msgJsonpp = " + msgJson);
        return msgJson;
    }

    /**
     * 上传推送所用的数据
     *
     * @param context
     * @param pushId
     * @param startTime
     * @param endTime
     */
    public void uploadPushData(Context context, String pushId, long startTime, long endTime)
    {
        // The record methods pass their signature here, not the raw push id.
        if (StringUtil.isEmpty(pushId))
        {
            return;
        }

        // A record with neither time set has nothing to upload.
        if (startTime == 0 && endTime == 0)
        {
            return;
        }

        final pushData data;

        try
        {
            // Built before the thread starts so the runnable captures a final, complete object; a
            // constructor failure returns quietly.
            data = new pushData(pushId, startTime, endTime);

            // Each call starts a fresh thread so the caller never waits on the network; errors
            // there are printed and dropped.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The same "Common" file that PrefsHelper opens from a context.
                        SharedPreferences preferences = context.getSharedPreferences(
                                "Common", Context.MODE_PRIVATE);
                        // The upload body is a one-element array holding this push's timing
                        // record, and nothing is sent if the service returns null.
                        JSONArray objArray = new JSONArray();
                        objArray.put(data.toJson());
                        JSONObject postObj = new PostTrackService().getPushPostJson(preferences, objArray);
                        if (postObj != null && !StringUtil.isEmpty(postObj.toString()))
                        {
                            TrackingApi.getInstance().uploadTrackData(postObj);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e)
        {
            return;
        }
    }

    public void resetTags(Context context, SharedPreferences preferences, String cityId, String appVersion, String channel)
    {
        try
        {
            // Stored tags are joined with "|", for example "cityId_12|4_5_1|0_maizuo".
            String localTags = PrefsHelper.getString(preferences, "push_TAG", "");
            // 第一步,删除所有tag
            if (!StringUtil.isEmpty(localTags))
            {
                // split takes a regex, so the pipe is escaped; unescaped, it would match the empty
                // string and split between every character.
                String[] LocalTagStrs = localTags.split("\\|");
                if (LocalTagStrs != null && LocalTagStrs.length > 0)
                {
                    for (String localTag : LocalTagStrs)
                    {
                        XGPushManager.deleteTag(context, localTag);
                    }
                }
            }

            // 第二步,重新设置
            Set<String> setTags = buildTagSet(null, cityId, appVersion, channel);

            if (setTags != null && setTags.size() > 0)
            {
                // JPushInterface receives the fresh set before XGPushManager does; the old tag
                // string is only logged there.
                pushLocalTags(context, setTags, localTags);

                for (String tag : setTags)
                {
                    XGPushManager.setTag(context, tag);
                }
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Merges a server tag string with the stored one and registers them all again; an empty tag
     * returns at once.
     */
    public void addTags(Context context, SharedPreferences preferences, String tag, String cityId, String appVersion, String push_Channel)
    {
        if (StringUtil.isEmpty(tag))
        {
            return;
        }
        try
        {
            String localTags = PrefsHelper.getString(preferences, "push_TAG", "");
            // 第一步,把服务端返回的Tag和用户本地的Tag合并
            if (!StringUtil.isEmpty(localTags))
            {
                // Example: stored "a|b" and new "b|c" give "a|b|b|c", and the set below keeps "b"
                // only once.
                tag = localTags + "|" + tag;
            }
            // 第二步,把合并后的Tag进行推送到服务器

            Set<String> setTags = new HashSet<String>();

            if (!StringUtil.isEmpty(tag))
            {
                String[] TagStrs = tag.split("\\|");
                if (TagStrs != null && TagStrs.length > 0)
                {
                    // 第一步,清空由后台推送过来的Tag
                    for (String localTag : TagStrs)
                    {
                        // Every merged name is deleted first and then set again below, so each one
                        // is registered afresh even if it was already set.
                        XGPushManager.deleteTag(context, localTag);
                    }
                    // 第二步,重新设置信鸽Tag和要推送服务器的Tag
                    for (String localTag : TagStrs)
                    {
                        setTags.add(localTag);
                        XGPushManager.setTag(context, localTag);
                    }
                }
            }

            if (setTags != null && setTags.size() > 0)
            {
                // setTags is non-empty here, so buildTagSet adds the city, version and channel
                // tags into this same set. Those extra tags go only to JPushInterface, not to
                // XGPushManager.
                setTags = buildTagSet(setTags, cityId, appVersion, push_Channel);
                pushLocalTags(context, setTags, tag);
            }
        } catch (Exception e)
        {

        }
    }


    /**
     * 将Tag变成设置串
     *
     * @param context
     * @param setTags
     * @param localTags
     */
    private void pushLocalTags(Context context, Set<String> setTags, String localTags)
    {
        if (setTags != null && setTags.size() > 0)
        {
            try
            {
                LogUtil.info("PushUtils", "localTags : " + localTags);

                // The callback only logs the code, alias and tags; a failed registration is
                // neither retried nor reported to the caller.
                JPushInterface.setTags(context, setTags, new TagAliasCallback()
                {

                    @Override
                    public void gotResult(int code, String alias, Set<String> tags)
                    {
                        LogUtil.info("PushUtils", code + "");
                        LogUtil.info("PushUtils", alias + "");
                        LogUtil.info("PushUtils", tags + "");
                    }
                });
            } catch (Exception e)
            {

            }
        }
    }


    /**
     * @param srcSet     已有的Tag集合,为空时新建
     * @param cityId     当前城市的ID
     * @param appVersion app的版本号
     * @param channel    当前app的渠道号
     * @return
     */
    private Set<String> buildTagSet(Set<String> srcSet, String cityId, String appVersion, String channel)
    {
        Set<String> destSet = null;
        // A non-empty srcSet is changed in place and returned, so the caller's own set gains the
        // new tags.
        if (srcSet == null || srcSet.size() <= 0)
        {
            destSet = new HashSet<String>();
        } else
        {
            destSet = srcSet;
        }
        try
        {
            // 设置当前城市ID的Tag
            if (!StringUtil.isEmpty(cityId))
            {
                // Example: cityId "12" adds "cityId_12".
                destSet.add("cityId_" + cityId);
            }

            // 设置当前App的Tag
            if (!StringUtil.isEmpty(appVersion))
            {
                // String.replace treats its argument literally, not as a regex, so "4.5.1" becomes
                // "4_5_1".
                appVersion = appVersion.replace(".", "_");
                destSet.add(appVersion);
            }

            // 设置当前渠道的Tag
            if (!StringUtil.isEmpty(channel))
            {
                // Only this exact channel name is rewritten; any other channel is added unchanged.
                if ("0-maizuo".equals(channel))//因为有"-",所以刻意删除
                {
                    channel = "0_maizuo";
                }

                destSet.add(channel);
            }
        } catch (Exception e)
        {

        }

        return destSet;
    }


}
