/*
 * Full-screen class menu overlay that inflates its layout into itself and starts hidden. Each of
 * its three menu entries carries its MenuAction as the view tag, and one shared click handler
 * reads that tag, passes it to the registered listener, then closes the menu. show() and hide()
 * play a drop-down or drop-up animation on the inner container while toggling the overlay's own
 * visibility, and a tap on the overlay outside the entries also closes it.
 */
package elearning.qsjs.classlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.qsjs.R;

/**
 * 班级控制台菜单
 *
 */
public class ClassMenuView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout menuContainer;
    private TextView settingView;
    private TextView createCourseView;
    private TextView createStudentView;
    private OnMenuClickListener menuListener;

    public ClassMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.class_menu, this);
        // Hidden until show() is called, so adding the view to a layout does not open the menu.
        setVisibility(View.GONE);

        menuContainer = (LinearLayout) findViewById(R.id
                .class_menu_container);
        settingView = (TextView) findViewById(R.id.class_setting);
        createCourseView = (TextView) findViewById(R.id.creat_course);
        createStudentView = (TextView) findViewById(R.id.creat_student);
        settingView.setOnClickListener(this);
        createCourseView.setOnClickListener(this);
        createStudentView.setOnClickListener(this);
        // onClick casts the tag back to MenuAction, so any view wired to this handler must carry a
        // MenuAction tag.
        settingView.setTag(MenuAction.SETTING);
        createCourseView.setTag(MenuAction.CREATE_COURSE);
        createStudentView.setTag(MenuAction.CREATE_STUDENT);
        // Taps that fall on the overlay itself and not on a menu entry close the menu without
        // telling the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        menuListener = listener;
    }

    public void show() {
        Animation showAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.drop_down);
        menuContainer.startAnimation(showAnim);
        setVisibility(View.VISIBLE);

    }

    public void hide() {
        Animation hideAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.drop_up);
        menuContainer.startAnimation(hideAnim);
        setVisibility(View.GONE);
    }

    public boolean isMenuVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (menuListener != null) {
            // The menu closes after every entry click, whether or not a listener is set.
            menuListener.onMenuItemClick((MenuAction) v.getTag());
        }
        hide();
    }

    public static enum MenuAction {
        SETTING, CREATE_COURSE, CREATE_STUDENT, CREATE_SCHEDULE,

    }

    public interface OnMenuClickListener {
        void onMenuItemClick(MenuAction menuAction);
    }
}
