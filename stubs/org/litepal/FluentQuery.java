// Stands in for LitePal (org.litepal.FluentQuery): a query built from where(...) and order(...),
// run by find(Class).
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String orderBy;

    FluentQuery(String... conditions) {
        this.conditions = conditions;
    }

    /**
     * An ORDER BY clause, e.g. "time desc".
     */
    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = LitePal.db(modelClass).query(modelClass.getSimpleName(), null,
                LitePal.clause(conditions), LitePal.args(conditions), null, null, orderBy)) {
            while (cursor.moveToNext()) list.add(LitePal.read(cursor, modelClass));
        }
        return list;
    }
}
