// Stand-in for ActiveAndroid's com.activeandroid.annotation.Column (ActiveAndroid is not served).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    enum ConflictAction {
        FAIL
    }

    String name();

    // One action per entry of uniqueGroups, as in ActiveAndroid.
    ConflictAction[] onUniqueConflicts() default {};

    String[] uniqueGroups() default {};
}
