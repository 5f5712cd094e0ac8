/*
 * Turns HTML strings into Spanned text on a worker thread, loading inline images through
 * ImageCache and sizing them. enqueue puts requests in a shared queue, and the loading flag allows
 * only one LoadTask at a time. That task drains the queue and posts each result to the request's
 * Handler as Message.obj. When it finishes, it clears the flag and calls enqueue(null), so
 * requests added in the meantime get a new task.
 */
package elearning.utils.view.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obrario.libcommon.thread.ThreadProvider;
import com.obrario.libcommon.thread.WorkerTask;

import edu.www.qsjs.R;

import elearning.App;
import elearning.utils.image.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * HTML转换为SpannedString对象 加载网络图片 异步图片解析/多张图片自动排队解析/图面缩放
 */
public class HtmlImageLoader {
	private int maxHeight;
	protected ImageCache imageCache;
	private static HtmlImageLoader instance;
	private List<HtmlImageRequest> pendingRequests = new ArrayList<HtmlImageRequest>();
	private Context context;

	/**
	 * The first call creates the instance and keeps that context's application context, and later
	 * contexts are ignored.
	 */
	public static HtmlImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new HtmlImageLoader(context);
		return instance;
	}

	private HtmlImageLoader(Context context) {
		this.context = context.getApplicationContext();
		imageCache = ImageCache.getInstance();
	}

	/**
	 * Set under the pendingRequests lock in enqueue and onFinished, and true while a LoadTask is
	 * scheduled or running.
	 */
	private boolean loading = false;

	public void enqueue(HtmlImageRequest request) {
		synchronized (pendingRequests) {
			if (request != null)
				pendingRequests.add(request);
			if (!loading && pendingRequests.size() > 0) {
				loading = true;
				ThreadProvider.getInstance().scheduleTask(new LoadTask());
			}
		}
	}

	class LoadTask extends WorkerTask {
		@Override
		public void onStart() {
			super.onStart();
			loading = true;
		}

		@Override
		public void run() {
			while (pendingRequests.size() > 0) {
				HtmlImageRequest request;
				synchronized (pendingRequests) {
					request = pendingRequests.isEmpty() ? null : pendingRequests.remove(0);
				}
				if (request == null)
					continue;
				String html = request.url;
				ImageUrlResolver resolver = request.resolver;
				// HtmlImageGetter reads this shared field during the fromHtml call below, so it
				// has to be set for each request before parsing.
				maxHeight = request.maxHeight;
				Spanned spanned = Html.fromHtml(
						resolver.normalize(html),new HtmlImageGetter(resolver), null);
				Handler handler = request.handler;
				if (spanned != null && handler != null) {
					Message message = new Message();
					message.obj = spanned;
					handler.sendMessage(message);
				}
			}
		}

		@Override
		public void onFinished() {
			super.onFinished();
			synchronized (pendingRequests) {
				loading = false;
			}
			// Picks up requests added after the run loop saw an empty queue. Passing null adds
			// nothing.
			enqueue(null);
		}
	}

	class HtmlImageGetter implements Html.ImageGetter {
		private ImageUrlResolver urlResolver;

		public HtmlImageGetter(ImageUrlResolver resolver) {
			urlResolver = resolver;
		}

		@Override
		public Drawable getDrawable(String src) {
			Drawable drawable = null;
			try {
				if (!TextUtils.isEmpty(src)) {
					String desc = urlResolver.resolve(src);
					drawable = imageCache.getDrawable(desc);
				}
				// An empty src, a cache miss or a null result all fall back to the no_img resource
				// at its intrinsic size.
				if (drawable == null) {
					// 找不到图片, 返回本地缺失图片
					drawable = context.getResources().getDrawable(
							R.drawable.no_img);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				} else {
					// 根据图片的大小 设定合适的图面尺寸
					if (maxHeight > drawable.getIntrinsicHeight()) {
						// The application context is kept, so the display is read through the
						// system's window service.
						DisplayMetrics dm = new DisplayMetrics();
						((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getMetrics(dm);
						// Scaling applies only when the image is shorter than maxHeight, and the
						// usable width is the screen width less 120dp. With intrinsic 100x50,
						// maxHeight 100 and width 600, newWidth is 200 and fits, so the bounds are
						// 200x100. With intrinsic 400x50, newWidth is 800, which is wider than
						// 600, so the bounds become 600 by 600*50/400 = 75.
						int width = dm.widthPixels
								- App.getExtraInfo().dpToPx(120);
						int height = maxHeight;
						int newWidth = drawable.getIntrinsicWidth() * height
								/ drawable.getIntrinsicHeight();
						int newHeight = width* drawable.getIntrinsicHeight()/ drawable.getIntrinsicWidth();
						if ((newWidth) > width) {
							drawable.setBounds(0, 0,width,newHeight);
						} else {
							drawable.setBounds(0, 0,newWidth, height);
						}
					} else {
						drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
					}
				}
			} catch (Exception e) {
				// Any exception is printed, and the drawable as set so far is returned, which may
				// be null.
				e.printStackTrace();
			}
			return drawable;
		}
	}
}
