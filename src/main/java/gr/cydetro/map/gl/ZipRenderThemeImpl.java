package gr.cydetro.map.gl;

import org.oscim.theme.XmlThemeResourceProvider;
import org.oscim.theme.ZipRenderTheme;

/**
 * A render theme read from an XML entry inside a ZIP archive; the archive path is kept so callers
 * can find it again.
 */
public class ZipRenderThemeImpl extends ZipRenderTheme {

    private final String zipFile;

    /**
     * @param zipFile          path to file
     * @param entry            path to XML within ZIP file
     * @param resourceProvider for retrieving external resources referenced
     *                         from theme;
     */
    public ZipRenderThemeImpl(String zipFile, String entry,
            XmlThemeResourceProvider resourceProvider) {
        // The superclass stores only the entry path; the ZIP path is held here.
        super(entry, resourceProvider);
        this.zipFile = zipFile;
    }

    public String getZipEntry() {
        // mXmlTheme is the entry path given to the superclass constructor.
        return mXmlTheme;
    }

    public String getZipFile() {
        return zipFile;
    }
}
