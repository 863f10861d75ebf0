/*
 * Callback that ReportFactory.init invokes after parsing and building reports without an
 * exception.
 */
package com.minozo.report;

public interface ReportListener {
        void onSuccess();
}
