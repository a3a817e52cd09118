/*
 * Exercises the JSF side of the filter: the FilterMBean listeners, FilterConvert and
 * FilterModelConverter. Each test builds a filter model and installs it through Faces.current
 * under the key modelEntity. It then calls the bean or converter and checks how the model or the
 * returned value changed. Where a RequestContext mock is needed, it is set after Faces.current,
 * because it is bound to the FacesContext that call makes current.
 */
package br.com.zalleto.filter.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import br.com.zalleto.filter.controller.Cliente.Situacao;
import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterInputType;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelEnum;
import br.com.zalleto.filter.model.FilterModelSelect;

import java.util.ArrayList;
import java.util.Arrays;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.Behavior;
import javax.faces.component.html.HtmlForm;
import javax.faces.context.FacesContext;

import org.junit.jupiter.api.Test;
import org.primefaces.component.picklist.PickList;
import org.primefaces.context.RequestContext;
import org.primefaces.event.UnselectEvent;
import org.primefaces.model.DualListModel;

class FilterJSFTest {

    /**
     * One bean serves every call within a test, and JUnit creates a new test instance per method,
     * so no bean state carries from one test to the next.
     */
    FilterMBean bean = new FilterMBean();
    /**
     * Two distinct cities, so one-item and two-item selections can be built and told apart.
     */
    Cidade sp = new Cidade(1L, "São Paulo"), rio = new Cidade(2L, "Rio de Janeiro");

    /**
     * Fills the fields the listeners read, using the fixed name campo, and returns the same model
     * so it can be passed on inline.
     */
    static FilterModel model(FilterModel model, FilterInputType inputType, FilterCondition condition, Object value) {
        model.setName("campo");
        model.setInputType(inputType);
        model.setCondition(condition);
        model.setValue(value);
        return model;
    }

    @Test
    void autoCompleteChangeSwitchesToSequenceAndUpdatesTheForm() {
        HtmlForm form = new HtmlForm();
        form.setId("form");
        form.setRendererType(null);
        FilterModel two = model(new FilterModelSelect(), FilterInputType.AUTO_COMPLETE, FilterCondition.IGUAL, new ArrayList<>(Arrays.asList(sp, rio)));
        Faces.current(form, "modelEntity", two);
        RequestContext requestContext = mock(RequestContext.class);
        // Binds the mock to the current FacesContext so the bean's update request can be verified.
        RequestContext.setCurrentInstance(requestContext, FacesContext.getCurrentInstance());
        bean.onChangeAutoCompleteListener();
        // With two selected cities the condition becomes SEQUENCIA, and the component with id form
        // is asked to refresh.
        assertEquals(FilterCondition.SEQUENCIA, two.getCondition());
        verify(requestContext).update("form");

        FilterModel one = model(new FilterModelSelect(), FilterInputType.AUTO_COMPLETE, FilterCondition.IGUAL, new ArrayList<>(Arrays.asList(sp)));
        Faces.current(form, "modelEntity", one);
        // A fresh mock, so verifyNoInteractions sees only the one-city call, which keeps IGUAL and
        // requests no update.
        requestContext = mock(RequestContext.class);
        RequestContext.setCurrentInstance(requestContext, FacesContext.getCurrentInstance());
        bean.onChangeAutoCompleteListener();
        assertEquals(FilterCondition.IGUAL, one.getCondition());
        verifyNoInteractions(requestContext);
    }

