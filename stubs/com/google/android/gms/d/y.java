// Replacement for the tag-manager library's hit store, which no registry serves: it keeps each
// hit in memory, in the order it arrives.
package com.google.android.gms.d;

import java.util.ArrayList;
import java.util.List;

class y {
    final List<Long> timestamps = new ArrayList<>();
    final List<String> texts = new ArrayList<>();

    /** Stores a hit with its timestamp. */
    synchronized void a(long timestamp, String text) {
        timestamps.add(timestamp);
        texts.add(text);
    }
}
