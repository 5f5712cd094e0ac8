/*
 * Carries one conversion job for HtmlImageLoader: the HTML text (kept in url), the Handler that
 * receives the result, the maximum image height and a resolver.
 */
package elearning.utils.view.image;

import android.os.Handler;

public class HtmlImageRequest {
	public Handler handler;
	public String url;
	public ImageUrlResolver resolver;
	public int maxHeight;

	public HtmlImageRequest(String url, Handler handler,ImageUrlResolver resolver,int maxHeight) {
		this.maxHeight=maxHeight;
		this.url = url;
		this.handler = handler;
		// A null resolver is replaced by one that passes src through unchanged, has no base URL
		// and leaves the HTML as it is.
		this.resolver = resolver!=null ? resolver : new ImageUrlResolver() {
			@Override
			public String resolve(String desc) {
				return desc;
			}

			@Override
			public String getBaseUrl() {
				return null;
			}

			@Override
			public String normalize(String html) {
				return html;
			}
		};
	}
}
