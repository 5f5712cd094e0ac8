// Stand-in for the PLDroid player SDK (com.pili.pldroid.player.widget): the video view drawn on a SurfaceView; all behaviour is in PLBaseVideoView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PLVideoView extends PLBaseVideoView {
    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
