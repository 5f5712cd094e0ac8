/*
 * Popup panel for reading settings: a seek bar for screen brightness, buttons that shrink or
 * enlarge the font, and three wallpaper thumbnails. setPanelInfo must supply the activity and root
 * before the panel is shown, since show_ builds the views only when an activity is set. Font
 * clicks only set isFondChanged; page numbering and the cached layout for the book title are
 * rebuilt once, when the panel hides. Wallpaper clicks store the chosen image path in the color
 * profile and redraw the view.
 */
package org.geometerplus.android.fbreader;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ColorProfile;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.ui.android.R;

final class FontPopup extends ZLApplication.PopupPanel implements View.OnClickListener {
    final static String ID = "FontPopup";

    private final FBReaderApp myFBReader;
    private volatile FBReader myActivity;
    private volatile NavigationWindow myWindow;
    private volatile RelativeLayout myRoot;

    private TextView fontDecrease, fontIncrease;
    /**
     * Set by either font button and cleared in show_ and after hide_ rebuilds pages, so several
     * size changes cost one recompute.
     */
    boolean isFondChanged = false;
    private List<ImageView> imgViewList = new ArrayList<ImageView>();

    /**
     * Three parallel arrays indexed 0 to 2: wallpaper path, plain thumbnail and highlighted
     * thumbnail for the same color.
     */
    private String[] bgImgName = {"wallpapers/white.png", "wallpapers/yellow.png", "wallpapers/green.png"};
    private int[] bgImgId = {R.drawable.background_light_white, R.drawable.background_light_yellow, R.drawable.background_light_green};
    private int[] bgSelectImgId = {R.drawable.select_background_white, R.drawable.select_background_light_yellow, R.drawable.select_background_light_green};

    final ColorProfile profile = new ViewOptions().getColorProfile();

    FontPopup(FBReaderApp fbReader) {
        super(fbReader);
        myFBReader = fbReader;
    }

    public void setPanelInfo(FBReader activity, RelativeLayout root){
        myActivity = activity;
        myRoot = root;
    }

    public void runFont(){
        // Shows only when the panel is missing or gone; the thumbnail whose path equals the stored
        // wallpaper is then highlighted.
        if(myWindow == null || myWindow.getVisibility() == View.GONE){
            Application.showPopup(ID);
            setCurBgHide(false);
        }
    }

    private void createPanel(FBReader activity, RelativeLayout root) {
        // Views are inflated once per activity; a new activity instance inflates a fresh panel
        // into its root.
        if (myWindow != null && activity == myWindow.getContext()) {
            return;
        }

        activity.getLayoutInflater().inflate(R.layout.font_setting, root);

        myWindow = (NavigationWindow) root.findViewById(R.id.font_setting);

        SeekBar seekbar = (SeekBar) myWindow.findViewById(R.id.seekbar);
        // The bar starts at the current brightness and applies a new value only on release, not
        // while dragging.
        seekbar.setProgress(myFBReader.getViewWidget().getScreenBrightness());

        fontDecrease = (TextView) myWindow.findViewById(R.id.font_decrease);
        fontIncrease = (TextView) myWindow.findViewById(R.id.font_increase);

        // Rebuilt so the list holds only the newest panel's thumbnails, added in index order so
        // list position equals id.
        imgViewList = new ArrayList<ImageView>();
        setupImageview(R.id.bg_white, 0);
        setupImageview(R.id.bg_yellow, 1);
        setupImageview(R.id.bg_green, 2);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                myFBReader.getViewWidget().setScreenBrightness(seekBar.getProgress());
            }
        });

        fontDecrease.setOnClickListener(this);
        fontIncrease.setOnClickListener(this);
    }



    private void setupImageview(int key, int id) {
        ImageView imgView = (ImageView) myWindow.findViewById(key);
        imgView.setOnClickListener(this);
        // Replaces the layout id with the array index, so onClick and setCurBgHide can index the
        // arrays and imgViewList by getId; the order of setupImageview calls must match these
        // indices.
        imgView.setId(id);

        imgViewList.add(imgView);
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
        if (myWindow != null)
            myWindow.show();
        isFondChanged = false;
    }

    @Override
    protected void hide_() {
        // Example: two increase clicks set the flag once, so hiding clears the title's cache and
        // recomputes page numbers a single time.
        if(isFondChanged){
            myFBReader.getTextView().initializePageNumber();
            ZLView.clearCache(myFBReader.Model.Book.getTitle());
            isFondChanged = false;
            myFBReader.getTextView().computePageNumber();
        }
        if (myWindow != null)
            myWindow.hide();
    }

    @Override
    public void onClick(View view) {
        if (view == fontDecrease) {
            myFBReader.runAction("decreaseFont");
            isFondChanged = true;
        } else if (view == fontIncrease) {
            myFBReader.runAction("increaseFont");
            isFondChanged = true;
        }  else {
            // Resets the previously selected thumbnail to its plain image before highlighting the
            // clicked one.
            setCurBgHide(true);
            imgViewList.get(view.getId()).setImageResource(bgSelectImgId[view.getId()]);
            if (view.getId() == 3) {
                myFBReader.runAction("night");
            } else {
                myFBReader.runAction("day");
            }

            profile.WallpaperOption.setValue(bgImgName[view.getId()]);

            myFBReader.getViewWidget().reset();
            myFBReader.getViewWidget().repaint();
        }

    }

    /**
     * With true the thumbnail matching the stored wallpaper path gets its plain image, with false
     * its highlighted one; other thumbnails are left as they are.
     */
    private void setCurBgHide(boolean v){
        for (ImageView imgView : imgViewList) {
            if(bgImgName[imgView.getId()].equals(profile.WallpaperOption.getValue())) {
                if(v)
                    imgView.setImageResource(bgImgId[imgView.getId()]);
                else
                    imgView.setImageResource(bgSelectImgId[imgView.getId()]);
            }
        }
    }
}
