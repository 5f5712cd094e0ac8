// Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming): where and how a session publishes.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Stores a session's publish URL and encoding settings; in this stub orientation, quality and
 * preferred size are only kept for toString, whereas the real SDK sets up its encoder from them.
 */
public class StreamingProfile {
    public enum ENCODING_ORIENTATION {
        LAND,
        PORT
    }

    private URI publishUrl;
    private ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;
    private int videoQuality;
    private int preferredWidth;
    private int preferredHeight;

    /** The URL must parse and name a host, e.g. rtmp://host/app/stream. */
    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new URISyntaxException(url, "publish url needs a scheme and a host");
        }
        publishUrl = uri;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
        return this;
    }

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
        return this;
    }

    URI getPublishUrl() {
        return publishUrl;
    }

    @Override
    public String toString() {
        return "StreamingProfile{" + publishUrl + ", " + encodingOrientation + ", quality " + videoQuality
                + ", " + preferredWidth + "x" + preferredHeight + "}";
    }
}
