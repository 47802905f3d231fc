// Stands in for LitePal (org.litepal.FluentQuery): a query built from where(...), run by
// find(Class).
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String... conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = LitePal.db(modelClass).query(modelClass.getSimpleName(), null,
                LitePal.clause(conditions), LitePal.args(conditions), null, null, null)) {
            while (cursor.moveToNext()) list.add(LitePal.read(cursor, modelClass));
        }
        return list;
    }
}
