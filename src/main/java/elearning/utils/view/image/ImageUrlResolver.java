package elearning.utils.view.image;

public abstract class ImageUrlResolver {
	/**
	 * 解析图片访问地址
	 */
	public String resolve(String desc) {
		// Prefixes relative paths with getBaseUrl(). desc must not be null.
		if (!desc.startsWith("http://") && !desc.startsWith("https://"))
			return getBaseUrl() + desc;
		return desc;
	}

	/**
	 * 获取图片访问的基地址
	 */
	public String getBaseUrl() {
		return "";
	};

	/**
	 * html 标准化
	 */
	public String normalize(String html) {
		return html;
	};
}
