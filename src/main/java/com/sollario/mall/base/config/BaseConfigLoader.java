/*
 * Loads a JSON config of a given type, preferring a downloaded file and falling back to a bundled
 * asset. A subclass supplies the downloaded file's path through getFilePath and stores it through
 * updatePath; the base versions have no path, so only the asset is read. Assets are used whenever
 * there is no path, the file is missing or empty, or reading or parsing fails. deleteDownloadFile
 * clears the stored path and removes the file.
 */
package com.sollario.mall.base.config;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BaseConfigLoader {
    private SharedPrefHelper helper;
    /**
     * Created on the first call with that call's context; later calls reuse it whatever context
     * they pass.
     */
    protected SharedPrefHelper getHelper(Context context)
    {
        if(helper == null)
        {
            helper = new SharedPrefHelper(context);
        }
        return helper;
    }

    /**
     * Null or empty means there is no downloaded file, so loadConfig goes straight to the assets.
     */
    protected String getFilePath(Context context)
    {
        return null;
    }

    protected void updatePath(Context context,String filePath)
    {

    }

    public void deleteDownloadFile(Context context)
    {
        try {
            // The stored path is set to "" before the file is removed, so a later loadConfig reads
            // the assets even if the delete fails.
            updatePath(context, "");
            String path = getFilePath(context);
            if(!StringUtils.isEmpty(path)) {
                File file = new File(path);
                if(file != null && file.isFile() && file.exists())
                {
                    file.delete();
                }
            }
        }catch (Exception e)
        {
            // Failures are only logged; the caller is never told that nothing was deleted.
            Logger.error("CfgBase","deleteDownLoadFile  : " + e.getMessage());
        }
    }

    /**
     * Returns null only when the asset cannot be read or parsed, or is empty.
     */
    protected <T> T loadConfig(Context context, String assetsFileName, Class<T> type)
    {
        Logger.info("CfgBase","LoadConfigFile   " + assetsFileName);
        try {

            String fileName = getFilePath(context);
            if(StringUtils.isEmpty(fileName))
            {
                return loadConfigFromAssets(context, assetsFileName, type);
            }else {
                return loadConfigFromFile(context, fileName,assetsFileName, type);
            }
        }catch (Exception e)
        {
            Logger.error("CfgBase","LoadConfigFile  : 文件读取错误!");
            // Covers exceptions thrown by a subclass's getFilePath.
            return loadConfigFromAssets(context, assetsFileName, type);
        }
    }

    private <T> T loadConfigFromFile(Context context, String fileName,String assetsFileName ,Class<T> type)
    {
        Logger.info("CfgBase","LoadConfigFile_downLoad");
        StringBuilder jsonBuilder = new StringBuilder();
        try {
            File file = new File(fileName);
            if(file != null && file.isFile() && file.exists())
            {
                try (InputStreamReader input = new InputStreamReader(new FileInputStream(file), "utf-8");
                     BufferedReader br = new BufferedReader(input)) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without separators, so the file's line breaks are
                        // dropped before parsing.
                        jsonBuilder.append(line);
                    }
                }

                String jsonString = jsonBuilder.toString();
                if(!StringUtils.isEmpty(jsonString))
                {
                    // A parse failure here is caught below, and the asset is used instead of the
                    // downloaded file.
                    return GsonUtils.fromJson(jsonString, type);
                }else {
                    return loadConfigFromAssets(context, assetsFileName, type);
                }
            }
            else
            {
                return loadConfigFromAssets(context, assetsFileName, type);
            }
        }catch (Exception e)
        {
            Logger.error("CfgBase","LoadConfigFile_downLoad  : 文件读取错误!");
            return loadConfigFromAssets(context, assetsFileName, type);
        }
    }

    private <T> T loadConfigFromAssets(Context context, String fileName, Class<T> type)
    {
        Logger.info("CfgBase","LoadConfigFile_Assets");
        InputStream input;
        StringBuilder jsonBuilder = new StringBuilder();
        try {
            input = context.getAssets().open(fileName);
            try (InputStream assetStream = input) {
                InputStreamReader reader = new InputStreamReader(assetStream, "utf-8");
                BufferedReader br = new BufferedReader(reader);
                String line;
                while ((line = br.readLine()) != null) {
                    jsonBuilder.append(line);
                }
            }

            String jsonString = jsonBuilder.toString();
            if(!StringUtils.isEmpty(jsonString))
            {
                return GsonUtils.fromJson(jsonString, type);
            }
        }catch (Exception e)
        {
            Logger.error("CfgBase","LoadConfigFile_Assets  : 文件读取错误!");
        }
        // Null when the asset is missing, empty or unparsable.
        return null;
    }
}
