/*
 * Extends ZipRenderTheme to also remember the zip archive path it was given. getZipEntry returns
 * the inherited mXmlTheme field rather than a field of its own.
 */
package com.daltelin.map.gl;

import org.oscim.theme.XmlThemeResourceProvider;
import org.oscim.theme.ZipRenderTheme;

/**
 * ZipRenderTheme that also keeps the path of its zip archive.
 */
public class ZipRenderThemeImpl extends ZipRenderTheme {
    private final String zipFile;

    public ZipRenderThemeImpl(final String zipFile, final String xml, XmlThemeResourceProvider resolver) {
        super(xml, resolver);
        this.zipFile = zipFile;
    }

    public String getZipEntry() {
        return mXmlTheme;
    }

    public String getZipFile() {
        return zipFile;
    }
}
