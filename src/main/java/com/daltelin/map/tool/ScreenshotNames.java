/*
 * Holds the default screenshot file name: "screenshot." followed by the PNG extension's raw name.
 */
package com.daltelin.map.tool;

import com.daltelin.core.Extension;

final class ScreenshotNames {
    static final String screenshotFileName = "screenshot." + Extension.PNG.rawName;
}
