/*
 * Contract for a component that runs SDK initialisation through initSDK.
 */
package com.minozo.lianyun;

public interface IInit {

    public void initSDK();

}
