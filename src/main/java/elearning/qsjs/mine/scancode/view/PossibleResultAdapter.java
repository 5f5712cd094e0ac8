/*
 * Forwards each candidate point reported by the ZXing decoder to the ViewfinderView it was built
 * with, which keeps the point under a lock until its next draw.
 */
package elearning.qsjs.mine.scancode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class PossibleResultAdapter implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public PossibleResultAdapter(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResult(point);
    }

}
