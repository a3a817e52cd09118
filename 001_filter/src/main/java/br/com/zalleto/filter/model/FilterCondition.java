/*
 * Each condition pairs a label for the filter screen with a query fragment in String.format
 * syntax, where the first %s is the attribute and the following ones take values, and %% yields a
 * literal %. For example, COMECE with "_x.nome" and ":nome" gives " LOWER(_x.nome) LIKE
 * LOWER(:nome) ||'%' ". The two range conditions take two values and the null checks take none.
 */
package br.com.zalleto.filter.model;

public enum FilterCondition {

    IGUAL("Igual", " %s = %s "),
    COMECE("que Comece", " LOWER(%s) LIKE LOWER(%s) ||'%%' "),
    CONTENHA("que Contenha", " LOWER(%s) LIKE '%%' ||LOWER(%s)|| '%%' "),
    INTERVALO("Intervalo", " %s BETWEEN %s AND %s "),
    MAIOR("Maior", " %s > %s "),
    MAIOR_IGUAL("Maior/Igual", " %s >= %s "),
    MENOR("Menor", " %s < %s "),
    MENOR_IGUAL("Menor/Igual", " %s <= %s "),
    DIFERENTE("Diferente", " %s <> %s "),
    INTERVALO_NAO("Intervalo (Não)", " %s NOT BETWEEN %s AND %s "),
    COMECE_NAO("que Comece (Não)", " LOWER(%s) NOT LIKE LOWER(%s) ||'%%' "),
    CONTENHA_NAO("que Contenha (Não)", " LOWER(%s) NOT LIKE '%%' ||LOWER(%s)|| '%%' "),
    TERMINE("que Termine", " LOWER(%s) LIKE '%%' || LOWER(%s) "),
    TERMINE_NAO("que Termine (Não)", " LOWER(%s) NOT LIKE '%%' || LOWER(%s) "),
    NAO_NULO("Preenchido", " %s IS NOT NULL "),
    SIM_NULO("Preenchido (Não)", " %s IS NULL "),
    SEQUENCIA("Sequência", " %s IN %s "),
    SEQUENCIA_NAO("Sequência (Não)", " %s NOT IN %s "),
    MES_IGUAL("Mês Igual", " MONTH(%s) = MONTH(%s) "),
    ANO_IGUAL("Ano Igual", " YEAR(%s) = YEAR(%s) ");

    private final String label;
    private final String expressionSQL;

    private FilterCondition(String label, String expressionSQL) {
        this.label = label;
        this.expressionSQL = expressionSQL;
    }

    public String getLabel() {
        return label;
    }

    public String getExpressionSQL() {
        return expressionSQL;
    }

    /**
     * True for both IN forms, whose second placeholder stands for a list of values rather than
     * one.
     */
    public boolean isSequencia() {
        return this.equals(SEQUENCIA) || this.equals(SEQUENCIA_NAO);
    }

    /**
     * True for both BETWEEN forms, the only templates here with three placeholders.
     */
    public boolean isIntervalo() {
        return this.equals(INTERVALO) || this.equals(INTERVALO_NAO);
    }

}
