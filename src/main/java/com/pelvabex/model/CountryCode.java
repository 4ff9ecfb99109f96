package com.pelvabex.model;

/**
 * Element type of the country list that Gson reads from the country_codes.json asset. No field of
 * it is read anywhere, so none is declared.
 */
public class CountryCode {
}
