// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's storage: one SQLite file for the app, and a table per model class, found from
 * the class itself (no mapping file). A table is named after the class's simple name and has an
 * "id" key plus one column per non-static, non-transient field of type long, int, boolean,
 * double, float or String declared below LitePalSupport (the column is the field name in lower
 * case). A field named "id" mirrors the key. Columns that a model gains later are added to an
 * existing table. Values go through ContentValues and bound arguments only.
 */
public final class LitePalStore {

    private static final String TAG = "LitePal";

    /** The database file, in the app's databases folder. */
    public static final String DATABASE_NAME = "litepal.db";

    private static final String KEY = "id";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sReadyTables = new HashSet<>();
    private static final Map<Class<?>, Table> sTables = new HashMap<>();

    private LitePalStore() {
    }

    /**
     * Remembers the app's context. A later call for another database file (another app
     * instance, as in tests) closes the earlier file; a call for the same file keeps it open.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sHelper != null && sContext != null && app.getDatabasePath(DATABASE_NAME)
                .equals(sContext.getDatabasePath(DATABASE_NAME))) {
            sContext = app;
            return;
        }
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        sReadyTables.clear();
        sContext = app;
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called.");
        }
        if (sHelper == null) {
            // The version stays 1 and onUpgrade is empty, so the only schema change a changed
            // model ever causes is the column that createTable adds for a new field. A removed
            // field keeps its column, and a field whose type changed keeps its old column type.
            // LitePal itself takes the version and the model list from litepal.xml and upgrades
            // the tables when that version rises.
            sHelper = new SQLiteOpenHelper(sContext, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are made on first use of each model class.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        // Each table is created or extended lazily, the first time its class is used after init,
        // and not when the database file is created. sReadyTables is cleared in init whenever
        // another file is opened, so the tables are checked again there. LitePal itself creates
        // every mapped table when it creates the database.
        if (!sReadyTables.contains(modelClass)) {
            createTable(db, table(modelClass));
            sReadyTables.add(modelClass);
        }
        return db;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        Table table = table(modelClass);
        SQLiteDatabase db = database(modelClass);
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(quote(table.name), null, null, null, null, null, KEY);
        try {
            while (cursor.moveToNext()) {
                rows.add(read(table, modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public static int delete(Class<?> modelClass, long id) {
        Table table = table(modelClass);
        SQLiteDatabase db = database(modelClass);
        return db.delete(quote(table.name), KEY + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Inserts a model not saved yet (and gives it its id), or updates the row of a saved one.
     * A saved model whose row was deleted meanwhile is not written again: false.
     */
    static boolean save(LitePalSupport model) {
        Table table = table(model.getClass());
        try {
            SQLiteDatabase db = database(model.getClass());
            ContentValues values = new ContentValues();
            for (Field field : table.columns) {
                put(values, columnName(field), field.get(model));
            }
            long id = model.baseObjId;
            if (id > 0) {
                return db.update(quote(table.name), values, KEY + " = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = db.insertOrThrow(quote(table.name), null, values);
            setId(table, model, id);
            return true;
        } catch (SQLException | IllegalAccessException e) {
            Log.e(TAG, "save failed for " + model.getClass().getName(), e);
            return false;
        }
    }

    /**
     * Deletes the row of a saved model; the model then counts as not saved.
     */
    static int delete(LitePalSupport model) {
        if (model.baseObjId <= 0) {
            return 0;
        }
        Table table = table(model.getClass());
        int rows = delete(model.getClass(), model.baseObjId);
        try {
            setId(table, model, 0);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot clear the id of " + model.getClass().getName(), e);
        }
        return rows;
    }

    private static <T> T read(Table table, Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : table.columns) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index >= 0) {
                    field.set(model, value(field.getType(), cursor, index));
                }
            }
            setId(table, (LitePalSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow(KEY)));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }

    private static void setId(Table table, LitePalSupport model, long id) throws IllegalAccessException {
        model.baseObjId = id;
        if (table.idField != null) {
            if (table.idField.getType() == int.class) {
                table.idField.setInt(model, (int) id);
            } else {
                table.idField.setLong(model, id);
            }
        }
    }

    private static Object value(Class<?> type, Cursor cursor, int index) {
        if (type == String.class) {
            return cursor.isNull(index) ? null : cursor.getString(index);
        } else if (type == long.class) {
            return cursor.getLong(index);
        } else if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class) {
            return cursor.getDouble(index);
        } else {
            return cursor.getFloat(index);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, (Float) value);
        }
    }

    private static void createTable(SQLiteDatabase db, Table table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name))
                .append(" (").append(KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.columns) {
            sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field field : table.columns) {
            if (!existing.contains(columnName(field))) {
                db.execSQL("ALTER TABLE " + quote(table.name) + " ADD COLUMN "
                        + quote(columnName(field)) + ' ' + sqlType(field.getType()));
            }
        }
    }

    private static synchronized Table table(Class<?> modelClass) {
        Table table = sTables.get(modelClass);
        if (table != null) {
            return table;
        }
        if (!LitePalSupport.class.isAssignableFrom(modelClass)) {
            throw new IllegalArgumentException(modelClass.getName() + " does not extend LitePalSupport");
        }
        table = new Table(modelClass.getSimpleName().toLowerCase(Locale.ROOT));
        for (Class<?> c = modelClass; c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                if (KEY.equals(columnName(field))) {
                    if (field.getType() == long.class || field.getType() == int.class) {
                        table.idField = field;
                    }
                    continue;
                }
                table.columns.add(field);
            }
        }
        sTables.put(modelClass, table);
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == long.class || type == int.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == float.class) {
            return "REAL";
        }
        return null;
    }

    private static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    private static final class Table {
        final String name;
        final List<Field> columns = new ArrayList<>();
        Field idField;

        Table(String name) {
            this.name = name;
        }
    }
}
