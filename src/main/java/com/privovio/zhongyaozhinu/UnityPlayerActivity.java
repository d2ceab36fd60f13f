/*
 * Empty subclass exposing Unity's native player activity under this package.
 */
package com.privovio.zhongyaozhinu;

import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
