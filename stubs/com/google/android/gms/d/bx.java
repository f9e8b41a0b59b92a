// Replacement for the tag-manager library's hit-store holder, which no registry serves. Only the
// members that x calls.
package com.google.android.gms.d;

import android.content.Context;

class bx {
    private static bx instance;
    private y store;

    /** The one instance. */
    static synchronized bx c() {
        if (instance == null) {
            instance = new bx();
        }
        return instance;
    }

    /** Sets up the store for the given context and worker thread. */
    synchronized void a(Context context, w thread) {
        if (store == null) {
            store = new y();
        }
    }

    /** The hit store. */
    synchronized y d() {
        return store;
    }
}
