/*
 * Reads configuration from the app's assets, either a whole text file as one string or the fixed
 * properties file as a string map. Both methods open a fresh stream on each call and log failures
 * instead of throwing. When reading fails they return an empty or partial result.
 */
package com.minozo.lianyun;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

class Constants {

    public static String getAssetConfigs(Context context, String filename) {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader bfr = null;
        StringBuilder configBuilder = new StringBuilder();

        try {
            is = context.getAssets().open(filename);
            isr = new InputStreamReader(is);
            bfr = new BufferedReader(isr);

            String str;
            // readLine strips line terminators, so lines are joined with no separator: a file with
            // the lines a=1 and b=2 yields a=1b=2.
            while((str = bfr.readLine()) != null) {
                configBuilder.append(str);
            }
        } catch (IOException e) {
            // On an I/O error the text read so far is kept, so the returned string may be empty or
            // truncated.
            Log.e("ThirdInit", "getAssetConfigs Exception filename=" + filename);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (isr != null) {
                    isr.close();
                }

                if (bfr != null) {
                    bfr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return configBuilder.toString();
    }

    public static Map<String, String> getAssetPropConfig(Context context) {
        HashMap<String, String> config = new HashMap();
        String filename = "yl_overseas_config.properties";
        InputStream is = null;

        try {
            is = context.getAssets().open(filename);
            Properties p = new Properties();
            // Properties.load reads the whole stream before the loop starts, so if it throws, the
            // loop never runs and the returned map stays empty rather than partly filled.
            p.load(is);
            Iterator<Entry<Object, Object>> iterator = p.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<Object, Object> entry = iterator.next();
                // Keys and values loaded from a stream by Properties are always Strings, so these
                // casts hold.
                config.put((String)entry.getKey(), (String)entry.getValue());
            }

            Log.i("ThirdInit", "getAssetPropConfig:" + config);
        } catch (Exception e) {
            Log.w("ThirdInit", "getAssetPropConfig File not exist");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Log.e("ThirdInit", "getAssetPropConfig:" + e.getMessage());
            }

        }

        return config;
    }
}
