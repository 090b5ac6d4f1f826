/*
 * Non-instantiable static entry points that delegate parsing of a file path or an input stream to
 * a_2, yielding an MpjsItem.
 */
package gr.cydetro.mpjs.model;

import gr.cydetro.mpjs.model.json.MpjsItem;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class MpjsParser {

  private MpjsParser() {}

  public static MpjsItem parse(String filePath) throws FileNotFoundException {
    return a_2.b(filePath);
  }

  public static MpjsItem parse(InputStream is) {
    return a_2.a(is);
  }
}
