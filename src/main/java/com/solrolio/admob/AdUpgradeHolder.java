package com.solrolio.admob;

/**
 * Holds the N view's listener for its pro view's buy-now button.
 */
public class AdUpgradeHolder {
    /**
     * Called when the pro view's buy-now button is clicked.
     */
    public interface AdUpgradeProListener {
        void onAdUpgradePro();
    }
}
