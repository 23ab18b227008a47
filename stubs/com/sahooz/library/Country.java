// Stand-in for CountryPicker (sahooz, customised fork; com.sahooz.library.Country): not served.
package com.sahooz.library;

/** A country with its international dialling code (e.g. 86). */
public class Country {
    public final int code;
    public final String name;

    public Country(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " +" + code;
    }
}
