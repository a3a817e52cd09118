/*
 * Static helpers used by FilterControllerEntity. They turn page component attributes into
 * DefaultParam objects, fill select and autocomplete options through FilterService, and clear
 * model values. They also produce search results, either as one list or as a FilterLazyDataModel
 * whose load callbacks ask the service for a row count and then a page.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.model.DefaultParam;
import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelSelect;
import br.com.zalleto.filter.service.FilterService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.model.SortMeta;
import org.primefaces.model.SortOrder;

public class FilterControllerUtils {

    /**
     * Reads each component's attributes into a DefaultParam, with type naming a class for
     * Class.forName and defaulting to String. Params with a blank for go into the returned list,
     * which is created when null. Otherwise they are added to each select model whose name equals
     * for, or to every select model when for is *.
     */
    public static List<DefaultParam> getDefaultParams(List<UIComponent> components,
            List<FilterModel> filterModels, List<DefaultParam> paramsList) {
        if (paramsList == null) {
            paramsList = new ArrayList<>();
        }
        for (UIComponent component : components) {
            String aliasOfAttribute = (String) component.getAttributes().get("aliasOfAttribute");
            String pathOfAttribute = (String) component.getAttributes().get("attributePath");
            String nameOfAttribute = (String) component.getAttributes().get("param");
            String nameOfParameter = (String) component.getAttributes().get("nameOfParameter");
            Object valueOfAttribute = component.getAttributes().get("value");
            String typeOfParameter = (String) component.getAttributes().get("type");
            String forName = (String) component.getAttributes().get("for");

            Class<?> type;
            if (StringUtils.isNotBlank(typeOfParameter)) {
                try {
                    type = Class.forName(typeOfParameter);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException("O type informado no componente filterQueryParam é inválido");
                }
            } else {
                type = String.class;
            }

             DefaultParam defaultParam =  new DefaultParam.Builder(nameOfAttribute, valueOfAttribute)
                    .forInput(forName).pathOfAttribute(pathOfAttribute)
                    .typeOfParameter(type).aliasOfAttribute(aliasOfAttribute)
                    .nameOfParameter(nameOfParameter)
                    .build();
            if (StringUtils.isBlank(forName)) {
                paramsList.add(defaultParam);
            } else {
                for (FilterModel m : filterModels) {
                    if (m instanceof FilterModelSelect) {
                        FilterModelSelect modelSelect = (FilterModelSelect) m;
                        if (modelSelect.getName().equals(forName) || forName.equals("*")) {
                            modelSelect.getDefaultParams().add(defaultParam);
                        }
                    }
                }
            }
        }
        return paramsList;
    }

    /**
     * Stores the service's matches on the model, then returns what the model holds.
     */
    public static List<?> onFilterEntityListener(FilterModelSelect model, String value,FilterService filterService) {
        model.setValues(filterService.getEntityFiltered(model, value));
        return model.getValues();
    }

    public static void onLimpar(List<FilterModel> filterModels) {
        for (int i = 0; i < filterModels.size(); i++) {
            FilterModel model = filterModels.get(i);
            model.setValue(null);
            model.setValue2(null);
        }
    }

    /**
     * Options are loaded only for select models with a select input type and no values yet, so
     * once loaded they are not fetched again.
     */
    public static void loadSelectItens(List<FilterModel> filterModels,
            FilterService filterService) {
        for (FilterModel model : filterModels) {
            if (model instanceof FilterModelSelect) {
                FilterModelSelect modelSelect = (FilterModelSelect) model;
                if (modelSelect.getInputType().isSelect()) {
                    if (modelSelect.getValues() == null) {
                        modelSelect.setValues(filterService.getSelectItems(modelSelect));
                    }
                }
            }
        }
    }

    /**
     * The anonymous model keeps references to filterService and filterEntity, so each load sees
     * model values changed after this call.
     */
    public static <T> FilterLazyDataModel<T> loadLayzList(final FilterService filterService,final FilterEntity filterEntity) {
        FilterLazyDataModel<T> result = new FilterLazyDataModel<T>() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<T> load(int first, int pageSize, String sortField, SortOrder sortOrder,
                    Map<String, Object> filters) {
                // Each model named in the table filters is swapped for the result of
                // withFilterValue in the entity built for the service; filterEntity itself is not
                // reassigned.
                List<FilterModel> filterModelsWithFilters = new ArrayList<>();
                for (FilterModel model : filterEntity.getAllModels()) {

                    FilterModel filterModelByFilter = null;
                    for (String name : filters.keySet()) {
                        if (name.equals(model.getName())) {
                            filterModelByFilter = model.withFilterValue(filters.get(name));
                        }
                    }
                    if (filterModelByFilter == null) {
                        filterModelsWithFilters.add(model);
                    } else {
                        filterModelsWithFilters.add(filterModelByFilter);
                    }

                }
                FilterEntity filterEntityWithFilters = filterEntity.withNewModels(filterModelsWithFilters);
                // The count and the page come from two service calls on the same filtered entity;
                // sortOrder must not be null here.
                setRowCount(filterService.getEntityFilteredCount(filterEntityWithFilters));
                List<T> list = filterService.getEntityFiltered(
                        first, pageSize, sortField, sortOrder.equals(SortOrder.ASCENDING),
                        filterEntityWithFilters);
                // The accumulated result starts over when a page's first row equals the first
                // stored row, for example when paging back to the start; otherwise pages are
                // appended.
                if (!list.isEmpty() && !this.result.isEmpty() && list.get(0).equals(this.result.get(0))) {
                    this.result.clear();
                }
                this.result.addAll(list);
                return list;
            }

            // This multi-sort variant ignores both the sort metadata and the table filters, and
            // queries filterEntity unsorted.
            public List<T> load(int first, int pageSize, List<SortMeta> multiSortMeta, Map<String, Object> filters) {
                setRowCount(filterService.getEntityFilteredCount(filterEntity));
                List<T> list = filterService.getEntityFiltered(first, pageSize, null, null, filterEntity);
                if (!list.isEmpty() && !this.result.isEmpty() && list.get(0).equals(this.result.get(0))) {
                    this.result.clear();
                }
                this.result.addAll(list);
                return list;
            }
        };
        return result;
    }

    /**
     * Unpaged query over the entity as it stands, with no row count.
     */
    public static <T> List<T> loadList(final FilterService filterService,
              FilterEntity filterEntity) {
        return filterService.getEntityFiltered(filterEntity);
    }

}
