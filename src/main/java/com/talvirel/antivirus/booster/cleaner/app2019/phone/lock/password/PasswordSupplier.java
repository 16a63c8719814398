package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.password;

/**
 * Implemented by the setup fragments, which pass themselves to the activity so it can read the
 * confirmed secret.
 */
public interface PasswordSupplier extends Secured {

    /**
     * @return password in the form defined by the implementation, or null if the password has not been defined
     */
    String getPassword();
}
