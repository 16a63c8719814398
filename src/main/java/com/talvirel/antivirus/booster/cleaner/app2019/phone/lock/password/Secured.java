package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.password;

/**
 * Entity having pass key
 */
public interface Secured {
}
