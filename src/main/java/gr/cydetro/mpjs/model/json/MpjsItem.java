/*
 * Root JSON object that keeps only its cntnt member and ignores all other properties.
 */
package gr.cydetro.mpjs.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MpjsItem {

    /**
     * Jackson leaves this null when the input has no cntnt member.
     */
    public Cntnt cntnt;

}
