/*
 * Robolectric tests of ImageLoader on a bare activity that holds one 48 by 48 ImageView. A PNG
 * preload fills Glide's disk cache before a second load sets a bitmap, an SVG file becomes a
 * PictureDrawable on a software layer, and a GIF keeps its two frames. setUp installs
 * AndroidSaxParserFactory as the JVM's SAXParserFactory for the test, and tearDown removes it.
 * Test resources are passed as absolute file paths. Each test steps Host until the view gets a
 * drawable or the cache gains a file, up to a fixed step limit.
 */
package com.sydetec.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.github.shadowsocks.AppTestRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private static final String SHARE_PNG = "https://cdn.example/prod/v3/image/template/7252/8c8f/4c9a5fae7af13bd6720904f8.png";

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private Activity activity;
    private ImageView view;

    @Before
    public void setUp() throws Exception {
        // From here SAXParserFactory.newInstance() returns AndroidSaxParserFactory, through the
        // standard JAXP system-property lookup.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        // Glide waits for a target view's size before loading, so the view gets fixed 48 by 48
        // bounds.
        activity.setContentView(view, new ViewGroup.LayoutParams(48, 48));
    }

    @After
    public void tearDown() {
        // Clearing the property restores the JDK's default factory for later tests in the same
        // JVM.
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
    }

    @Test
    public void sharePngFromTheBackendPreloadsAndLoadsIntoTheView() {
        // as the ad preloads do: an Activity context and no callback
        ImageLoader.loadImage(activity, SHARE_PNG, null);
        File cache = Glide.getPhotoCacheDir(activity);
        // Up to 500 steps until a cache file other than the journal appears, meaning the preload
        // wrote its data.
        for (int i = 0; i < 500 && entries(cache) == 0; i++) {
            Host.step();
        }
        assertTrue(entries(cache) > 0);

        // The second load, now into the view, must end with a BitmapDrawable.
        ImageLoader.loadImage(view, SHARE_PNG, Priority.HIGH);
        Drawable drawable = awaitDrawable();
        assertTrue(String.valueOf(drawable), drawable instanceof BitmapDrawable);
    }

    @Test
    public void svgUrlIsDrawnAsPictureOnASoftwareLayer() {
        ImageLoader.loadImage(view, resource("square.svg"), Priority.HIGH);
        Drawable drawable = awaitDrawable();
        assertTrue(String.valueOf(drawable), drawable instanceof PictureDrawable);
        // An intrinsic width of 24, rather than the view's 48, shows the picture keeps its own
        // size.
        assertEquals(24, drawable.getIntrinsicWidth());
        // The loader switches the view to a software layer for the picture.
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
    }

    @Test
    public void gifUrlLoadsAsAnimation() {
        ImageLoader.loadImage(view, resource("two-frames.gif"), Priority.HIGH);
        Drawable drawable = awaitDrawable();
        assertTrue(String.valueOf(drawable), drawable instanceof GifDrawable);
        // Two frames show the GIF was decoded as an animation, not as a single still.
        assertEquals(2, ((GifDrawable) drawable).getFrameCount());
    }

    private String resource(String name) {
        // Absolute path of a test resource next to this class, passed to the loader as its url.
        return new File(getClass().getResource(name).getPath()).getAbsolutePath();
    }

    /** Files Glide's disk cache holds besides its journal. */
    private static int entries(File cache) {
        // cache.list() returns null when the directory does not exist yet, which counts as 0.
        String[] names = cache.list();
        int count = 0;
        for (int i = 0; names != null && i < names.length; i++) {
            // Skips the journal and its backup or temporary files, all named starting with
            // journal.
            count += names[i].startsWith("journal") ? 0 : 1;
        }
        return count;
    }

    private Drawable awaitDrawable() {
        // At most 1000 steps; returns null if no drawable arrived, and the callers' asserts then
        // report it.
        for (int i = 0; i < 1000 && view.getDrawable() == null; i++) {
            Host.step();
        }
        return view.getDrawable();
    }

    /** Android's SAX parser reports namespaces and local names by default; the JDK's only when asked. */
    public static final class AndroidSaxParserFactory extends SAXParserFactory {
        /**
         * The JDK's built-in factory, made without the system-property lookup, so creating it does
         * not return this class again.
         */
        private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

        public AndroidSaxParserFactory() {
            // Set once here; this class does not pass setNamespaceAware on, so callers' settings
            // on it do not reach the inner factory.
            factory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            // Parsers come from the inner factory, so they carry its namespace setting and
            // features.
            return factory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            // Features are passed through to the inner factory, so they apply to the parsers it
            // makes afterwards.
            factory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return factory.getFeature(name);
        }
    }
}
