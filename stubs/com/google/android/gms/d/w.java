// Replacement for the tag-manager library's worker-thread interface, which no registry serves.
// Only the members that x implements.
package com.google.android.gms.d;

interface w {
    /** Queues a task on the worker thread. */
    void a(Runnable runnable);

    /** Queues a text, stamped with the current time, for the hit store. */
    void a(String text);
}
