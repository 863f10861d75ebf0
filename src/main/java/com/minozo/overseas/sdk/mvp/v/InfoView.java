package com.minozo.overseas.sdk.mvp.v;

public interface InfoView extends VerifyView {

    /**
     * Used as the number for sending codes.
     */
    String getPhone2();
}
