/*
 * Stand-in for the unavailable obfuscated animation library (package com.c.a). It has only the
 * members the app calls, under the names the app calls them by, and is backed by
 * android.animation. This interface is the animator listener (the library's AnimatorListener).
 */
package com.c.a;

public interface b {

    /** The animator started. */
    void a(a_2 animator);

    /** The animator ended, also after a cancel. */
    void b(a_2 animator);

    /** The animator was cancelled. */
    void c(a_2 animator);

    /** The animator repeated. */
    void d(a_2 animator);
}
