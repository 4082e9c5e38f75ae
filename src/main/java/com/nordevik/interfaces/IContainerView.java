/*
 * Contract for a view hosted inside an activity. The activity forwards new intents, activity
 * results, key presses, permission results, resume, destroy and back presses to it, and the view
 * resolves resource ids by name and type.
 */
package com.nordevik.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

public interface IContainerView {
    void onNewIntent(Intent intent);
    void onResult(int requestCode, int resultCode, Intent data);
    boolean onKeyDown(int keyCode, KeyEvent event);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onResume();
    void onDestory();
    boolean onBackPressed();
    int getIdentifier(String name, String type);
}
