// Stand-in for ActiveAndroid's com.activeandroid.query.From (ActiveAndroid is not served): the FROM,
// WHERE and ORDER BY parts of a Select or a Delete, values bound as ? parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final String mVerb;
    private String mWhere;
    private Object[] mArgs = new Object[0];
    private String mOrderBy;

    From(Class<? extends Model> type, String verb) {
        mType = type;
        mVerb = verb;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * A Select returns the matching rows, an empty list when none match; a Delete returns an
     * empty list.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String sql = mVerb + " FROM " + ActiveAndroid.getTableName(mType)
                + (mWhere != null ? " WHERE " + mWhere : "") + (mOrderBy != null ? " ORDER BY " + mOrderBy : "");
        if (mVerb.equals("DELETE")) {
            ActiveAndroid.execSQL(mType, sql, mArgs);
            return new ArrayList<>();
        }
        return (List<T>) ActiveAndroid.query(mType, sql, mArgs);
    }

    /**
     * The first matching row, or null when none match.
     */
    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
