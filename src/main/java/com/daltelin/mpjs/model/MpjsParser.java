package com.daltelin.mpjs.model;

import com.daltelin.mpjs.model.json.MpjsItem;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Static entry points only; the private constructor keeps this class from being instantiated.
 */
public final class MpjsParser {

    /**
     * Parse source Mpjs file to a MpjsItem.
     *
     * @param file Mpjs file
     * @return MpjsItem
     * @throws FileNotFoundException If the file does not exist
     */
    public static MpjsItem parse(String file) throws FileNotFoundException {
        return MpjsUtils.readMpjsData(file);
    }

    /**
     * Parse source Mpjs stream to a MpjsItem.
     *
     * @param source Input stream
     * @return MpjsItem
     */
    public static MpjsItem parse(InputStream source) {
        return MpjsUtils.readMpjsData(source);
    }

    private MpjsParser() {
    }
}
