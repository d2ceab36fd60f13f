package com.privovio.zhongyaozhinu;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
