/*
 * Callback told which video the user selected.
 */
package elearning.qsjs.live.listener;

import elearning.qsjs.live.model.BasicVideo;

public interface VideoSelectListener {
    void onVideoSelected(BasicVideo video);
}
