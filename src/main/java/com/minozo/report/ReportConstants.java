/*
 * Defines the parameter key names used in the event maps passed to reports, plus two lookup
 * helpers. getReportDebug reads a boolean flag from the application's manifest meta-data, and
 * isClassExist tests whether a class can be loaded by name.
 */
package com.minozo.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ReportConstants {
    private static final String REPORT_DEBUG = "YL_OVERSEAS_DEBUG";
    //设备唯一码
    public static final String DEVICE_ID = "deviceId";

    //应用事件名称
    public static final String EVENT = "event";
    //应用adjust事件
    public static final String EVENT_ADJUST = "event_adjust";
    //uid
    public static final String UID = "uid";
    //account_type
    public static final String ACCOUNT_TYPE = "account_type";
    //account
    public static final String ACCOUNT = "account";
    //服务器id
    public static final String SERVER_ID = "server_id";
    //服务器名称
    public static final String SERVER_NAME = "server_name";
    //角色id
    public static final String ROLE_ID = "role_id";
    //角色名称
    public static final String ROLE_NAME = "role_name";

    //角色等级
    public static final String ROLE_LEVEL = "role_level";
    //游戏方订单号(透传给cp服务器中,用于查询订单,请使用英文和数字)
    public static final String CP_ORDER_ID = "cp_order_id";
    //购买的商品ID
    public static final String GOODS_ID = "goods_id";
    //支付的金额
    public static final String AMOUNT = "amount";
    //货币类型：USD 美元...
    public static final String CURRENCY = "currency";
    //支付方式
    public static final String PAY_TYPE = "pay_type";
    //支付平台货币类型
    public static final String PAY_CURRENCY = "pay_currency";

    //订单号
    public static final String ORDER_ID = "order_id";

    /**
     * Returns false when the meta-data bundle is missing, because metaData is then null and the
     * resulting exception is caught. It also returns false when the key is absent, since
     * Bundle.getBoolean defaults to false.
     */
    public static boolean getReportDebug(Context activity) {
        boolean report = false;
        try {
            report = activity.getPackageManager()
                    .getApplicationInfo(
                            activity.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .getBoolean(REPORT_DEBUG);
        } catch (Exception e) {
            Log.e("ReportConstants", "getReportDebug Exception");
        }

        return report;
    }

    public static boolean isClassExist(String className) {
        try {
            // Class.forName also initializes the class, so its static initializers run here. Only
            // Exception subclasses are caught; linkage or initializer Errors still propagate to
            // the caller.
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
