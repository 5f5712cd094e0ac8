// Stand-in for FBReader's application core (org.geometerplus.zlibrary.core.application): the current view and its widget, actions by id, and popups by id of which one at a time is shown.
package org.geometerplus.zlibrary.core.application;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;

import java.util.HashMap;
import java.util.Map;

public abstract class ZLApplication {
    private static ZLApplication ourInstance;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    private volatile ZLView myView;
    private ZLViewWidget myViewWidget;
    private final Map<String, ZLAction> myIdToActionMap = new HashMap<>();
    private final Map<String, PopupPanel> myPopups = new HashMap<>();
    private PopupPanel myActivePopup;

    protected ZLApplication() {
        ourInstance = this;
    }

    protected final void setView(ZLView view) {
        myView = view;
    }

    public final ZLView getCurrentView() {
        return myView;
    }

    public final void setViewWidget(ZLViewWidget widget) {
        myViewWidget = widget;
    }

    public final ZLViewWidget getViewWidget() {
        return myViewWidget;
    }

    /** A later action with the same id replaces the earlier one. */
    public final void addAction(String actionId, ZLAction action) {
        myIdToActionMap.put(actionId, action);
    }

    /** Runs the action when there is one and it is visible now. */
    public final void runAction(String actionId, Object... params) {
        ZLAction action = myIdToActionMap.get(actionId);
        if (action != null && action.isVisible()) {
            action.run(params);
        }
    }

    public final PopupPanel getPopupById(String id) {
        return myPopups.get(id);
    }

    public final PopupPanel getActivePopup() {
        return myActivePopup;
    }

    /** Hides the popup shown now, if any, and shows this one. */
    public final void showPopup(String id) {
        hideActivePopup();
        myActivePopup = myPopups.get(id);
        if (myActivePopup != null) {
            myActivePopup.show_();
        }
    }

    public final void hideActivePopup() {
        if (myActivePopup != null) {
            PopupPanel popup = myActivePopup;
            myActivePopup = null;
            popup.hide_();
        }
    }

    public static abstract class ZLAction {
        public boolean isVisible() {
            return true;
        }

        protected abstract void run(Object... params);
    }

    /** A panel over the view; making one registers it with the application under its id. */
    public static abstract class PopupPanel {
        protected final ZLApplication Application;

        protected PopupPanel(ZLApplication application) {
            application.myPopups.put(getId(), this);
            Application = application;
        }

        abstract public String getId();

        abstract protected void update();

        abstract protected void show_();

        abstract protected void hide_();
    }
}
