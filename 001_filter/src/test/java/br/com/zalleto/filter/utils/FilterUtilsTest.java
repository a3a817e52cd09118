/*
 * Tests FilterUtils.buildQuery and provides the model factory that the service test imports to
 * build filter models.
 */
package br.com.zalleto.filter.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterModel;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class FilterUtilsTest {

    public static FilterModel model(String name, Class<?> type, FilterCondition condition, Object value) {
        FilterModel model = new FilterModel();
        model.setName(name);
        model.setType(type);
        model.setCondition(condition);
        model.setValue(value);
        model.setFieldPath("");
        return model;
    }

    @Test
    void buildQueryTurnsAnEmptyParameterIntoNothing() {
        List<FilterModel> models = Arrays.asList(model("idade", Integer.class, FilterCondition.IGUAL, " "), model("nome", String.class, FilterCondition.IGUAL, "Ana"));
        // idade holds only a space, so its $P block and the AND after it must disappear, leaving
        // the nome condition followed by a trailing space.
        String jpql = FilterUtils.buildQuery("SELECT p FROM Pessoa p WHERE $P{[idade][p.idade][:idade]} AND $P{[nome][p.nome][:nome]}", models, false);
        assertEquals("SELECT p FROM Pessoa p WHERE p.nome = :nome ", jpql);
    }
}
