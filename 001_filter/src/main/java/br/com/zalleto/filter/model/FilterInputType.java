/*
 * Each input type carries the set of conditions offered for it. TEXT gets the LIKE, equality and
 * null checks; NUMBER gets the comparisons, ranges and IN lists; AUTO_COMPLETE gets only IGUAL and
 * SEQUENCIA; every other type gets all conditions. The is... methods test for one constant or for
 * a group of them.
 */
package br.com.zalleto.filter.model;

public enum FilterInputType {

    /**
     * Tipo texto
     */
    TEXT(textCondicoes()),
    /**
     * Tipo número
     */
    NUMBER(numberCondicoes()),
    /**
     * Tipo decimal
     */
    DECIMAL(allCondicoes()),
    /**
     * Tipo calendário
     */
    CALENDAR(allCondicoes()),
    /**
     * Tipo Combo entity
     */
    SELECT_ONE_MENU(allCondicoes()),
    /**
     * Tipo Radio entity
     */
    SELECT_ONE_RADIO(allCondicoes()),
    /**
     * Tipo Combo Check entity
     */
    SELECT_CHECKBOX_MENU(allCondicoes()),
    /**
     * Tipo Auto Complete String
     */
    AUTO_COMPLETE(autoCompleteCondicoes()),
    /**
     * Tipo Boolean - Radio
     */
    BOOLEAN_RADIO(allCondicoes()),
    /**
     * Tipo Combo Boolean
     */
    SELECT_ONE_MENU_BOOLEAN(allCondicoes());

    /**
     * Filled once per constant when the enum is initialised. Static methods can be called from
     * constant arguments, whereas the enum's own static fields would not yet be set at that point.
     */
    private final FilterCondition[] conditions;

    private FilterInputType(FilterCondition[] condicoes) {
        this.conditions = condicoes;
    }

    public boolean isText() {
        return this.equals(TEXT);
    }

    public boolean isNumber() {
        return this.equals(NUMBER);
    }

    public boolean isDecimal() {
        return this.equals(DECIMAL);
    }

    public boolean isCalendar() {
        return this.equals(CALENDAR);
    }

    public boolean isSelectOneMenu() {
        return this.equals(SELECT_ONE_MENU);
    }

    public boolean isSelectOneRadio() {
        return this.equals(SELECT_ONE_RADIO);
    }

    public boolean isSelectCheckboxMenu() {
        return this.equals(SELECT_CHECKBOX_MENU);
    }

    public boolean isAutoComplete() {
        return this.equals(AUTO_COMPLETE);
    }

    /**
     * True only for the three entity selections; SELECT_ONE_MENU_BOOLEAN and AUTO_COMPLETE return
     * false.
     */
    public boolean isSelect() {
        return this.equals(SELECT_CHECKBOX_MENU) || this.equals(SELECT_ONE_RADIO) || this.equals(SELECT_ONE_MENU);
    }

    public boolean isSelectOneMenuBoolean() {
        return this.equals(SELECT_ONE_MENU_BOOLEAN);
    }

    /**
     * Matches BOOLEAN_RADIO only; the boolean combo has its own check in isSelectOneMenuBoolean.
     */
    public boolean isBoolean() {
        return BOOLEAN_RADIO.equals(this);
    }

    /**
     * Ten string conditions, with no ranges, comparisons, IN lists or month and year checks. Each
     * call builds a new array.
     */
    public static FilterCondition[] textCondicoes() {
        FilterCondition[] returnArray = {
            FilterCondition.COMECE,
            FilterCondition.COMECE_NAO,
            FilterCondition.CONTENHA,
            FilterCondition.CONTENHA_NAO,
            FilterCondition.DIFERENTE,
            FilterCondition.IGUAL,
            FilterCondition.NAO_NULO,
            FilterCondition.SIM_NULO,
            FilterCondition.TERMINE,
            FilterCondition.TERMINE_NAO
        };
        return returnArray;
    }

    /**
     * Twelve conditions: equality, null checks, comparisons, both ranges and both IN forms, but no
     * LIKE and no month or year checks.
     */
    public static FilterCondition[] numberCondicoes() {
        FilterCondition[] returnArray = {
            FilterCondition.DIFERENTE,
            FilterCondition.IGUAL,
            FilterCondition.NAO_NULO,
            FilterCondition.SIM_NULO,
            FilterCondition.INTERVALO,
            FilterCondition.INTERVALO_NAO,
            FilterCondition.MAIOR,
            FilterCondition.MAIOR_IGUAL,
            FilterCondition.MENOR,
            FilterCondition.MENOR_IGUAL,
            FilterCondition.SEQUENCIA,
            FilterCondition.SEQUENCIA_NAO
        };
        return returnArray;
    }

    /**
     * values() returns a new copy on each call, so every type built from it holds its own array of
     * all twenty conditions in declaration order.
     */
    public static FilterCondition[] allCondicoes() {
        return FilterCondition.values();
    }

    public static FilterCondition[] autoCompleteCondicoes() {
        FilterCondition[] returnArray = {
            FilterCondition.IGUAL,
            FilterCondition.SEQUENCIA
        };
        return returnArray;
    }

    /**
     * Returns the array held by the constant, the same instance on every call.
     */
    public FilterCondition[] getConditions() {
        return conditions;
    }

}
