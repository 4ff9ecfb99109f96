package com.pelvabex;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's geocoder (registered in robolectric.properties): it knows the addresses a test gives it for the
 * run's fixed location, and none otherwise, as Robolectric's own geocoder. Robolectric keeps its results per
 * Geocoder object, which the app makes afresh for each lookup.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    static final List<Address> ADDRESSES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(ADDRESSES.subList(0, Math.min(maxResults, ADDRESSES.size())));
    }

    @Resetter
    public static void reset() {
        ADDRESSES.clear();
    }
}
