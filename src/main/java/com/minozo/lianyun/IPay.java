/*
 * Payment component contract: start a payment and expose payment parameters as a string map.
 */
package com.minozo.lianyun;

import java.util.Map;

public interface IPay {

    public void pay(final PayParams params);

    public Map<String, String> getPayParam();

}
