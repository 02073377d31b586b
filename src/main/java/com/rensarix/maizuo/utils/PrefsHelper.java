/*
 * Stores and reads app settings in SharedPreferences, including a session key kept encrypted
 * through CipherUtils. Each put method stages a value on one lazily created editor, and nothing is
 * persisted until commit is called. The static getters read from any SharedPreferences passed in
 * and return the caller's default when that object is null or the key is empty. saveUser combines
 * these: it writes or clears the login pair, updates the HTTP token and the reporting user ids,
 * then commits.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.baselibrary.base.encryption.CipherUtils;
import com.rensarix.baselibrary.http.httpHead.HttpHeadUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class PrefsHelper
{
    /**
     * Set only by the Context constructor; ensureEditor then opens the private "Common" file from
     * it.
     */
    private Context context;
    /**
     * Either passed in directly or filled in by ensureEditor from the context on the first write.
     */
    private SharedPreferences preferences;
    /**
     * One editor per helper, so puts from several calls accumulate until commit.
     */
    private SharedPreferences.Editor editor;

    public PrefsHelper(Context context)
    {
        this.context = context;
    }

    public PrefsHelper(SharedPreferences preferences)
    {
        this.preferences = preferences;
    }

    /**
     * Creates the editor once and caches it. Given a preferences object, it edits that object;
     * given only a context, it first opens "Common" in private mode. If neither is set, or edit
     * throws, the exception is swallowed and null is returned, which every caller checks before
     * use.
     */
    private SharedPreferences.Editor ensureEditor()
    {
        try
        {
            if (editor == null)
            {
                if (context == null && preferences != null)
                {
                    editor = preferences.edit();
                } else if (context == null && preferences != null)
                {
                    editor = preferences.edit();
                } else if (context != null && preferences == null)
                {
                    preferences = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                }
            }
        } catch (Exception e)
        {

        }

        return editor;
    }

    /**
     * 放入Boolean型数据到配置文件
     *
     * @param key   key
     * @param value value
     */
    public void putBoolean(String key, boolean value)
    {
        // An empty key is ignored rather than written, here and in every other put method.
        if (!StringUtil.isEmpty(key))
        {
            ensureEditor();
            if (editor != null)
            {
                // Only staged on the editor; the value is lost unless commit is called afterwards.
                editor.putBoolean(key, value);
            }
        }
    }

    /**
     * 放入String型数据到配置文件
     *
     * @param key
     * @param value
     */
    public void putString(String key, String value)
    {
        if (!StringUtil.isEmpty(key))
        {
            ensureEditor();
            if (editor != null)
            {
                editor.putString(key, value);
            }
        }
    }

    /**
     * 放入整形型数据到配置文件
     *
     * @param key   key
     * @param value value
     */
    public void putInt(String key, int value)
    {
        if (!StringUtil.isEmpty(key))
        {
            ensureEditor();
            if (editor != null)
            {
                editor.putInt(key, value);
            }
        }
    }

    /**
     * 放入长整形数据到配置文件
     *
     * @param key   key
     * @param value value
     */
    public void putLong(String key, long value)
    {
        if (!StringUtil.isEmpty(key))
        {
            ensureEditor();
            if (editor != null)
            {
                editor.putLong(key, value);
            }
        }
    }

    /**
     * 提交编辑的配置信息(commit)
     */
    public void commit()
    {
        ensureEditor();
        if (editor != null)
        {
            // Writes synchronously on the calling thread, and the boolean result is not passed on.
            editor.commit();
        }
    }

    /**
     * 获取配置文件中的Boolean型数据
     *
     * @param preferences
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(SharedPreferences preferences, String key, Boolean defaultValue)
    {
        // A null preferences object or an empty key returns defaultValue without reading, so a
        // missing store reads as unset.
        if (preferences != null && !StringUtil.isEmpty(key))
        {
            return preferences.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * 获取配置文件中的整形数据
     *
     * @param preferences  SharedPreferences对象, 用于读取
     * @param key          key
     * @param defaultValue defaultValue
     * @return
     */
    public static int getInt(SharedPreferences preferences, String key, int defaultValue)
    {
        if (preferences != null && !StringUtil.isEmpty(key))
        {
            return preferences.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * 获取配置文件中的长整形数据
     *
     * @param preferences  SharedPreferences对象, 用于读取
     * @param key          key
     * @param defaultValue defaultValue
     * @return
     */
    public static long getLong(SharedPreferences preferences, String key, int defaultValue)
    {
        if (preferences != null && !StringUtil.isEmpty(key))
        {
            // The int default is widened to long, so a default of 0 comes back as 0L.
            return preferences.getLong(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * 获取配置文件中的字符串类型数据
     *
     * @param preferences  SharedPreferences对象, 用于读取
     * @param key          key
     * @param defaultValue defaultValue
     * @return
     */
    public static String getString(SharedPreferences preferences, String key, String defaultValue)
    {
        if (preferences != null && !StringUtil.isEmpty(key))
        {
            return preferences.getString(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * If CipherUtils.encrypt throws, the unencrypted value is staged under the same key instead. A
     * later read must therefore cope with either form, and commit is still required.
     */
    public void putEncryptedString(String key, String value)
    {
        if (!StringUtil.isEmpty(key))
        {
            try
            {
                putString(key, CipherUtils.encrypt(value, null));
            } catch (Exception e)
            {
                putString(key, value);
            }

        }
    }

    /**
     * 获取配置文件中的字符串类型数据
     *
     * @param preferences  SharedPreferences对象, 用于读取
     * @param key          key
     * @param defaultValue defaultValue
     * @return
     */
    public static String getEncryptedString(SharedPreferences preferences, String key, String defaultValue)
    {
        // defaultValue is reused to hold the stored text. A missing key therefore falls through to
        // decrypting the caller's own default when that default is non-empty.
        if (preferences != null && !StringUtil.isEmpty(key))
        {
            try
            {
                defaultValue = preferences.getString(key, defaultValue);
            } catch (Exception e)
            {
                // A read that throws, such as a non-string value under this key, returns null
                // rather than the default.
                defaultValue = null;
                return defaultValue;
            }
            try
            {
                if (!StringUtil.isEmpty(defaultValue))
                {
                    // If decryption throws, the empty catch below keeps the stored text, so the
                    // raw stored string is returned.
                    defaultValue = CipherUtils.decrypt(defaultValue, null);
                }
            } catch (Exception e)
            {

            }
        }

        return defaultValue;
    }

    /**
     * 保存用户
     *
     * @param userId
     * @param sessionKey
     */
    public void saveUser(String userId, String sessionKey)
    {
        try
        {
            // Reporting ids are set before the check below, so an empty userId is passed on as
            // well.
            GrowingIOUtils.setUserId(userId);
            CrashReport.setUserId(userId);
            // Both values are required; if either is empty, the stored pair and the HTTP token are
            // all cleared.
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey))
            {
                putString("userId", "");
                putEncryptedString("sessionKey", "");
                HttpHeadUtils.getInstance().updateToken(null, null);
            } else
            {
                putString("userId", userId);
                putEncryptedString("sessionKey", sessionKey);
                HttpHeadUtils.getInstance().updateToken(userId, sessionKey);
                MobclickAgent.onProfileSignIn(userId);
            }

            this.commit();
        } catch (Exception e)
        {
            // Any failure clears the in-memory token, while values already staged stay on the
            // editor until a later commit.
            HttpHeadUtils.getInstance().updateToken(null, null);
        }
    }
}
