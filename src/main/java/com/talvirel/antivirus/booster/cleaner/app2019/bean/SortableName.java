/*
 * Holds an app entry whose natural order compares name alone with String.compareTo. Sorting is
 * therefore case-sensitive, and a null name throws NullPointerException.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.bean;

public class SortableName implements Comparable<SortableName> {
    public String name;
    public String activityName;
    public boolean checked;
    public String packageName;

    public int compareName(SortableName other) {
        return this.name.compareTo(other.name);
    }

    @Override
    public int compareTo(SortableName other) {
        return compareName(other);
    }
}
