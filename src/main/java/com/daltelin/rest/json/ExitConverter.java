/*
 * Jackson converter that turns an exit value of -1 into null and passes other values unchanged.
 */
package com.daltelin.rest.json;

import com.fasterxml.jackson.databind.util.StdConverter;

public class ExitConverter extends StdConverter<Integer, Integer> {

    @Override
    public Integer convert(Integer value) {
        return value == -1 ? null : value;
    }
}
