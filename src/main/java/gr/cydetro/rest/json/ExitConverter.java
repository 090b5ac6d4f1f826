package gr.cydetro.rest.json;

import com.fasterxml.jackson.databind.util.StdConverter;

/**
 * A converter class that turns the exit number -1 into 'null'.
 */
public class ExitConverter extends StdConverter<Integer, Integer> {

    /**
     * Only -1 is mapped to null, so Jackson omits the exit field when serializing; any other
     * value, including 0, is written as is.
     */
    @Override
    public Integer convert(Integer exit) {
        // Unboxing throws NullPointerException if exit is null.
        return exit.intValue() != -1 ? exit : null;
    }
}
