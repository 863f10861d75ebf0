package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.v.InfoView;

public class InfoPresenter<T extends InfoView> extends VerifyPresenter<T> {

    /**
     * Sends the second phone as the number for the inherited request.
     */
    public void sendCode() {
        sendCode(getView().getPhone2());
    }
}
