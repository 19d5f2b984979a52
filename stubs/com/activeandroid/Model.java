// Stand-in for ActiveAndroid's com.activeandroid.Model (ActiveAndroid is not served): a row of the
// table named by @Table, its columns the fields marked with @Column.
package com.activeandroid;

public abstract class Model {

    // Row id, set by save() on insert and when a row is loaded; null for a new object.
    Long mId;

    public Model() {
    }

    /**
     * Inserts a new object or updates the loaded row by its id. Throws when a unique group
     * conflicts.
     */
    public final Long save() {
        return ActiveAndroid.save(this);
    }
}
