// Stand-in for the cloudrtc audio/video engine (native, not served). Plain: it keeps the state the
// SDK sets (channels, camera, observer) and moves no media.
package com.cloudrtc.mediaengine;

import android.content.Context;

public class Engine {
    /** The native engine loads its codecs here; there is nothing to load in the stand-in. */
    public void register(Context context) {
    }
}
