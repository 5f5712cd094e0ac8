/*
 * Callback that receives a clicked live item view with its video model.
 */
package elearning.qsjs.live.listener;

import elearning.qsjs.live.model.BasicVideo;
import elearning.qsjs.live.view.LiveItemView;

public interface ItemClickListener {
    void onItemClick(LiveItemView childView, BasicVideo childPlayManager);
}
