package com.free.launcher.wallpaperstore.mxdownload.xutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.free.launcher.wallpaperstore.mxdownload.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps entities in SQLite: a table for each entity class, named after it, with a column for each
 * of its int, long and String fields; the int field id is the primary key. Values are always
 * passed as parameters.
 */
public class DbManager {

    private final SQLiteDatabase db;
    private final Set<Class<?>> createdTables = new HashSet<>();

    public DbManager(SQLiteDatabase db) {
        this.db = db;
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        table(entityType);
        return new Selector<T>(entityType);
    }

    /**
     * Inserts the entity as a new row and sets its id to the row's id.
     */
    public void saveBindingId(Object entity) throws DbException {
        try {
            ContentValues values = values(entity);
            values.remove("id");
            long id = db.insertOrThrow(table(entity.getClass()), null, values);
            entity.getClass().getField("id").setInt(entity, (int) id);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity) throws DbException {
        try {
            db.update(table(entity.getClass()), values(entity), "id = ?", idArgs(entity));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            if (selector(entity.getClass()).where("id", "=", idArgs(entity)[0]).findFirst() != null) {
                update(entity);
            } else {
                saveBindingId(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            db.delete(table(entity.getClass()), "id = ?", idArgs(entity));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String[] idArgs(Object entity) throws Exception {
        return new String[] { String.valueOf(entity.getClass().getField("id").getInt(entity)) };
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            Class<?> t = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                    && (t == int.class || t == long.class || t == String.class)) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(field.getName());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private synchronized String table(Class<?> type) {
        String name = type.getSimpleName();
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(field.getName())
                            .append(field.getType() == String.class ? " TEXT" : " INTEGER");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    public class Selector<T> {

        private final Class<T> entityType;
        private final StringBuilder where = new StringBuilder();
        private final List<String> args = new ArrayList<>();
        private String orderBy;

        Selector(Class<T> entityType) {
            this.entityType = entityType;
        }

        public Selector<T> where(String column, String op, Object value) {
            return and(column, op, value);
        }

        public Selector<T> and(String column, String op, Object value) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(column).append(' ').append(op).append(" ?");
            args.add(String.valueOf(value));
            return this;
        }

        public Selector<T> orderBy(String column) {
            orderBy = column;
            return this;
        }

        public T findFirst() throws DbException {
            List<T> found = find("1");
            return found.isEmpty() ? null : found.get(0);
        }

        public List<T> findAll() throws DbException {
            return find(null);
        }

        private List<T> find(String limit) throws DbException {
            List<T> found = new ArrayList<>();
            try (Cursor cursor = db.query(table(entityType), null,
                    where.length() == 0 ? null : where.toString(), args.toArray(new String[0]),
                    null, null, orderBy, limit)) {
                List<Field> columns = columns(entityType);
                while (cursor.moveToNext()) {
                    T entity = entityType.newInstance();
                    for (Field field : columns) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (field.getType() == String.class) {
                            field.set(entity, cursor.getString(index));
                        } else if (field.getType() == long.class) {
                            field.setLong(entity, cursor.getLong(index));
                        } else {
                            field.setInt(entity, cursor.getInt(index));
                        }
                    }
                    found.add(entity);
                }
            } catch (Exception e) {
                throw new DbException(e);
            }
            return found;
        }
    }
}
