package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view2;

import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.LockBaseView;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.fragment.startup.StartupFragment;

/**
 * A base view whose shown content can be replaced with a different startup fragment.
 */
public interface LockStartupView extends LockBaseView {
    /**
     * Sets a new startup fragment.
     *
     * @param startupFragment the new startup fragment.
     */
    void setStartupFragment(StartupFragment startupFragment);
}
