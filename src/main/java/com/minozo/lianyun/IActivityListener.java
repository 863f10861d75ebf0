/*
 * Lifecycle and result hooks of the host Activity; LYSDK forwards each matching call to the single
 * listener it holds, if one is set.
 */
package com.minozo.lianyun;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityListener {

    void onCreate();
    void onStart();
    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
    void onNewIntent(Intent intent);

    void onResume();
    void onPause();
    void onStop();
    void onDestroy();

}
