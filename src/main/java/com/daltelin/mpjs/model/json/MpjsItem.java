/*
 * Top-level JSON object; unknown keys are ignored, and cntnt stays null when absent.
 */
package com.daltelin.mpjs.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MpjsItem {
    public Cntnt cntnt;
}
