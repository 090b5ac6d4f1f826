/*
 * Runs the resource proxy against bundles and drawables found through this test class, under
 * Robolectric at xxhdpi with native graphics so SVGs render real pixels. Two small enums supply
 * the keys: one string key, and two SVG keys that share a fixed source size and density but differ
 * in the css flag.
 */
package com.daltelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ResourceProxyImplTest {

    enum string implements ResString {
        core_test_greeting
    }

    enum svg implements ResSvg {
        core_test_icon(true),
        core_test_missing(false);

        final boolean css;

        svg(boolean css) {
            this.css = css;
        }

        @Override
        public boolean css() {
            return css;
        }

        @Override
        public Density density() {
            return Density.XXXHDPI;
        }

        @Override
        public int width() {
            return 64;
        }

        @Override
        public int height() {
            return 32;
        }

        @Override
        public boolean overlay() {
            return false;
        }

        @Override
        public ResSvg src() {
            return null;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsStringsFromThePackageBundle() {
        ResourceProxyImpl proxy = new ResourceProxyImpl(ResourceProxyImplTest.class, context);
        // Without arguments the stored pattern comes back unformatted, placeholder included.
        assertEquals("Hello %s", proxy.getString(string.core_test_greeting));
        assertEquals("Hello map", proxy.getString(string.core_test_greeting, "map"));
        // An explicit locale picks the German text and formats it with the argument.
        assertEquals("Hallo Karte", proxy.getString(string.core_test_greeting, Locale.GERMAN, "Karte"));
        // English with no arguments again gives the raw pattern.
        assertEquals("Hello %s", proxy.getString(string.core_test_greeting, Locale.ENGLISH));
    }

    @Test
    public void drawsSvgsAtTheScreenDensityInTheAskedColour() {
        ResourceManager manager = new ResourceManager(new ResourceProxyImpl(ResourceProxyImplTest.class, context), 8);
        // 64 x 32 at 640 dpi is 48 x 24 at 480 dpi
        Bitmap plain = manager.getBitmap(svg.core_test_icon);
        assertEquals(48, plain.getWidth());
        assertEquals(24, plain.getHeight());
        // The centre pixel of the 48 × 24 bitmap keeps the SVG's own colour when no colour is
        // asked for.
        assertEquals(Color.parseColor("#1E88E5"), plain.getPixel(24, 12));

        Bitmap red = manager.getBitmap(svg.core_test_icon, Color.RED);
        // Asking for a colour recolours the same centre pixel.
        assertEquals(Color.RED, red.getPixel(24, 12));

        // A key with no drawable behind it yields null rather than an exception.
        assertNull(manager.getBitmap(svg.core_test_missing));
    }
}
