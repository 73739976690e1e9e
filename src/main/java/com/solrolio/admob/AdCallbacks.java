package com.solrolio.admob;

/**
 * Callbacks of the F view's fragment.
 */
public class AdCallbacks {
    /** Has no callbacks: the F view sends no events. */
    public interface AdListener {
    }
}
