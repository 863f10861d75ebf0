/*
 * Routes each game event and Activity lifecycle callback to the IReport instance that
 * ReportFactory registered under a given class name. Every dispatch method first resolves the
 * report through getReport and does nothing when the result is null. So calls made before
 * ReportFactory.init has built its map, or made with a name that was never loaded, are dropped
 * without error. Report keeps no state of its own beyond its lazily created singleton; the report
 * instances and their map belong to ReportFactory.
 */
package com.minozo.report;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class Report {

    private static Report instance;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static Report getInstance() {
        if (instance == null) {
            instance = new Report();
        }
        return instance;
    }

    /**
     * 通过类名获取report对象
     *
     * @return IReport
     * */
    public IReport getReport(String className){
        // hasReport is false while the factory map is still null, before init, or empty. This
        // guard keeps get from being called on a null map.
        if (!hasReport()) {
            return null;
        }

        // The key must match, character for character, the className string from the config JSON,
        // because initComponent used that string as the map key. A configured class that failed to
        // instantiate has no entry, and a null className finds nothing since no null key is ever
        // inserted, so both return null.
        return ReportFactory.getInstance().getReportMap().get(className);
    }

    /**
     * 返回当前是否有填写包
     * */
    public boolean hasReport() {
        return ReportFactory.getInstance().hasReport();
    }

    /**
     * 首次打开游戏(激活)
     * */
    public void fistOpen(String className, Map<String, String> map) {
        // The same lookup-then-null-check pattern repeats in every event and lifecycle method
        // below; the map argument is handed to the report untouched, including when it is null or
        // empty.
        IReport report = getReport(className);
        if (null != report) {
            report.fistOpen(map);
        }
    }

    /**
     * 打开游戏(启动)
     * */
    public void open(String className, Map<String, String> map) {
        IReport report = getReport(className);
        if (null != report) {
            report.open(map);
        }
    }

    /**
     * 用户注册
     * */
    public void register(String className, Map<String, String> map) {
        IReport report = getReport(className);
        if (null != report) {
            report.register(map);
        }
    }


    /**
     * 用户登录
     * */
    public void login(String className, Map<String, String> map) {
        IReport report = getReport(className);
        if (null != report) {
            report.login(map);
        }
    }


    /**
     * 充值订单
     * */
    public void order(String className, Map<String, String> map) {
        IReport report = getReport(className);
        if (null != report) {
            report.order(map);
        }
    }

    /**
     * 支付
     * */
    public void pay(String className, boolean isSuccess, Map<String, String> map) {
        // isSuccess is passed through unchanged; deciding what counts as a success is
        // left to the caller.
        IReport report = getReport(className);
        if (null != report) {
            report.pay(isSuccess, map);
        }
    }

    /**
     * 游戏创建角色
     * */
    public void createRole(String className, Map<String, String> map) {
        IReport report = getReport(className);
        if (null != report) {
            report.createRole(map);
        }
    }

    /**
     * 其他事件
     * */
    public void other(String className, Map<String, String> map) {
        IReport report = getReport(className);
        if (null != report) {
            report.other(map);
        }
    }

    /**
     * 退出登录
     * */
    public void logout(String className, Map<String, String> map) {
        IReport report = getReport(className);
        if (null != report) {
            report.logout(map);
        }
    }

    /**
     * 当前小包是否支持
     * */
    public boolean isSupportClass(String className) {
        // Support means only that an instance exists in the factory map for this exact name. It
        // does not check the report's own isSupport method.
        boolean isSupportCls = getReport(className) != null;
        if (!isSupportCls) {
             // A null className is logged as the text "null" by string concatenation.
             Log.d("Report", className + " report is null.....  ");
        }

        return isSupportCls;
    }

    //onCreate
    public void onCreate(String className, Activity activity) {
        // Lifecycle calls reach a report only if its name resolves at the moment of the call. A
        // report created by init after onCreate or onStart has already run never receives those
        // earlier callbacks.
        IReport report = getReport(className);
        if (null != report) {
            report.onCreate(activity);
        }
    }

    //onStart
    public void onStart(String className, Activity activity) {
        IReport report = getReport(className);
        if (null != report) {
            report.onStart(activity);
        }
    }
    //onResume
    public void onResume(String className, Activity activity) {
        IReport report = getReport(className);
        if (null != report) {
            report.onResume(activity);
        }
    }
    //onPause
    public void onPause(String className, Activity activity) {
        IReport report = getReport(className);
        if (null != report) {
            report.onPause(activity);
        }
    }
    //onStop
    public void onStop(String className, Activity activity) {
        IReport report = getReport(className);
        if (null != report) {
            report.onStop(activity);
        }
    }
    //onRestart
    public void onRestart(String className, Activity activity) {
        IReport report = getReport(className);
        if (null != report) {
            report.onRestart(activity);
        }
    }
    //onDestroy
    public void onDestroy(String className, Activity activity) {
        IReport report = getReport(className);
        if (null != report) {
            report.onDestroy(activity);
        }
    }
}
