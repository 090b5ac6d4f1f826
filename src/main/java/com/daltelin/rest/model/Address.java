/*
 * Holds a coordinate plus optional address parts and two alternative location codes, and chooses
 * which of these to show. When name is empty and a code field is set, that code becomes the title,
 * with openlocationcode checked before w3w_words. The description joins the address parts with
 * commas, skipping any already contained in name, and adds the codes on separate "<br>" lines.
 */
package com.daltelin.rest.model;

import com.daltelin.core.TextUtils;

public class Address {

    public final double latitude;
    public final double longitude;

    public String housenumber;
    public String street;
    public String postcode;
    public String city;
    public String state;
    public String country;
    public String name;
    public String type;
    public String openlocationcode;
    public String w3w_country;
    public int w3w_distance;
    public String w3w_place;
    public int w3w_rank;
    public String w3w_words;

    public Address(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    /**
     * Example: street "Main St", housenumber "5", city "Town", name "Cafe" gives "Main St 5,
     * Town". The housenumber is added only together with the street.
     */
    private String dataToText() {
        String s = "";

        if (!TextUtils.isEmpty(street) && !name.contains(street)) {
            s += street;
            if (!TextUtils.isEmpty(housenumber))
                s += " " + housenumber;
        }

        if (!TextUtils.isEmpty(postcode) && !name.contains(postcode))
            s += (TextUtils.isEmpty(s) ? "" : ", ") + postcode;
        if (!TextUtils.isEmpty(city) && !name.contains(city))
            s += (TextUtils.isEmpty(s) ? "" : ", ") + city;
        if (!TextUtils.isEmpty(state) && !name.contains(state))
            s += (TextUtils.isEmpty(s) ? "" : ", ") + state;
        if (!TextUtils.isEmpty(country) && !name.contains(country))
            s += (TextUtils.isEmpty(s) ? "" : ", ") + country;

        // Compared with getTitle rather than name, so a code that is already the title is not
        // repeated.
        if (!TextUtils.isEmpty(openlocationcode) && !getTitle().contains(openlocationcode))
            s += (TextUtils.isEmpty(s) ? "" : "<br>") + openlocationcode;

        if (!TextUtils.isEmpty(w3w_words) && !getTitle().contains(w3w_words))
            s += (TextUtils.isEmpty(s) ? "" : "<br>") + "///" + w3w_words;

        return s;
    }

    /**
     * When exactly one code field is set, a short label is shown. When both or neither are set,
     * the joined address text is shown.
     */
    public String getDescription() {
        if (isOLC() && !isW3W())
            return "plus code";

        if (isW3W() && !isOLC())
            return !TextUtils.isEmpty(w3w_place) ? w3w_distance + " km, " + w3w_place : "what3words";

        return dataToText();
    }

    public String getTitle() {
        if (isOLC())
            return openlocationcode;

        if (isW3W())
            return "///" + w3w_words;

        return name;
    }

    /**
     * Rounds to five decimals: 48.1234567 gives Math.round(4812345.67) = 4812346, divided by
     * 100000 is 48.12346.
     */
    public String mapPosition() {
        return Math.round(latitude * 100000d) / 100000d + ", " + Math.round(longitude * 100000d) / 100000d;
    }

    @Override
    public String toString() {
        if (isOLC())
            return openlocationcode;

        if (isW3W())
            return w3w_words;

        return name + ", " + dataToText();
    }

    /**
     * This and isW3W can both be true. Callers test this one first.
     */
    public boolean isOLC() {
        return TextUtils.isEmpty(name) && !TextUtils.isEmpty(openlocationcode);
    }

    public boolean isW3W() {
        return TextUtils.isEmpty(name) && !TextUtils.isEmpty(w3w_words);
    }

}
