// Stand-in for ActiveAndroid's com.activeandroid.query.Update (ActiveAndroid is not served): the SET
// arguments are bound before the WHERE arguments.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Update {

    private final Class<? extends Model> mType;
    private String mSet;
    private Object[] mSetArgs;
    private String mWhere;
    private Object[] mWhereArgs = new Object[0];

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Update set(String set, Object... args) {
        mSet = set;
        mSetArgs = args;
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        mWhereArgs = args;
        return this;
    }

    /**
     * Unlike ActiveAndroid, whose set() returns a Set holding where() and execute(), here
     * execute() before set() throws a NullPointerException.
     */
    public void execute() {
        Object[] args = new Object[mSetArgs.length + mWhereArgs.length];
        System.arraycopy(mSetArgs, 0, args, 0, mSetArgs.length);
        System.arraycopy(mWhereArgs, 0, args, mSetArgs.length, mWhereArgs.length);
        ActiveAndroid.execSQL(mType, "UPDATE " + ActiveAndroid.getTableName(mType) + " SET " + mSet
                + (mWhere != null ? " WHERE " + mWhere : ""), args);
    }
}
