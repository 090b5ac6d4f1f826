/*
 * Jackson-bound node that holds a list of Rte entries and skips unknown JSON properties instead of
 * failing on them.
 */
package gr.cydetro.mpjs.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cntnt {

    /**
     * The list is created empty and the field is final, so no Java code can replace it with null.
     */
    public final List<Rte> rtes = new ArrayList<>();

}
