/*
 * Holds a geocoded location and builds display text for it. getTitle picks a plus code, a
 * what3words address or the name, and isOLC and isW3W can only be true when name is empty.
 * dataToText joins the address parts that name does not already contain.
 */
package gr.cydetro.rest.model;

import gr.cydetro.core.DefaultCoreUtils;

public class Address {

    public String name, street, state, type, city, country, postcode, openlocationcode, w3w_country, w3w_place, w3w_words, housenumber;

    public final double latitude, longitude;

    public int w3w_distance, w3w_rank;


    public Address(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }


    private String dataToText(){

        String s = "";
        // Street is added only if the name does not already contain it, and the house number is
        // added only together with the street.
        if (!DefaultCoreUtils.isEmpty(street) && !name.contains(street)){
            s += street;
            if (! DefaultCoreUtils.isEmpty(housenumber)) s += " " + housenumber;
        }
        // A ", " separator goes in only once text exists, so postcode "10552" then city "Athens"
        // gives "10552, Athens".
        if (!DefaultCoreUtils.isEmpty(postcode) && !name.contains(postcode)) s += (DefaultCoreUtils.isEmpty(s) ? "" : ", ") + postcode;
        if (!DefaultCoreUtils.isEmpty(city) && !name.contains(city)) s += (DefaultCoreUtils.isEmpty(s) ? "" : ", ") + city;
        if (!DefaultCoreUtils.isEmpty(state) && !name.contains(state)) s += (DefaultCoreUtils.isEmpty(s) ? "" : ", ") + state;
        if (!DefaultCoreUtils.isEmpty(country) && !name.contains(country)) s += (DefaultCoreUtils.isEmpty(s) ? "" : ", ") + country;

        // Codes are checked against the title rather than the name, and each goes on its own line
        // after "<br>".
        if (!DefaultCoreUtils.isEmpty(openlocationcode) && !getTitle().contains(openlocationcode)) s += (DefaultCoreUtils.isEmpty(s) ? "" : "<br>") + openlocationcode;
        if (!DefaultCoreUtils.isEmpty(w3w_words) && !getTitle().contains(w3w_words)) s += (DefaultCoreUtils.isEmpty(s) ? "" : "<br>") + "///" + w3w_words;

        return s;
    }


    public String getDescription(){
        // With only w3w_words set and w3w_place "Athens", w3w_distance 3 gives "3 km, Athens".
        return (isOLC() && !isW3W()) ? "plus code" : ((isW3W() && !isOLC()) ? DefaultCoreUtils.isEmpty(w3w_place) ? "what3words" : (w3w_distance + " km, " + w3w_place) : dataToText());
    }


    public String getTitle(){
        return isOLC() ? openlocationcode : (isW3W() ? "///" + w3w_words : name);
    }


    public boolean isOLC() {
        return DefaultCoreUtils.isEmpty(name) && !DefaultCoreUtils.isEmpty(openlocationcode);
    }


    public boolean isW3W() {
        return DefaultCoreUtils.isEmpty(name) && !DefaultCoreUtils.isEmpty(w3w_words);
    }


    public String mapPosition(){
        // Rounds each coordinate to five decimals, so 37.9838096 becomes 37.98381.
        return (double) Math.round(latitude * 100000d) / 100000d + ", " + (double) Math.round(longitude * 100000d) / 100000d;
    }


    @Override
    public String toString() {
        return isOLC() ? openlocationcode : (isW3W() ? w3w_words : (name + ", " + dataToText()));
    }
}
