package br.com.zalleto.filter.model;

/**
 * Templates formatted with FETCH or an empty string, then the root alias and the field name;
 * INNER is written as a plain JOIN.
 */
public enum FilterJoinType {

    LEFT("LEFT JOIN %s %s.%s"),
    INNER("JOIN %s %s.%s"),
    RIGHT("RIGHT JOIN %s %s.%s");

    private final String sql;

    FilterJoinType(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
