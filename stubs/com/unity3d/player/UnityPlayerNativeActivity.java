// Stand-in for the Unity engine's UnityPlayerNativeActivity: the activity the game runs in.
package com.unity3d.player;

/**
 * Empty: unlike Unity's, starts no game.
 */
public class UnityPlayerNativeActivity extends android.app.Activity {
}
