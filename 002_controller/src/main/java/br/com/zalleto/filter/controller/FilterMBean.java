/*
 * Request-scoped listeners for filter input components, each reading the FilterModel stored in the
 * current component's modelEntity attribute and reshaping its value or condition to fit the input.
 * A value counts as a list only if its class simple name is ArrayList, so java.util.ArrayList and
 * the list Arrays.asList returns both qualify, while a LinkedList does not. Non-interval
 * conditions keep values wrapped in lists, and interval conditions keep a single element.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterInputType;
import br.com.zalleto.filter.model.FilterModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.primefaces.context.RequestContext;
import org.primefaces.event.UnselectEvent;

@ManagedBean(name = "filterMB")
@RequestScoped
public class FilterMBean {

	private static final String LIST_CLASS_NAME = "ArrayList";
	private static final String MODEL_ATTR = "modelEntity";

	@SuppressWarnings("unchecked")
	public List<String> onCompleteMethodListener(final String value) {
		// Echoes the typed text back as the only suggestion, so the autocomplete offers exactly
		// what was entered.
		return Arrays.asList(value);
	}

	/**
	 * Atualiza o componente para poder pesquisar.
	 */
	@SuppressWarnings("unchecked")
	public void onChangeAutoCompleteListener() {
		FilterModel model = FilterJSFUtils.getComponentAttr(MODEL_ATTR);
		UIComponent comp = UIComponent.getCurrentComponent(FacesContext.getCurrentInstance());
		// Busca o form pai para realizar o UPDATE
		while (comp != null && !"HtmlForm".equals(comp.getClass().getSimpleName())) {
			comp = comp.getParent();
		}
		// Acts only when a form was found and the value is a list: with two or more items the
		// condition is forced to SEQUENCIA and the whole form is re-rendered, while a single item
		// leaves everything as is.
		if (comp != null && model.getValue() != null
				&& LIST_CLASS_NAME.equals(model.getValue().getClass().getSimpleName())) {
			List<?> values = (List<?>) model.getValue();
			// Somente vincula ao realizar uma pesquisa com mais de 1 item
			if (values.size() > 1) {
				model.setCondition(FilterCondition.SEQUENCIA);
				RequestContext.getCurrentInstance().update(comp.getClientId());
			}
		}
	}

	/**
	 * Registra a alteracao do valor no console.
	 */
	public void onChangeValue() {
		System.out.println("Change!");
	}


	/**
	 * Seleciona a condicao de pesquisa e atualiza o value da pesquisa.
	 */
	@SuppressWarnings("unchecked")
	public void onSelectConditionListener() {
		FilterModel model = FilterJSFUtils.getComponentAttr(MODEL_ATTR);

		// Autocomplete inputs have both the selection list and the value reset on every condition
		// change; Date values are left untouched by the branches below.
		if (model.getInputType() == FilterInputType.AUTO_COMPLETE) {
			model.setAutoCompleteValues(null);
			model.setValue(null);
		} else if (model.getValue() != null && !(model.getValue() instanceof Date)) {
			String simpleName = model.getValue().getClass().getSimpleName();

			// Condicao de intervalo
			if (model.getCondition().isIntervalo() && LIST_CLASS_NAME.equals(simpleName)) {
				List<?> values = (List<?>) model.getValue();
				if (values != null && !values.isEmpty()) {
					// For an interval condition a list such as [5, 9] becomes 5; an empty list is
					// kept as it is.
					model.setValue(values.get(0));
				}
				// Condicoes comuns - Converte um item em uma lista com 1 item
			} else if (!model.getCondition().isIntervalo() && !LIST_CLASS_NAME.equals(simpleName)) {
				List<Object> values = new ArrayList<Object>();
				values.add(model.getValue());
				model.setValue(values);
			}
		}

	}

	/**
	 * Remove o item desmarcado do AutoComplete.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onItemUnselectEventAutoComplete(UnselectEvent unselectEvent) {
		if (unselectEvent != null && unselectEvent.getObject() != null) {
			FilterModel model = FilterJSFUtils.getComponentAttr(MODEL_ATTR);
			// Removes the unselected object from the autocomplete list by equals; an empty or
			// missing list is set to null instead.
			if (model.getAutoCompleteValues() != null && ((List<?>) model.getAutoCompleteValues()).size() > 0) {
				((List) model.getAutoCompleteValues()).remove(unselectEvent.getObject());
			} else {
				model.setAutoCompleteValues(null);
			}
		}
	}

}
