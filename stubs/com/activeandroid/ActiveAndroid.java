// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (ActiveAndroid is not served): a small
// replacement doing the work on Android's SQLite. Tables are created from @Table/@Column on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        // The database name and version are fixed, and onCreate and onUpgrade do nothing. In
        // ActiveAndroid the helper creates every model's table in onCreate and runs migrations on
        // upgrade; here a table appears only when getTableName first meets its class.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "onlinefilm.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        sCreated.clear();
    }

    /**
     * Returns the table name of a model class, creating its table first if needed: an
     * autoincrement Id, one column per @Column field and one UNIQUE clause per unique group.
     */
    public static synchronized String getTableName(Class<? extends Model> type) {
        String table = type.getAnnotation(Table.class).name();
        if (sCreated.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            Map<String, String> groups = new LinkedHashMap<>();
            Map<String, Column.ConflictAction> actions = new HashMap<>();
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                // Only int fields become INTEGER; every other type is stored as TEXT and read back
                // with getString. So a field that is neither int nor String fails in query() and
                // save(), unlike ActiveAndroid's per-type serializers.
                sql.append(", ").append(column.name()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
                for (int i = 0; i < column.uniqueGroups().length; i++) {
                    String group = column.uniqueGroups()[i];
                    groups.put(group, groups.containsKey(group) ? groups.get(group) + ", " + column.name() : column.name());
                    // ActiveAndroid's default action is FAIL as well.
                    actions.put(group, i < column.onUniqueConflicts().length ? column.onUniqueConflicts()[i] : Column.ConflictAction.FAIL);
                }
            }
            for (String group : groups.keySet()) {
                sql.append(", UNIQUE (").append(groups.get(group)).append(") ON CONFLICT ").append(actions.get(group));
            }
            sHelper.getWritableDatabase().execSQL(sql.append(")").toString());
        }
        return table;
    }

    /**
     * Runs a SELECT with its arguments bound by type and loads each row into a new object.
     */
    public static synchronized <T extends Model> List<T> query(Class<T> type, String sql, final Object[] args) {
        getTableName(type);
        Cursor cursor = sHelper.getWritableDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.length; i++) {
                    DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                row.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    if (field.getType() == int.class) {
                        field.setInt(row, cursor.getInt(index));
                    } else {
                        field.set(row, cursor.getString(index));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        } finally {
            cursor.close();
        }
        return rows;
    }

    public static synchronized void execSQL(Class<? extends Model> type, String sql, Object[] args) {
        getTableName(type);
        sHelper.getWritableDatabase().execSQL(sql, args);
    }

    static synchronized Long save(Model model) {
        String table = getTableName(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                String name = field.getAnnotation(Column.class).name();
                if (field.getType() == int.class) {
                    values.put(name, field.getInt(model));
                } else {
                    values.put(name, (String) field.get(model));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (model.mId == null) {
            model.mId = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[]{String.valueOf(model.mId)});
        }
        return model.mId;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
