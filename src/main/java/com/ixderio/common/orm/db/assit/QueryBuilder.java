package com.ixderio.common.orm.db.assit;

import com.ixderio.common.orm.db.TableManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT 查询构造：conditions (values bound), selected columns, DISTINCT, ORDER BY and LIMIT.
 */
public class QueryBuilder<T> {

    private final Class<T> queryClass;
    private final WhereBuilder whereBuilder;
    private final List<String> orders = new ArrayList<>();
    private String[] columns;
    private boolean distinct;
    private int limitStart = -1;
    private int limitLength = -1;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
        this.whereBuilder = new WhereBuilder(queryClass);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    /**
     * Adds a condition joined to the ones before with AND.
     */
    public QueryBuilder<T> whereAnd(String condition, Object... values) {
        whereBuilder.and(condition, values);
        return this;
    }

    /**
     * Sorts descending by the column; several calls sort by each in turn.
     */
    public QueryBuilder<T> appendOrderDescBy(String column) {
        orders.add(column + " DESC");
        return this;
    }

    /**
     * Skips start rows and returns at most length rows.
     */
    public QueryBuilder<T> limit(int start, int length) {
        this.limitStart = start;
        this.limitLength = length;
        return this;
    }

    /**
     * Selects only these columns; fields of other columns keep their defaults in the results.
     */
    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> distinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (distinct) {
            sql.append("DISTINCT ");
        }
        if (columns != null && columns.length > 0) {
            for (int i = 0; i < columns.length; i++) {
                sql.append(i == 0 ? "" : ",").append(columns[i]);
            }
        } else {
            sql.append("*");
        }
        sql.append(" FROM ").append(TableManager.getTableName(queryClass));
        if (!whereBuilder.isEmpty()) {
            sql.append(" WHERE ").append(whereBuilder.getWhere());
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orders.get(i));
        }
        if (limitLength >= 0) {
            sql.append(" LIMIT ").append(limitLength);
            if (limitStart > 0) {
                sql.append(" OFFSET ").append(limitStart);
            }
        }
        return sql.toString();
    }

    public Object[] getArgs() {
        return whereBuilder.getArgs();
    }
}
