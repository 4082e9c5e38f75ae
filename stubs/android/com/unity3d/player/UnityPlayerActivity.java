// Stand-in for Unity's UnityPlayerActivity (the Unity engine is a host program that is not here):
// a plain Activity, so that MainActivity runs as Android starts it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
