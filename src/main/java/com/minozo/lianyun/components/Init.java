/*
 * A lazily created singleton that asks ComponentFactory for the channel's init component of type
 * LYSDK.TYPE_INIT and forwards initSDK to it. Until init() has run, hasThirdInit is false and
 * initSDK does nothing, so init() must come first.
 */
package com.minozo.lianyun.components;

import com.minozo.lianyun.ComponentFactory;
import com.minozo.lianyun.IInit;
import com.minozo.lianyun.LYSDK;

/**
 * Holds the channel's init component (type 3); without one the SDK runs its own start-up.
 */
public class Init {

    private static Init instance;
    private IInit initComponent;

    public static Init getInstance() {
        if (instance == null) {
            instance = new Init();
        }
        return instance;
    }

    public void init() {
        this.initComponent = (IInit) ComponentFactory.getInstance().initComponent(LYSDK.TYPE_INIT);
    }

    public boolean hasThirdInit() {
        return this.initComponent != null;
    }

    public void initSDK() {
        if (this.initComponent != null) {
            this.initComponent.initSDK();
        }
    }
}
