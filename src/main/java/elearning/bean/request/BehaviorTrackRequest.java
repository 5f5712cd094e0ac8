/*
 * Wraps a list of PageInfoUser behaviour items as the body of a behaviour-tracking request. The
 * constructor stores the given list reference without copying it, so later changes to that list
 * show through.
 */
package elearning.bean.request;

import elearning.qsjs.common.userbehavior.model.PageInfoUser;

import java.util.List;

public class BehaviorTrackRequest {
    private List<PageInfoUser> behaviorItems;

    public BehaviorTrackRequest(List<PageInfoUser> items){
        this.behaviorItems = items;
    }

    public List<PageInfoUser> getBehaviorItems() {
        return behaviorItems;
    }

    public void setBehaviorItems(List<PageInfoUser> behaviorItems) {
        this.behaviorItems = behaviorItems;
    }
}
