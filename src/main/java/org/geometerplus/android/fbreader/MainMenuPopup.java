/*
 * Reader main menu split into a top bar (back, search, bookmark) and a bottom bar (contents, font,
 * navigation, day/night), both built once per activity and added to the root layout. Each button
 * carries its action name as a view tag, and one shared listener passes that tag to runAction.
 * While shown, the window is forced out of full screen, and the top bar is pushed down by the
 * status bar height.
 */
package org.geometerplus.android.fbreader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.geometerplus.fbreader.fbreader.BookmarkHighlighting;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextHighlighting;
import org.geometerplus.zlibrary.ui.android.R;

final class MainMenuPopup extends ZLApplication.PopupPanel {
    final static String ID = "MainMenuPopup";

    private final FBReaderApp myFBReader;
    private ImageView day_night;

    private volatile FBReader myActivity;
    private volatile NavigationWindow myWindow, myWindowTop;
    private volatile RelativeLayout myRoot;

    MainMenuPopup(FBReaderApp fbReader) {
        super(fbReader);
        myFBReader = fbReader;
    }

    public void setPanelInfo(FBReader activity, RelativeLayout root) {
        myActivity = activity;
        myRoot = root;
    }

    public void showMainMenu() {
        // Acts as a toggle: a tap while hidden either shows this menu or, if another popup is
        // open, only closes that one; a tap while shown hides it.
        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            if(Application.getActivePopup() == null)
                Application.showPopup(ID);
            else
                Application.hideActivePopup();
        } else {
            Application.hideActivePopup();
        }
    }

    private void createPanel(final FBReader activity, RelativeLayout root) {
        if (myWindow != null && activity == myWindow.getContext()) {
            return;
        }

        //底部主菜单
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, so placement comes from the LayoutParams given when the bars
        // are added to the root below.
        View view = inflater.inflate(R.layout.bottom_main_menu, null);
        myWindow = (NavigationWindow) view.findViewById(R.id.bottom_main_menu);

        ImageView catalogue = (ImageView) myWindow.findViewById(R.id.catalogue);
        catalogue.setTag("toc");
        ImageView font = (ImageView) myWindow.findViewById(R.id.font);
        font.setTag("font");
        ImageView schedule = (ImageView) myWindow.findViewById(R.id.schedule);
        schedule.setTag("navigate");
        day_night = (ImageView) myWindow.findViewById(R.id.day_night);
        // The initial icon follows the stored profile: "defaultLight" gives the day icon and tag,
        // any other name the night ones.
        setDayNightImg(myFBReader.ViewOptions.ColorProfileName.getValue().equals("defaultLight"));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icon and tag flip before the action runs, so the tag names the action taken: a
                // tag of "day" becomes "night" and runs the night action, and the reverse.
                if(v == day_night)
                    setDayNightImg(day_night.getTag() == "night");
                myFBReader.runAction((String)v.getTag());
            }
        };

        day_night.setOnClickListener(onClickListener);
        catalogue.setOnClickListener(onClickListener);
        font.setOnClickListener(onClickListener);
        schedule.setOnClickListener(onClickListener);

        //顶部主菜单
        view = inflater.inflate(R.layout.top_main_menu, null);
        myWindowTop = (NavigationWindow) view.findViewById(R.id.top_main_menu);
        ImageView back = (ImageView) myWindowTop.findViewById(R.id.back);
        back.setTag("cancelMenu");
        back.setOnClickListener(onClickListener);
        ImageView search = (ImageView) myWindowTop.findViewById(R.id.search);
        search.setTag("search");
        search.setOnClickListener(onClickListener);

        RelativeLayout.LayoutParams topParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // A top margin of the status bar height keeps the top bar below the status bar that show_
        // makes visible; it is 0 if the lookup fails.
        topParam.setMargins(0, getStatusBarHeight(), 0, 0);
        RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        root.addView(myWindowTop, topParam);
        root.addView(myWindow, bottomParam);
    }

    private void setDayNightImg(boolean day){
        day_night.setImageResource(day ? R.drawable.day : R.drawable.mode);
        day_night.setTag(day ? "day" : "night");
    }

    /**
     * Reads the framework's internal status_bar_height resource id by reflection and converts it
     * to pixels with the top bar's resources, so myWindowTop must exist first; any failure is
     * logged and yields 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = myWindowTop.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when the text view has a bookmark highlight whose bookmark has no note text; highlights
     * carrying notes do not count.
     */
    private boolean isLabeled() {
        List<ZLTextHighlighting> hilites= myFBReader.getTextView().hilites;
        if(hilites == null || hilites.size() == 0)
            return false;

        for(ZLTextHighlighting hl : hilites){
            if(hl instanceof BookmarkHighlighting && ((BookmarkHighlighting)hl).Bookmark.getNoteText() == null)
                return true;
        }
        return false;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {

    }

    @Override
    protected void show_() {
        if(myActivity != null)
            createPanel(myActivity, myRoot);
        if (myWindow != null) {
            // FLAG_FORCE_NOT_FULLSCREEN stays set only while the menu is visible; hide_ clears it.
            myActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            myWindow.show();
            myWindowTop.show();
        }
        showLabel();
    }

    /**
     * Refreshed on every show: an existing plain bookmark shows the label selected with no
     * listener; otherwise a click selects it, disables further clicks and runs the bookmarks
     * action.
     */
    private void showLabel(){
        final ImageView label = (ImageView) myWindowTop.findViewById(R.id.label);
        if(isLabeled()){
            label.setImageResource(R.drawable.select_bookmark);
            label.setOnClickListener(null);
        }else{
            label.setImageResource(R.drawable.unselect_bookmark);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    label.setImageResource(R.drawable.select_bookmark);
                    label.setClickable(false);
                    myFBReader.runAction("bookmarks");
                }
            });
        }
    }

    @Override
    protected void hide_() {
        if (myWindow != null) {
            myWindow.hide();
            myWindowTop.hide();
        }
        myActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
