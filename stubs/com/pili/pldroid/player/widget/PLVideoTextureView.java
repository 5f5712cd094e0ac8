// Stand-in for the PLDroid player SDK (com.pili.pldroid.player.widget): the video view drawn on a TextureView; all behaviour is in PLBaseVideoView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PLVideoTextureView extends PLBaseVideoView {
    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
