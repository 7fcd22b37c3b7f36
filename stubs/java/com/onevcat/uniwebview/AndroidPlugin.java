// Stand-in for UniWebView's activity, another Unity plug-in that is not rebuilt here.
package com.onevcat.uniwebview;

import com.unity3d.player.UnityPlayerActivity;

public class AndroidPlugin extends UnityPlayerActivity {
}
