package com.solrolio.admob;

/**
 * Holds the O view's listener for its pro view's buy-now button, which is the N view's.
 */
public class OAdUpgradeHolder {
    /**
     * Adds no method, so an O listener can go wherever the N view's listener type is taken.
     */
    public interface OAdUpgradeProListener extends AdUpgradeHolder.AdUpgradeProListener {
    }
}
