/*
 * Declares what a filter screen bean offers for result rows of type T. It covers clearing and
 * running searches, either as a paged LazyDataModel or as one full list, and loading select
 * options and default parameters from page components. It also covers choosing visible fields
 * through a DualListModel and setting a named field's value, date or condition.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelSelect;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.faces.component.UIComponent;

import org.primefaces.model.DualListModel;
import org.primefaces.model.LazyDataModel;

public interface FilterController<T> extends Serializable {

    void onLimpar();

    void onFiltrar();

    void onFiltrarAll();

    /**
     * Returns the options for a select model that match the value typed by the user.
     */
    List<?> onFilterEntityListener(FilterModelSelect model, String value);

    void loadSelectItens();

    void loadDefaultParams(List<UIComponent> components);

    LazyDataModel<T> getLazyList();

    List<T> getList();

    FilterEntity getFilterEntity();

    void onSaveDualListModel();

    DualListModel<FilterModel> getDualListModel();

    void setDualListModel(DualListModel<FilterModel> dualListModel);

    void onCancelDualListModel();

    String getGeneratedId();

    void setFilterModelValue(String key, Object value);

    void setFilterModelDateValue(String key, Date date);

    FilterModel getModelByName(String modelName);

    void setFilterModelCondition(String key, FilterCondition condition);

    String toStringToLog();
    
    String convertUpdateFields(String updateFields);
}
