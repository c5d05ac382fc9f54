// Stand-in for xUtils3's Selector (not served): where(column, op, value), orderBy and findAll over a
// DbManager table; values go as SQL parameters.
package org.xutils.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Selector<T> {
    private final DbManager db;
    private final Class<T> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private final StringBuilder orderBy = new StringBuilder();

    public Selector(DbManager db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        // Unlike xUtils3's WhereBuilder, which also takes IN, NOT IN, BETWEEN and NOT BETWEEN,
        // this stub throws IllegalArgumentException for any operator outside this list.
        if (!"=".equals(op) && !"<>".equals(op) && !"!=".equals(op) && !"<".equals(op) && !">".equals(op)
                && !"<=".equals(op) && !">=".equals(op) && !"LIKE".equalsIgnoreCase(op))
            throw new IllegalArgumentException("operator " + op);
        if (where.length() > 0)
            where.append(" AND ");
        if (value == null) {
            where.append(DbManager.quote(columnName)).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(DbManager.quote(columnName)).append(' ').append(op).append(" ?");
            if (value instanceof Date)
                value = ((Date) value).getTime();
            else if (value instanceof Boolean)
                value = ((Boolean) value) ? 1 : 0;
            args.add(String.valueOf(value));
        }
        return this;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0)
            orderBy.append(", ");
        orderBy.append(DbManager.quote(columnName)).append(desc ? " DESC" : " ASC");
        return this;
    }

    /** All matching rows; null while nothing of this type has been saved (no table yet). */
    public List<T> findAll() throws DbException {
        return db.query(entityType, where.length() > 0 ? where.toString() : null,
                args.isEmpty() ? null : args.toArray(new String[0]), orderBy.length() > 0 ? orderBy.toString() : null);
    }
}
