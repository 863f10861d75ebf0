package com.qk.plugin.customservice.view;

import android.app.Activity;

/**
 * The screen a customer-service notification opens (declared in the manifest); the code holds no
 * chat logic, so it is a plain Activity.
 */
public class ChatActivity extends Activity {
}
