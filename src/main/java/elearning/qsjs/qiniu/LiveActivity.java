/*
 * Hosts a PlayLiveFragment in the player container, shown full screen with the screen kept on, and
 * hands it the bundle stored in the intent under video_bundle_tag. A new fragment is created only
 * when none survives recreation, and finish releases its video before the activity closes.
 */
package elearning.qsjs.qiniu;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BaseActivity;

public class LiveActivity extends BaseActivity {

    private PlayLiveFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_view;
    }


    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky mode and hidden navigation need API 19 or later.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After recreation the fragment manager has already restored the fragment, so reusing it
        // avoids adding a second player.
        if (savedInstanceState != null) {
            fragment = (PlayLiveFragment) getSupportFragmentManager().findFragmentById(R.id.player_container);
        }
        if (fragment == null) {
            addPlayerFragment();
        }
    }

    private void addPlayerFragment() {
        fragment = new PlayLiveFragment();
        Bundle bundle = getIntent().getBundleExtra("video_bundle_tag");
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = R.id.player_container;
        transaction.add(containerId, fragment);
        transaction.commit();
    }


    @Override
    public void finish() {
        if (fragment != null) {
            fragment.releaseVideo();
            fragment = null;
        }
        super.finish();
    }
}
