package com.ixderio.common.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * WHERE 条件：each condition is SQL with "?" placeholders, and its values are bound, never pasted
 * into the SQL. Conditions are joined in the order given, e.g. where("a=?", 1).or("b=?", 2) gives
 * "a=? OR b=?"; the first condition needs no where(), so or()/and() may start the clause.
 */
public class WhereBuilder {

    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /**
     * Starts the clause again with this condition.
     */
    public WhereBuilder where(String condition, Object... values) {
        where.setLength(0);
        args.clear();
        return append(null, condition, values);
    }

    public WhereBuilder and(String condition, Object... values) {
        return append(" AND ", condition, values);
    }

    public WhereBuilder or(String condition, Object... values) {
        return append(" OR ", condition, values);
    }

    private WhereBuilder append(String join, String condition, Object... values) {
        if (where.length() > 0 && join != null) {
            where.append(join);
        }
        where.append(condition);
        if (values != null) {
            args.addAll(Arrays.asList(values));
        }
        return this;
    }

    public boolean isEmpty() {
        return where.length() == 0;
    }

    /**
     * The clause without the WHERE keyword.
     */
    public String getWhere() {
        return where.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}
