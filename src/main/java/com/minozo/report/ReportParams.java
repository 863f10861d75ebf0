/*
 * Holds one config entry as filled by Gson: a report class name and its string data. A field is
 * null when the JSON omits it.
 */
package com.minozo.report;

import java.util.HashMap;

public class ReportParams{
    private String className;
    private HashMap<String,String> data;

    public String getClassName() {
        return className;
    }

    public HashMap<String,String> getData() {
        return data;
    }


    @Override
    public String toString() {
        return "ReportParams{" +
                "className='" + className + '\'' +
                ", data=" + data +
                '}';
    }
}
