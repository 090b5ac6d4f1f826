/*
 * Three travel modes, each holding a raw name that fromRawName maps back to the constant.
 */
package gr.cydetro.rest;

public enum TravelMode {

    BIKE("Bike"), CAR("Car"), FOOT("Foot");
    public final String rawName;

    private TravelMode(String rawName) {
        this.rawName = rawName;
    }

    /**
     * The match is case-sensitive, so "car" or null returns CAR.
     */
    public static TravelMode fromRawName(String raw) {
        for (TravelMode t : values()) {
            if (t.rawName.equals(raw)) {
                return t;
            }
        }
        return CAR;
    }

}
