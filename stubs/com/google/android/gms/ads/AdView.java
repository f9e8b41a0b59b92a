// Stand-in for the ad library's banner view, which no registry serves: it shows nothing and
// keeps the request it is given as its tag. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the request; this stand-in only keeps it. */
    public void loadAd(AdRequest request) {
        // The library's loadAd fetches and shows an ad; this stub fetches nothing.
        setTag(request);
    }
}
