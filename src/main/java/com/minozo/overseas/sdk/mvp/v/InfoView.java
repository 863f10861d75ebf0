package com.minozo.overseas.sdk.mvp.v;

public interface InfoView extends VerifyView {

    /**
     * Used as the address for sending codes.
     */
    String getEmail();
}
