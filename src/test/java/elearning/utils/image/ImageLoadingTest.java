/*
 * A Robolectric test for image loading against a local HTTP server. The server answers /photo with
 * a 302 redirect to /files/photo.png, which serves a 40x30 PNG. The test loads the URL into an
 * ImageView through ImageTaskQueue and checks the bitmap width and the cache file's size. It then
 * has HtmlImageLoader turn HTML with an img tag into a Spanned with one image span. Next it
 * replaces the ImgCache folder with a plain file and resets the ImageCache singleton, so a fresh
 * cache must still load the image. The finally block undoes the file and the singleton and stops
 * the server.
 */
package elearning.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import edu.www.qsjs.R;

import elearning.AppServer;
import elearning.utils.view.image.HtmlImageLoader;
import elearning.utils.view.image.HtmlImageRequest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An image url is fetched once (one redirect followed) into the disk cache and shown; HTML gets its images. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    @Test
    public void anImageIsCachedAndShownAndHtmlGetsItsImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system choose a free port, which is read back for the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo", exchange -> {
            // The redirect target is built from the port this request arrived on.
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/files/photo.png");
            // A length of -1 sends the headers with no body, as a redirect needs.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/files/photo.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo";
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final ImageView avatar = new ImageView(activity);
            ImageTaskQueue.getInstance().enqueue(new ImageRequest(url, avatar, R.drawable.no_img));
            AppServer.waitFor("the image", () -> avatar.getDrawable() instanceof BitmapDrawable);
            assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
            // The cache file holds exactly the PNG's bytes, as fetched after the redirect.
            assertEquals(image.length, ImageCache.getInstance().getCacheFile(url).length());

            final Spanned[] html = new Spanned[1];
            // Receives the finished Spanned as the message's obj.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    html[0] = (Spanned) msg.obj;
                }
            };
            HtmlImageLoader.getInstance(activity).enqueue(new HtmlImageRequest("<p>图一<img src=\"" + url + "\"/></p>", handler, null, 200));
            AppServer.waitFor("the html", () -> html[0] != null);
            ImageSpan[] images = html[0].getSpans(0, html[0].length(), ImageSpan.class);
            // The one img tag gives one ImageSpan, whose drawable must have a non-zero height.
            assertEquals(1, images.length);
            assertNotNull(images[0].getDrawable());
            assertTrue(images[0].getDrawable().getBounds().height() > 0);

            // external storage that takes no cache folder: the image goes through the app's own cache
            File folder = new File(ImageCache.cacheRoot + "/ImgCache");
            for (File file : folder.listFiles()) {
                file.delete();
            }
            // Both steps must succeed so that the path is now a plain file where the cache folder
            // was.
            assertTrue(folder.delete() && folder.createNewFile());
            // Drop the singleton so the next getInstance builds a cache that meets the file.
            AppServer.set(ImageCache.class, "instance", null);
            final ImageView again = new ImageView(activity);
            // A different URL, so the copy cached for the first URL is not used.
            ImageTaskQueue.getInstance().enqueue(new ImageRequest(url + "?again", again, R.drawable.no_img));
            AppServer.waitFor("the image again", () -> again.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth() == 40);
        } finally {
            // Remove the plain file and the singleton so the cache can be built afresh elsewhere.
            new File(ImageCache.cacheRoot + "/ImgCache").delete();
            AppServer.set(ImageCache.class, "instance", null);
            server.stop(0);
        }
    }
}
