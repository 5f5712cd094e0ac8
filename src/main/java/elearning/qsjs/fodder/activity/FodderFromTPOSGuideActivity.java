/*
 * Shows a static guide screen, giving BasicActivity only a fixed title string and the
 * activity_guide_from_tpos layout, with nothing added in onCreate.
 */
package elearning.qsjs.fodder.activity;

import android.os.Bundle;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicActivity;

public class FodderFromTPOSGuideActivity extends BasicActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected String getTitleText()
    {
        return "素材库";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_guide_from_tpos;
    }
}
