package com.minozo.overseas.sdk.mvp.v;

/**
 * Adds the inputs for code binding.
 */
public interface BindView extends VerifyView {

    void showResult(String message);

    String getPhone3();

    String getCode();
}
