/*
 * Serves as the public entry point over the report components, holding no state of its own. init
 * passes the config JSON to ReportFactory, and the data and class-list queries read the factory's
 * parsed list. Every event and lifecycle method forwards unchanged to Report, which resolves the
 * class name to a loaded instance. The expected order is init first, then event calls with a name
 * from the config. Events sent before init completes are silently dropped.
 */
package com.minozo.report;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YLReport {
    private static YLReport instance;
    public static YLReport getInstance() {
        if (instance == null) {
            instance = new YLReport();
        }
        return instance;
    }

    /**
     * 初始化
     * */
    public void init(String json, ReportListener listener) {
        ReportFactory.getInstance().init(json, listener);
    }


    /**
     * This returns the factory's stored map for the first entry matching className, or a new empty
     * map when nothing matches. It may return null when that entry had no data.
     */
    public HashMap<String,String> getReportData(String className) {
        return  ReportFactory.getInstance().getReportData(className);
    }


    /**
     * Names are listed in config order from the parsed list, not the instance map. The result can
     * therefore include null or empty names and classes that failed to instantiate. For example, a
     * config naming two classes where only one loads still yields both names. Callers can check
     * each with isSupportClass.
     */
    public List<String> getReportClassList() {
        List<String> reportClassList = new ArrayList<>();
        if (ReportFactory.getInstance().isSupportReport()) {
            Iterator<ReportParams> reportParamsIterator = ReportFactory.getInstance().getReportParamsList().iterator();
            while (reportParamsIterator.hasNext()) {
                ReportParams reportParams = reportParamsIterator.next();
                reportClassList.add(reportParams.getClassName());
            }
        }

        return reportClassList;
    }

    /**
     * 返回当前是否有填写包
     * */
    public boolean hasReport() {
        // This is true only if at least one configured class was actually instantiated.
        return Report.getInstance().hasReport();
    }


    /**
     * 首次打开游戏(激活)
     * */
    public void fistOpen(String className, Map<String, String> map) {
        Report.getInstance().fistOpen(className, map);
    }

    /**
     * 打开游戏(启动)
     * */
    public void open(String className, Map<String, String> map) {
        Report.getInstance().open(className, map);
    }

    /**
     * 用户注册
     * */
    public void register(String className, Map<String, String> map) {
        Report.getInstance().register(className, map);
    }


    /**
     * 用户登录
     * */
    public void login(String className, Map<String, String> map) {
        Report.getInstance().login(className, map);
    }


    /**
     * 充值订单
     * */
    public void order(String className, Map<String, String> map) {
        Report.getInstance().order(className, map);
    }

    /**
     * 支付
     * */
    public void pay(String className, boolean isSuccess, Map<String, String> map) {
        // The success flag is forwarded unchanged to the report.
        Report.getInstance().pay(className, isSuccess, map);
    }

    /**
     * 游戏创建角色
     * */
    public void createRole(String className, Map<String, String> map) {
        Report.getInstance().createRole(className, map);
    }

    /**
     * 其他事件
     * */
    public void other(String className, Map<String, String> map) {
        Report.getInstance().other(className, map);
    }

    /**
     * 退出登录
     * */
    public void logout(String className, Map<String, String> map) {
        Report.getInstance().logout(className, map);
    }

    /**
     * 当前小包是否支持
     * */
    public boolean isSupportClass(String className) {
        // Logs at debug level and returns false when no instance is loaded under this exact name.
        return Report.getInstance().isSupportClass(className);
    }


    //onCreate
    public void onCreate(String className, Activity activity) {
        // Only a report that is already loaded when this runs gets onCreate; a later init does not
        // replay it.
        Report.getInstance().onCreate(className, activity);
    }

    //onStart
    public void onStart(String className, Activity activity) {
        Report.getInstance().onStart(className, activity);
    }
    //onResume
    public void onResume(String className, Activity activity) {
        Report.getInstance().onResume(className, activity);
    }
    //onPause
    public void onPause(String className, Activity activity) {
        Report.getInstance().onPause(className, activity);
    }
    //onStop
    public void onStop(String className, Activity activity) {
        Report.getInstance().onStop(className, activity);
    }
    //onRestart
    public void onRestart(String className, Activity activity) {
        Report.getInstance().onRestart(className, activity);
    }
    //onDestroy
    public void onDestroy(String className, Activity activity) {
        Report.getInstance().onDestroy(className, activity);
    }
}
