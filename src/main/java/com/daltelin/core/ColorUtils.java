/*
 * Converts and adjusts colors packed as ARGB ints, with alpha in the top byte and red, green and
 * blue below it. Callers unpack channels with r, g, b and a, convert to HSL or HSV parts in 0 to
 * 1, change those parts and repack them through color. desaturate, modHsl and modHsv share one
 * scratch Point3D, so they are synchronized, and any new user of TMP_VEC must be too.
 */
package com.daltelin.core;

public final class ColorUtils {

    private static final double FACTOR = 0.7;
    private static final Point3D TMP_VEC = new Point3D();

    /**
     * Takes channels in 0 to 1, scales them to 0 to 255 with rounding, so 0.5 becomes 128, and
     * always sets alpha to opaque.
     */
    private static int color(double r, double g, double b) {
        return color(0xff, (int) Math.round(255 * r), (int) Math.round(255 * g), (int) Math.round(255 * b));
    }

    public static int darker(int color) {
        // Each channel is scaled by 0.7 and truncated, so 200 becomes 140 and 1 becomes 0, while
        // alpha is kept.
        return color(a(color), Math.max((int) (r(color) * FACTOR), 0), Math.max((int) (g(color) * FACTOR), 0), Math.max((int) (b(color) * FACTOR), 0));
    }

    public static synchronized int desaturate(int color) {
        Point3D p = TMP_VEC;
        rgbToHsl(r(color), g(color), b(color), p);
        // Saturation zero keeps hue and lightness but yields gray; the result is opaque whatever
        // the input alpha.
        return hslToRgb(p.x, 0, p.z);
    }

    public static String hexString(int r, int g, int b) {
        return String.format("#%02X%02X%02X", r, g, b);
    }

    private static int hslToRgb(double h, double s, double l) {
        return hslToRgb(h, s, l, null);
    }

    public static int hsvToRgb(double h, double s, double v) {
        return hsvToRgb(h, s, v, null);
    }

    public static synchronized int modHsl(int color, double hMul, double sMul, double lMul, boolean clampOnly) {
        // Returns the input unchanged when nothing would change; a hue shift of 0 or 1 is a full
        // turn.
        if ((hMul != 0 && hMul != 1) || sMul != 1 || lMul != 1) {
            Point3D p = TMP_VEC;
            rgbToHsl(r(color), g(color), b(color), p);
            // hMul is added, not multiplied, and wraps by % 1, so 0.9 plus 0.3 gives 0.2; a
            // negative sum stays negative under % and is clamped to 0.
            double h = clamp((p.x + hMul) % 1, 0, 1);
            // Without clampOnly, a multiplier above 1 closes that fraction of the gap to 1:
            // saturation 0.4 with sMul 1.5 gives 0.4 + 0.5 * 0.6 = 0.7.
            double s = clampOnly ? p.y * sMul : (sMul > 1 ? p.y + (sMul - 1) * (1 - p.y) : p.y * sMul);
            s = clamp(s, 0, 1);
            double l = clampOnly ? lMul * p.z : (lMul > 1 ? p.z + (lMul - 1) * (1 - p.z) : lMul * p.z);
            l = clamp(l, 0, 1);
            // hslToRgb always returns an opaque color, so the input alpha is put back here.
            return setA(hslToRgb(h, s, l), a(color));
        }
        return color;
    }

    /**
     * Follows the same steps as modHsl, but in HSV space, with vMul acting on value.
     */
    public static synchronized int modHsv(int color, double hMul, double sMul, double vMul, boolean clampOnly) {
        if ((hMul != 0 && hMul != 1) || sMul != 1 || vMul != 1) {
            Point3D p = TMP_VEC;
            rgbToHsv(r(color), g(color), b(color), p);
            double h = clamp((p.x + hMul) % 1, 0, 1);
            double s = clampOnly ? p.y * sMul : (sMul > 1 ? p.y + (sMul - 1) * (1 - p.y) : p.y * sMul);
            s = clamp(s, 0, 1);
            double v = clampOnly ? vMul * p.z : (vMul > 1 ? p.z + (vMul - 1) * (1 - p.z) : vMul * p.z);
            v = clamp(v, 0, 1);
            return setA(hsvToRgb(h, s, v), a(color));
        }
        return color;
    }

    private static Point3D rgbToHsl(double r, double g, double b, Point3D p) {
        double rn = r / 255, gn = g / 255, bn = b / 255;
        double mx = Math.max(rn, Math.max(gn, bn)), mn = Math.min(rn, Math.min(gn, bn));
        double h, s, l = (mx + mn) / 2.0;
        // A gray input has no defined hue, so hue and saturation both become 0.
        if (mx == mn) {
            h = s = 0;
        } else {
            double c = mx - mn;
            s = (l > 0.5) ? c / (2 - mx - mn) : c / (mx + mn);
            if (mx == rn) {
                // Hue is counted in sixths of the circle; adding 6 when green is below blue keeps
                // it positive, so (255, 0, 128) gives (−0.502 + 6) / 6 ≈ 0.916.
                h = (gn - bn) / c + (gn < bn ? 6 : 0);
            } else if (mx == gn) {
                h = (bn - rn) / c + 2;
            } else {
                h = (rn - gn) / c + 4;
            }
            h /= 6;
        }
        p.set(h, s, l);
        return p;
    }

