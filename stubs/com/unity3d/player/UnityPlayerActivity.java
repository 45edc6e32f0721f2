package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayerActivity (not the real engine): a plain Activity base,
 * since the host activity only calls the framework's lifecycle methods on it.
 */
public class UnityPlayerActivity extends Activity {
}
