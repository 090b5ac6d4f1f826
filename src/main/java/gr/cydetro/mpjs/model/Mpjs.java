/*
 * Static entry point that hands a file name or an open stream to MpjsReader and returns the parsed
 * MpjsItem; it cannot be instantiated.
 */
package gr.cydetro.mpjs.model;

import gr.cydetro.mpjs.model.json.MpjsItem;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class Mpjs {

    private Mpjs() {
    }

    public static MpjsItem parse(String filename) throws FileNotFoundException {

        return MpjsReader.parse(filename);
    }

    public static MpjsItem parse(InputStream in) {

        return MpjsReader.parse(in);
    }

}
