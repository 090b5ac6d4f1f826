package com.daltelin.itn.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The <code>ItnParser</code> class parses ITN data.
 * It can parse data from files and InputStreams.
 */
public final class ItnParser {

    /**
     * Static entry points only; no instances.
     */
    private ItnParser() {
    }

    /**
     * @param itnDataFilePath path to file containing ITN data
     * @return List of ITN data items
     * @throws IOException if an IOException occurs
     */
    public static List<ItnItem> parse(String itnDataFilePath) throws IOException {
        return ItnUtils.readItnData(itnDataFilePath);
    }

    /**
     * @param inputStream InputStream containing ITN data
     * @return List of ITN data items
     * @throws IOException if an IOException occurs
     */
    public static List<ItnItem> parse(InputStream inputStream) throws IOException {
        return ItnUtils.readItnData(inputStream);
    }

}
