/*
 * Binds one courseware entry onto an existing row view that the owning fragment passes in: the
 * title, the colour and size by level, the spacing line, and an icon whose choice also sets the
 * icon's left margin. A tap on the row opens the entry through the fragment, but only for end
 * nodes. Entries with a content URL are marked as the selected courseware, and those whose URL
 * does not end in htm or html are also handed to the fragment to play. The LinearLayout itself
 * draws nothing and only drives the row it was given.
 */
package elearning.qsjs.classlist.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrario.libcommon.utils.ToastUtil;

import edu.www.qsjs.R;

import elearning.bean.response.ClassCourseResponse;
import elearning.qsjs.classlist.fragment.CourseWareFrag;

import java.util.Locale;

public class HlsVideoItemView extends LinearLayout {
    private ClassCourseResponse.Courseware courseware;
    private CourseWareFrag fragment;
    private View itemView;
    private ImageView iconView;
    private TextView titleView;
    private View spacingView;

    public HlsVideoItemView(CourseWareFrag fragment, View itemView, ClassCourseResponse.Courseware courseware) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.itemView = itemView;
        this.courseware = courseware;
        bindViews();
        bindClick();
    }

    protected void bindViews() {
        iconView = (ImageView) itemView.findViewById(R.id.courseware_padding);
        titleView = (TextView) itemView.findViewById(R.id.courseware_title);
        spacingView = itemView.findViewById(R.id.item_sapcing);

        titleView.setText(courseware.getName());
        // Level 0 is a top-level entry with its own colour and a visible spacing line above it;
        // every other level shares one colour and hides the spacing.
        titleView.setTextColor(getResources().getColor(courseware.getLevel() == 0 ? R.color
                .course_ware_level_zero : R.color.course_ware_level_other));
        spacingView.setVisibility(courseware.getLevel() == 0 ? View.VISIBLE : View.GONE);
        if (courseware.getLevel() > 1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // resId tracks which icon was chosen and stays 0 when none is. Levels 0 and 1 without a
        // content URL get their own level icon, and level 2 or deeper without a URL keeps 0, which
        // maps to the default video margin.
        int resId = 0;
        if (courseware.getLevel() < 2) {
            resId = resolveIconLevel(resId);
        }

        // Any entry with a content URL shows the video icon, whatever its level, and that replaces
        // any level icon chosen above.
        if (!TextUtils.isEmpty(courseware.getContentUrl())) {
            iconView.setImageResource(R.drawable.icon_video);
            resId = R.drawable.icon_video;
        }
        int leftPadding = getLeftPadding(resId);

        // The cast requires the icon's parent in the row layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.setMargins(leftPadding, 0, 0, 0);
        iconView.setLayoutParams(layoutParams);
    }

    private int getLeftPadding(int id) {
        int leftPadding;
        switch (id) {
            case R.drawable.course_ware_level_zero:
                leftPadding = getResources().getDimensionPixelSize(R.dimen.courseware_padding_left_level_zero);
                break;
            case R.drawable.course_ware_level_one:
                leftPadding = getResources().getDimensionPixelSize(R.dimen.courseware_padding_left_level_one);
                break;
            // Covers both the video icon and the no-icon case (resId 0). A level 1 entry with a
            // URL therefore uses the video margin.
            default:
                leftPadding = getResources().getDimensionPixelSize(R.dimen.courseware_padding_left_level_video);
                break;
        }
        return leftPadding;
    }

    private int resolveIconLevel(int id) {
        if (courseware.getLevel() == 0 && TextUtils.isEmpty(courseware.getContentUrl())) {
            iconView.setImageResource(R.drawable.course_ware_level_zero);
            id = R.drawable.course_ware_level_zero;
        } else if (courseware.getLevel() == 1 && TextUtils.isEmpty(courseware.getContentUrl())) {
            iconView.setImageResource(R.drawable.course_ware_level_one);
            id = R.drawable.course_ware_level_one;
        }
        return id;
    }

    public void bindClick() {
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseware();
            }
        });
    }

    public void highlightTitle() {
        titleView.setTextColor(getResources().getColor(R.color.course_resource_green));
    }

    public void openCourseware() {
        // Entries that are not end nodes ignore the tap. For end nodes an empty URL only shows a
        // toast. A URL ending in html or htm, in any case, is marked as selected but is not passed
        // to playCourseware, while any other URL is both selected and played.
        if (courseware.isIsEndNode()) {
            String urlStr = courseware.getContentUrl();
            if (TextUtils.isEmpty(urlStr)) {
                ToastUtil.toast(fragment.getActivity(), "暂无资源");
            } else {
                fragment.setSelectedCourseware(courseware);
                if (!urlStr.toLowerCase(Locale.getDefault()).endsWith("htm") && !urlStr.toLowerCase(Locale.getDefault())
                        .endsWith("html")) {
                    fragment.playCourseware(courseware);
                }
            }
        }
    }
}
