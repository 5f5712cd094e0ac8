/*
 * Callback for the live screen: one method for a date item selected in a date view, one for a
 * chosen video.
 */
package elearning.qsjs.classlist.callback;

import elearning.qsjs.live.model.BasicVideo;
import elearning.qsjs.live.view.LiveDateView;
import elearning.qsjs.live.view.LiveItemView;

/**
 * 直播页面点击事件的Listener
 */

public interface LiveItemListener {

    void onDateItemSelected(LiveDateView dateView, LiveItemView itemView);
    void onVideoSelected(BasicVideo video);

}
