/*
 * Static entry point that turns ITN content, given as a string or an input stream, into a list of
 * ItnItem by handing it to ItnReader.
 */
package gr.cydetro.itn.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ItnParser {
    private ItnParser() {
    }

    public static List<ItnItem> parse(final String content) throws IOException {
        return ItnReader.parseString(content);
    }

    public static List<ItnItem> parse(final InputStream is) throws IOException {
        return ItnReader.parseStream(is);
    }
}
