package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.v.InfoView;

public class InfoPresenter<T extends InfoView> extends VerifyPresenter<T> {

    /**
     * Sends the email as the address for the inherited request.
     */
    public void sendMailCode() {
        sendMail(getView().getEmail());
    }
}
