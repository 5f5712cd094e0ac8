/*
 * Ties an image URL to a Handler that receives a message whose obj is the loaded Bitmap or null,
 * and shows the result in an ImageView. Each constructor uses the no-argument Handler constructor,
 * so the Handler binds to the Looper of the thread that builds the request, and that thread must
 * have one. ImageTaskQueue's worker sends the message once the bitmap is loaded, and the view
 * update then runs on the binding thread.
 */
package elearning.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Px;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 图片请求。
 */
public class ImageRequest {

    public String url;
    public Handler handler;

    /**
     * 非圆形图片
     *
     * @param url          图片网址
     * @param view         图片视图
     * @param placeholderRes 占位图的id
     */
    public ImageRequest(String url, final ImageView view, final int placeholderRes) {
        this.url = url;
        // Because the Handler is created here, the request must be built on the thread that owns
        // the view.
        this.handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                Bitmap bitmap;
                if (msg.obj == null) {
                    bitmap = null;
                } else {
                    bitmap = (Bitmap) msg.obj;
                }
                // A null bitmap with placeholderRes 0 falls through to the else branch and clears
                // the image.
                if (bitmap == null && placeholderRes != 0) {
                    view.setImageBitmap(null);
                    view.setImageResource(placeholderRes);
                } else {
                    // A String tag acts as a guard: when the view has since been tagged with
                    // another URL, a late result for the old URL is dropped. The tag must be a
                    // String or null, because any other type makes this cast throw.
                    if (!TextUtils.isEmpty((String) view.getTag())) {
                        if (url.equals(view.getTag())) {
                            view.setImageDrawable(null);
                            view.setImageBitmap(bitmap);
                        }
                    } else {
                        view.setImageDrawable(null);
                        view.setImageBitmap(bitmap);
                    }
                }
            }

        };
    }

    public ImageRequest(String url, final ImageView view, final int placeholderRes, final boolean circle) {
        this.url = url;
        this.handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                Bitmap bitmap;
                if (msg.obj == null) {
                    bitmap = null;
                } else {
                    bitmap = (Bitmap) msg.obj;
                }
                // Unlike the first constructor there is no tag check, so a late result always
                // replaces the current image.
                if (bitmap == null && placeholderRes != 0) {
                    view.setImageBitmap(null);
                    view.setImageResource(placeholderRes);
                } else {
                    Bitmap bitmap2;
                    if (circle) {
                        // The circle size is the smaller side of the view, e.g. 120×80 gives 80.
                        // Before layout both sides are 0, toCircle then fails and returns null,
                        // and the view is cleared.
                        bitmap2 = ImageUtil.toCircle(bitmap, Math.min(view.getHeight(), view.getWidth()));
                    } else {
                        bitmap2 = bitmap;
                    }
                    view.setImageDrawable(null);
                    view.setImageBitmap(bitmap2);
                }
            }

        };
    }

    public ImageRequest(String url, final ImageView view, final @Px int size, final int placeholderRes, final boolean circle) {
        this.url = url;
        this.handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                Bitmap bitmap;
                if (msg.obj == null) {
                    bitmap = null;
                } else {
                    bitmap = (Bitmap) msg.obj;
                }

                if (bitmap != null) {
                    Bitmap bitmap2;
                    if (circle) {
                        // With size 100, a 200×400 bitmap is scaled by 0.5 to 100×200, and its top
                        // 100×100 square is masked to a circle.
                        bitmap2 = ImageUtil.toCircle(bitmap, size);
                    } else {
                        bitmap2 = bitmap;
                    }
                    view.setImageDrawable(null);
                    view.setImageBitmap(bitmap2);
                } else {
                    // A null bitmap with placeholderRes 0 leaves the current image untouched,
                    // unlike the other two constructors.
                    if (placeholderRes != 0) {
                        view.setImageResource(placeholderRes);
                    }
                }
            }

        };
    }

}
