/*
 * Holds request parameter names as string constants, the default int factors for the avoid and
 * additional weighting options, and a list that groups some of these names. The private
 * constructor allows no instances.
 */
package gr.cydetro.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the supported request parameter names.
 */
public final class RestParameters {
    public static final String WEIGHT_NONE = "none";

    public static final String CH_DISABLE = "ch.disable";

    /**
     * None of the names from here to document_title is added to kurviger below.
     */
    public static final String STREET_NAME = "street_name";
    public static final String MAX_SPEED = "max_speed";
    public static final String ROAD_ENVIRONMENT = "road_environment";
    public static final String ROUTE_INFORMATION = "route_information";
    public static final String ROUTE_INFORMATION_TUNNEL = "tunnel";
    public static final String DOCUMENT_TITLE = "document_title";
    public static final String WEIGHTING = "weighting";

    /**
     * These two names sit together, but only block_area goes into kurviger.
     */
    public static final String AVOID_EDGES = "avoid_edges";
    public static final String BLOCK_AREA = "block_area";

    public static final String AVOID_FERRIES = "avoid_ferries";
    public static final String AVOID_MOTORWAYS = "avoid_motorways";
    public static final String AVOID_MAIN_ROADS = "avoid_main_roads";
    public static final String AVOID_SMALL_ROADS = "avoid_small_roads";
    public static final String AVOID_TOLL_ROADS = "avoid_toll_roads";
    public static final String AVOID_UNPAVED_ROADS = "avoid_unpaved_roads";
    public static final String ADDITIONAL_WEIGHTING = "additional_weighting";

    /**
     * Each factor key has an int default beside it: 3 for main roads, 4 for small roads, 2 for
     * additional weighting, and 5 for ferries, motorways, toll roads and unpaved roads.
     */
    public static final String AVOID_FERRIES_FACTOR = "avoid_ferries_factor";
    public static final int AVOID_FERRIES_FACTOR_DEFAULT = 5;
    public static final String AVOID_MOTORWAYS_FACTOR = "avoid_motorways_factor";
    public static final int AVOID_MOTORWAYS_FACTOR_DEFAULT = 5;
    public static final String AVOID_MAIN_ROADS_FACTOR = "avoid_main_roads_factor";
    public static final int AVOID_MAIN_ROADS_FACTOR_DEFAULT = 3;
    public static final String AVOID_SMALL_ROADS_FACTOR = "avoid_small_roads_factor";
    public static final int AVOID_SMALL_ROADS_FACTOR_DEFAULT = 4;
    public static final String AVOID_TOLL_ROADS_FACTOR = "avoid_toll_roads_factor";
    public static final int AVOID_TOLL_ROADS_FACTOR_DEFAULT = 5;
    public static final String AVOID_UNPAVED_ROADS_FACTOR = "avoid_unpaved_roads_factor";
    public static final int AVOID_UNPAVED_ROADS_FACTOR_DEFAULT = 5;
    public static final String ADDITIONAL_WEIGHTING_FACTOR = "additional_weighting_factor";
    public static final int ADDITIONAL_WEIGHTING_FACTOR_DEFAULT = 2;

    /**
     * Filled once in the static block below with sixteen names. The additional weighting flag and
     * each of the six avoid flags are followed by their factor keys, then block_area and weighting
     * come last.
     */
    public static final List<String> kurviger = new ArrayList<String>();

    static {
        // The flags are added in alphabetical order, with each factor key directly after its flag.
        kurviger.add(RestParameters.ADDITIONAL_WEIGHTING);
        kurviger.add(RestParameters.ADDITIONAL_WEIGHTING_FACTOR);
        kurviger.add(RestParameters.AVOID_FERRIES);
        kurviger.add(RestParameters.AVOID_FERRIES_FACTOR);
        kurviger.add(RestParameters.AVOID_MAIN_ROADS);
        kurviger.add(RestParameters.AVOID_MAIN_ROADS_FACTOR);
        kurviger.add(RestParameters.AVOID_MOTORWAYS);
        kurviger.add(RestParameters.AVOID_MOTORWAYS_FACTOR);
        kurviger.add(RestParameters.AVOID_SMALL_ROADS);
        kurviger.add(RestParameters.AVOID_SMALL_ROADS_FACTOR);
        kurviger.add(RestParameters.AVOID_TOLL_ROADS);
        kurviger.add(RestParameters.AVOID_TOLL_ROADS_FACTOR);
        kurviger.add(RestParameters.AVOID_UNPAVED_ROADS);
        kurviger.add(RestParameters.AVOID_UNPAVED_ROADS_FACTOR);
        kurviger.add(RestParameters.BLOCK_AREA);
        kurviger.add(RestParameters.WEIGHTING);
    }

    private RestParameters() {
        // prevent instantiation
    }
}
