/*
 * A one-method contract that implementers use to refresh their view.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2;

public interface LockRefreshable {

    /**
     * Refreshes the view.
     */
    void refresh();
}
