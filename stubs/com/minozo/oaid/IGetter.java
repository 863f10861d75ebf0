// Stand-in for the OAID reader's result callback (com.minozo.oaid).
package com.minozo.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
