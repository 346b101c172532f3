/*
 * Stand-in for the LitePal database library (org.litepal), which no registry serves: model classes are
 * kept in tables of one SQLite database on the device, a column per field (String, int, long, double,
 * boolean), with a row id of its own.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String where;
    private final String[] args;

    FluentQuery(String[] conditions) {
        where = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public <T extends LitePalSupport> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "id ASC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T extends LitePalSupport> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, "id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T extends LitePalSupport> List<T> query(Class<T> modelClass, String order, String limit) {
        String table = LitePalSupport.ensureTable(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(table, null, where, args, null, null, order, limit)) {
            while (cursor.moveToNext()) {
                result.add(LitePalSupport.fromCursor(modelClass, cursor));
            }
        }
        return result;
    }
}
