// Stand-in for Unity's UnityPlayer, which the Unity host provides at run time and which is not
// rebuilt here: it holds only the activity that the host sets before it calls the plugins.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
