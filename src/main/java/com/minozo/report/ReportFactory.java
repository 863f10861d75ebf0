/*
 * Parses a JSON config into a list of ReportParams and instantiates each named IReport class by
 * reflection, keeping the instances in a map keyed by class name. init must run before Report can
 * dispatch anything. The parsed list also feeds getReportData and YLReport's class list. Both
 * reportParamsList and reportMap live on the singleton and are replaced as a whole on each
 * successful init.
 */
package com.minozo.report;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportFactory {
    private final static String TAG = "ReportFactory";

    private static ReportFactory instance;

    private List<ReportParams> reportParamsList;

    private Map<String, IReport> reportMap;

    public static ReportFactory getInstance() {
        if (instance == null) {
            instance = new ReportFactory();
        }
        return instance;
    }

    public Map<String, IReport> getReportMap() {
        return reportMap;
    }


    /**
     * 返回当前是否有填写包
     * */
    public boolean hasReport() {
        // A map that exists but holds no entries counts the same as no map, for example when every
        // configured class failed to load.
        if (null == reportMap || reportMap.size() <= 0) {
            Log.d("Report", "YLReport not has ");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化组件
     * @param json config文件数据
     * @param listener 初始化完成回调
     */
    public void init(String json, ReportListener listener) {
        Log.d(TAG, "json:" + json);
        try {
            // The expected shape is a JSON array of objects with className and data fields, for
            // example [{"className":"a.b.C","data":{"k":"v"}}]. If parsing throws, both fields
            // keep their previous values, which are null on the first call.
            reportParamsList = new Gson().fromJson(json, new TypeToken<List<ReportParams>>(){}.getType());
            reportMap = initComponent();
            // Runs after the map is built even when it ended up empty. A null listener throws
            // here; that exception is caught below, and the new map has already been stored by
            // then.
            listener.onSuccess();
        }catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"init Exception :"+e);
        }
    }


    /**
     * 初始化组件
     * @return Map<String,IReport>
     *
     */
    private Map<String, IReport>  initComponent(){
        Map<String, IReport> reportMap = new HashMap<>();
        // When Gson produced null or an empty list, an empty map is returned. hasReport then
        // reports false.
        if (!isSupportReport()) { //是否支持 组件
            Log.d(TAG,"initComponent: The config of bcsdk is not support report");
            return reportMap;
        }

        Log.d(TAG,"initComponent reportParamsList :"+reportParamsList);
        Iterator<ReportParams> reportParamsIterator = reportParamsList.iterator();
        while (reportParamsIterator.hasNext()) {
            ReportParams reportParams = reportParamsIterator.next();
            String className = reportParams.getClassName();
            // Entries with a null or empty className are skipped, so they never appear in the map.
            if (!TextUtils.isEmpty(className)) {
                try {
                    // The class needs an accessible no-argument constructor and must implement
                    // IReport; otherwise the exception is caught, logged and the entry skipped. If
                    // a class name appears twice, the later instance replaces the earlier one.
                    IReport report = (IReport) Class.forName(className).newInstance();
                    reportMap.put(className,report);
                    Log.d(TAG, "initComponent to :" + className);
                } catch (Exception e) {
                    Log.w(TAG, "initComponent Exception :" + e);
                }
            }
        }
        return reportMap;
    }


    /**
     * 是否支持组件
     *
     * @return boolean
     *
     */
    public boolean isSupportReport() {
        return reportParamsList != null && reportParamsList.size() > 0;
    }


    /**
     * 获取组件对应的数据
     *
     * @return HashMap<String,String>
     *
     */
    public HashMap<String,String> getReportData(String reportClassName) {
            // A null reportClassName throws when the list is non-empty.
            if (isSupportReport()) {
                Iterator<ReportParams> reportParamsIterator = reportParamsList.iterator();
                while (reportParamsIterator.hasNext()) {
                    ReportParams reportParams = reportParamsIterator.next();
                    // An entry with a null class name is passed over; the first matching entry wins.
                    if (reportClassName.equals(reportParams.getClassName())) {
                        // The entry's own map is returned, so changes made by the caller show up
                        // in later calls. It is null if that entry had no data field in the JSON.
                        return reportParams.getData();
                    }
                }
            }

        // A new empty map is returned when there is no config or no entry matches.
        return new HashMap<>();
    }

    public List<ReportParams> getReportParamsList() {
        return reportParamsList;
    }
}