    @Test
    void conditionChangeReshapesTheValue() {
        FilterModel interval = model(new FilterModel(), FilterInputType.NUMBER, FilterCondition.INTERVALO, new ArrayList<>(Arrays.asList(10, 20)));
        Faces.current(null, "modelEntity", interval);
        // Leaving INTERVALO, the list [10, 20] collapses to its first element, 10.
        bean.onSelectConditionListener();
        assertEquals(10, interval.getValue());

        FilterModel single = model(new FilterModel(), FilterInputType.NUMBER, FilterCondition.MAIOR, 10);
        Faces.current(null, "modelEntity", single);
        // The reverse case: the scalar 10 under MAIOR becomes the one-element list [10].
        bean.onSelectConditionListener();
        assertEquals(Arrays.asList(10), single.getValue());

        FilterModel autoComplete = model(new FilterModelSelect(), FilterInputType.AUTO_COMPLETE, FilterCondition.IGUAL, sp);
        autoComplete.setAutoCompleteValues(new ArrayList<>(Arrays.asList(sp)));
        Faces.current(null, "modelEntity", autoComplete);
        // For an auto-complete model, both the value and the picked items are cleared.
        bean.onSelectConditionListener();
        assertNull(autoComplete.getValue());
        assertNull(autoComplete.getAutoCompleteValues());
    }

    @Test
    void unselectRemovesTheItemAndCompleteEchoesTheText() {
        FilterModel model = model(new FilterModelSelect(), FilterInputType.AUTO_COMPLETE, FilterCondition.SEQUENCIA, null);
        model.setAutoCompleteValues(new ArrayList<>(Arrays.asList(sp, rio)));
        UIComponent component = Faces.current(null, "modelEntity", model);
        // Unselecting sp from [sp, rio] leaves [rio]. The completion method then returns the typed
        // text as its only suggestion.
        bean.onItemUnselectEventAutoComplete(new UnselectEvent(component, mock(Behavior.class), sp));
        assertEquals(Arrays.asList(rio), model.getAutoCompleteValues());
        assertEquals(Arrays.asList("Ana"), bean.onCompleteMethodListener("Ana"));
    }

    @Test
    void filterConvertResolvesEnumsAndBeans() {
        FilterConvert convert = new FilterConvert();
        FilterModelEnum situacao = new FilterModelEnum();
        situacao.setValues(Arrays.asList(Situacao.values()));
        UIComponent component = Faces.current(null, "modelEntity", situacao);
        // Enum values convert by their constant name in both directions.
        assertSame(Situacao.INATIVO, convert.getAsObject(null, component, "INATIVO"));
        assertEquals("ATIVO", convert.getAsString(null, component, Situacao.ATIVO));

        FilterModelSelect cidade = new FilterModelSelect();
        cidade.setType(Cidade.class);
        cidade.setValues(Arrays.asList(sp));
        cidade.setValues(Arrays.asList(rio));
        component = Faces.current(null, "modelEntity", cidade);
        // Beans are keyed by the decimal string of their hashCode.
        assertSame(sp, convert.getAsObject(null, component, Integer.toString(sp.hashCode())));
        assertEquals(Integer.toString(rio.hashCode()), convert.getAsString(null, component, rio));
        // A list converts to the key of its first element, here sp.
        assertEquals(Integer.toString(sp.hashCode()), convert.getAsString(null, component, new ArrayList<>(Arrays.asList(sp, rio))));

        // With no model installed, both directions yield null.
        component = Faces.current(null);
        assertNull(convert.getAsObject(null, component, "INATIVO"));
        assertNull(convert.getAsString(null, component, sp));
    }

    @Test
    void filterModelConverterFindsPickListItemsByName() {
        FilterModel nome = new FilterModel(), idade = new FilterModel();
        nome.setName("nome");
        idade.setName("idade");
        Faces.current(null);
        PickList pickList = new PickList();
        // The source side holds nome and the target side holds idade. Lookup by name finds items
        // on either side and returns null for an unknown name such as outro.
        pickList.setValue(new DualListModel<>(Arrays.asList(nome), Arrays.asList(idade)));
        FilterModelConverter converter = new FilterModelConverter();
        assertSame(nome, converter.getAsObject(null, pickList, "nome"));
        assertSame(idade, converter.getAsObject(null, pickList, "idade"));
        assertNull(converter.getAsObject(null, pickList, "outro"));
        assertEquals("idade", converter.getAsString(null, pickList, idade));
    }
}