    private static Point3D rgbToHsv(double r, double g, double b, Point3D p) {
        double rn = r / 255, gn = g / 255, bn = b / 255;
        double mx = Math.max(rn, Math.max(gn, bn)), mn = Math.min(rn, Math.min(gn, bn));
        double c = mx - mn;
        // For black, saturation is set to 0 instead of dividing by a zero max.
        double h, s = (mx == 0) ? 0 : c / mx, v = mx;
        if (mx == mn) {
            h = 0;
        } else {
            if (mx == rn) {
                h = (gn - bn) / c + (gn < bn ? 6 : 0);
            } else if (mx == gn) {
                h = (bn - rn) / c + 2;
            } else if (mx == bn) {
                h = (rn - gn) / c + 4;
            } else {
                h = 0;
            }
            h /= 6;
        }
        p.set(h, s, v);
        return p;
    }

    public static String hexString(int a, int r, int g, int b) {
        return String.format("#%02X%02X%02X%02X", a, r, g, b);
    }

    private static int hslToRgb(double h, double s, double l, Point3D p) {
        double r, g, b;
        if (s == 0) {
            r = g = b = l;
        } else {
            // q and p0 are the highest and lowest channel levels; hue2rgb places each channel
            // between them, with red and blue offset by a third of the circle.
            double q = (l < 0.5) ? l * (1 + s) : l + s - l * s;
            double p0 = 2 * l - q;
            r = hue2rgb(p0, q, h + 1.0 / 3);
            g = hue2rgb(p0, q, h);
            b = hue2rgb(p0, q, h - 1.0 / 3);
        }
        // A non-null holder receives channels in 0 to 1; the three-argument overload passes null.
        if (p != null) p.set(r, g, b);
        return color(r, g, b);
    }

    private static int hsvToRgb(double h, double s, double v, Point3D p) {
        double r, g, b;
        // i picks one of six hue sectors and f is the position within it; a hue of 1 gives i = 6,
        // which i % 6 maps to sector 0.
        int i = (int) Math.floor(h * 6);
        double f = h * 6 - i;
        double p0 = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        switch (i % 6) {
            case 0:
                r = v;
                g = t;
                b = p0;
                break;
            case 1:
                r = q;
                g = v;
                b = p0;
                break;
            case 2:
                r = p0;
                g = v;
                b = t;
                break;
            case 3:
                r = p0;
                g = q;
                b = v;
                break;
            case 4:
                r = t;
                g = p0;
                b = v;
                break;
            case 5:
                r = v;
                g = p0;
                b = q;
                break;
            default:
                r = 0;
                g = 0;
                b = 0;
        }
        if (p != null) p.set(r, g, b);
        return color(r, g, b);
    }

    public static int a(int color) {
        return (color >>> 24) & 0xff;
    }

    public static int b(int color) {
        return color & 0xff;
    }

    private static double clamp(double x, double min, double max) {
        return (x < min) ? min : (x > max) ? max : x;
    }

    public static int color(int a, int r, int g, int b) {
        // Channels are not masked, so each must already be within 0 to 255 or it spills into the
        // next byte.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int g(int color) {
        return (color >>> 8) & 0xff;
    }

    private static double hue2rgb(double p, double q, double t) {
        // A single wrap is enough because callers offset a hue in 0 to 1 by at most a third.
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        // The channel rises from p to q over the first sixth, holds q until one half, falls back
        // to p by two thirds and then stays at p.
        if (t < 1.0 / 6) return p + (q - p) * 6 * t;
        if (t < 1.0 / 2) return q;
        if (t < 2.0 / 3) return p + (q - p) * (2.0 / 3 - t) * 6;
        return p;
    }

    public static int inverseBW(int color) {
        return isDark(color) ? 0xffffffff : 0xff000000;
    }

    public static int inverseGW(int color) {
        return isDark(color) ? 0xffffffff : 0xff444444;
    }

    public static int invert(int color) {
        return color(a(color), 255 - r(color), 255 - g(color), 255 - b(color));
    }

    public static boolean isDark(int color) {
        // Weighted sum of raw channels from 0 to 255, with no gamma step: pure green scores about
        // 182 and counts as light, while pure blue scores about 18.
        return luminance(r(color), g(color), b(color)) < 140;
    }

    private static float luminance(int r, int g, int b) {
        return (float) (r * 0.2126 + g * 0.7152 + b * 0.0722);
    }

    public static int r(int color) {
        return (color >>> 16) & 0xff;
    }

    public static int setA(int color, int a) {
        return (color & 0x00ffffff) | (a << 24);
    }

    private ColorUtils() {
    }
}
