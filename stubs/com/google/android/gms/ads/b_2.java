// Stand-in for the ad library's ad request, which no registry serves. Only the members that the
// app calls.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    final List<String> testDevices;

    private b_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /** Builds a request. */
    public static class a {
        private final List<String> testDevices = new ArrayList<>();

        /** Adds a test device id. */
        public a b(String device) {
            testDevices.add(device);
            return this;
        }

        /** Builds the request. */
        public b_2 a() {
            return new b_2(new ArrayList<>(testDevices));
        }
    }
}
