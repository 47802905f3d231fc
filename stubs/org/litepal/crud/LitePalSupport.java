// Stands in for LitePal (org.litepal.crud.LitePalSupport): the base of a stored row class; its
// stored fields are saved to the class's table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {
    /**
     * The row's id in its table; 0 while not saved.
     */
    private long baseObjId;

    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /**
     * Inserts the row, or updates it when it was saved before.
     */
    public boolean save() {
        SQLiteDatabase db = LitePal.db(getClass());
        ContentValues values = LitePal.values(this);
        String table = getClass().getSimpleName();
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }
}
