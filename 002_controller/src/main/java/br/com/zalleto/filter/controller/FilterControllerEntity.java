/*
 * Builds a search filter for a result class by reflection and keeps it in one FilterEntity.
 * Construction reads FilterConfigType on the class, then FilterConfigParameter annotations and
 * FilterConfig fields of the query type, recursing into embedded fields and collecting join
 * clauses. These become FilterModel objects split into visible and hidden lists. A user's saved
 * visible-field list from FilterService may then reshape that split, the search may run at once,
 * and a DualListModel is seeded with hidden models as source and visible ones as target. Searches
 * go through FilterControllerUtils, and the setters find a visible model by name and write into
 * it.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.annotations.FilterConfig;
import br.com.zalleto.filter.annotations.FilterConfigEnum;
import br.com.zalleto.filter.annotations.FilterConfigJoin;
import br.com.zalleto.filter.annotations.FilterConfigParameter;
import br.com.zalleto.filter.annotations.FilterConfigParameters;
import br.com.zalleto.filter.annotations.FilterConfigSelect;
import br.com.zalleto.filter.annotations.FilterConfigType;
import br.com.zalleto.filter.model.DefaultParam;
import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelEnum;
import br.com.zalleto.filter.model.FilterModelSelect;
import br.com.zalleto.filter.service.FilterService;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.model.DualListModel;

public class FilterControllerEntity<T> implements Serializable, FilterController<T> {

    private static final long serialVersionUID = 1L;
    private FilterService filterService;
    private FilterEntity filterEntity = new FilterEntity();
    private FilterLazyDataModel<T> lazyList;
    private List<T> list;
    /**
     * Stack of names of the embedded fields currently being walked by loadFilterConfigs; joined
     * with dots, it becomes the field path of models found inside them.
     */
    private List<String> embeddedList = new ArrayList<>();
    /**
     * Edits to the picker stay here until onSaveDualListModel copies its source into the hidden
     * models and its target into the visible ones.
     */
    private DualListModel<FilterModel> dualListModel;
    /**
     * Together with idConfigFiltro this identifies a saved per-user field configuration; if either
     * is null, onSaveDualListModel does not persist.
     */
    private Integer codUsuarioLogado;
    private Integer idConfigFiltro;

    public FilterControllerEntity(Class<?> clazz, FilterService service) {
        this.filterService = service;
        this.filterEntity.setResultType(clazz);
        loadFilterConfigType();
        loadFilterModelsConfig();
        // The first search runs only after both load steps, because the query is built from the
        // models they produce.
        if (filterEntity.isAutoFilter()) {
            onFiltrar();
        }
        // Built last, so the picker starts from the final split.
        this.dualListModel = new DualListModel<>(filterEntity.getHiddenModels(), filterEntity.getModels());
    }

    public FilterControllerEntity(Class<?> clazz, FilterService service, Integer codUsuarioLogado, Integer idConfigFiltro) {
        this.filterService = service;
        this.filterEntity.setResultType(clazz);
        this.codUsuarioLogado = codUsuarioLogado;
        this.idConfigFiltro = idConfigFiltro;
        loadFilterConfigType();
        loadFilterModelsConfig();
        if (filterEntity.isAutoFilter()) {
            onFiltrar();
        }
        this.dualListModel = new DualListModel<>(filterEntity.getHiddenModels(), filterEntity.getModels());
    }

    public FilterControllerEntity(Class<?> clazz, FilterService service, Integer codUsuarioLogado, Integer idConfigFiltro, DefaultParam param) {
        this.filterService = service;
        this.filterEntity.setResultType(clazz);
        // The param is added before the annotations are read, so even an automatic first search
        // includes it.
        if (param != null) {
            filterEntity.addDefaultParam(param);
        }
        this.codUsuarioLogado = codUsuarioLogado;
        this.idConfigFiltro = idConfigFiltro;
        loadFilterConfigType();
        loadFilterModelsConfig();
        if (filterEntity.isAutoFilter()) {
            onFiltrar();
        }
        this.dualListModel = new DualListModel<>(filterEntity.getHiddenModels(), filterEntity.getModels());
    }

    /**
     * Asks the service for the field names saved as visible for this user and config id, then
     * regroups the models to match.
     */
    private void loadFilterModelsConfig() {
        List<String> visibleModelsLiteral = filterService.getFieldsListBy(codUsuarioLogado, idConfigFiltro);
        defineListOfVisibleAndHiddenFields(visibleModelsLiteral);
    }

    /**
     * Rebuilds both lists from getAllModels in that order. For example, with saved names [a, c]
     * over models a, b, c where b is disabled, visible becomes a, b, c and hidden becomes empty.
     * The displayField cap is not applied here.
     */
    public void defineListOfVisibleAndHiddenFields(List<String> visibleModelsLiteral) {
        // com configuracao salva: visiveis sao os campos listados e os desabilitados, os demais ficam ocultos
        if(visibleModelsLiteral != null && visibleModelsLiteral.size() > 0){
            List<FilterModel> visibleModels = new LinkedList<>();
            List<FilterModel> hideModels = new LinkedList<>();
            for (FilterModel model : filterEntity.getAllModels()) {
                if(visibleModelsLiteral.contains(model.getName()) || model.isDisable()){
                    visibleModels.add(model);
                }else{
                    hideModels.add(model);                    
                }
            }
            filterEntity.setModels(visibleModels);
            filterEntity.setHiddenModels(hideModels);
        }else{
            // sem configuracao salva: os campos desabilitados ocultos passam para os visiveis
            for (FilterModel model : filterEntity.getAllModels()) {            
                // A model is appended to the visible list only when removeFilterHiddenModel
                // reports true.
                if(model.isDisable() && filterEntity.removeFilterHiddenModel(model)){
                    filterEntity.getModels().add(model);
                }
            }
        }
    }

    /**
     * Skips loadFilterModelsConfig, so visibility comes only from the annotation-driven split and
     * no saved configuration is read.
     */
    public FilterControllerEntity(Class<?> clazz, FilterService service, String entidadeCodigo) throws Exception {
        this.filterService = service;
        filterEntity.setResultType(clazz);
        loadFilterConfigType();
        if (filterEntity.isAutoFilter()) {
            onFiltrar();
        }
        this.dualListModel = new DualListModel<>(filterEntity.getHiddenModels(), filterEntity.getModels());
    }

    /**
     * A rootQueryType of void means the result class itself is queried. Without the annotation,
     * defaults apply: an empty query, alias _x and 5 display fields, and autoFilter is not set.
     */
    private void loadFilterConfigType() {
        FilterConfigType filterConfigType = filterEntity.getResultType().getAnnotation(FilterConfigType.class);
        if (filterConfigType != null) {
            if (filterConfigType.rootQueryType().equals(void.class)) {
                filterEntity.setQueryType(filterEntity.getResultType());
            } else {
                filterEntity.setQueryType(filterConfigType.rootQueryType());
            }
            filterEntity.setQuery(filterConfigType.query());
            filterEntity.setRootEntityAlias(filterConfigType.rootEntityAlias());
            filterEntity.setAutoFilter(filterConfigType.autoFilter());
            filterEntity.setDisplayField(filterConfigType.displayField());
        } else {
            filterEntity.setQueryType(filterEntity.getResultType());
            filterEntity.setQuery("");
            filterEntity.setRootEntityAlias("_x");
            filterEntity.setDisplayField(5);
        }
        // Parameters are added before field configs. Sorting comes last so that visible models
        // from both sources are ordered together.
        loadFilterConfigParameters(filterEntity.getQueryType());
        loadFilterConfigs(filterEntity.getQueryType());
        orderModelList();
    }

    private void loadFilterConfigParameters(Class<?> queryType) {
        // The container annotation takes priority; a single FilterConfigParameter is read only
        // when the container is absent.
        FilterConfigParameters filterConfigParameters = queryType.getAnnotation(FilterConfigParameters.class);
        if (filterConfigParameters != null) {
            for (FilterConfigParameter p : filterConfigParameters.value()) {
                loadFilterConfigParameter(p);
            }
        } else {
            FilterConfigParameter filterConfigParameter = queryType.getAnnotation(FilterConfigParameter.class);
            if (filterConfigParameter != null) {
                loadFilterConfigParameter(filterConfigParameter);
            }
        }
    }

    /**
     * The model kind is chosen in this order: a non-void enumClass gives ENUM, otherwise a
     * non-blank query gives SELECT, otherwise BASE. Every attribute is passed to the builder
     * whatever the kind.
     */
    private void loadFilterConfigParameter(FilterConfigParameter f) {
        FilterModelBuilder.ModelType type;
        if (!f.enumClass().equals(void.class)) {
            type = FilterModelBuilder.ModelType.ENUM;
        } else if (StringUtils.isNotBlank(f.query())) {
            type = FilterModelBuilder.ModelType.SELECT;
        } else {
            type = FilterModelBuilder.ModelType.BASE;
        }
        FilterModel model = new FilterModelBuilder(type)
                .blockCondition(f.blockCondition())
                .condition(f.condition())
                .enumClass(f.enumClass())
                .enumId(f.enumId())
                .itemLabel(f.enumLabel())
                .fieldPath(f.fieldPath())
                .inputType(f.inputType())
                .label(f.label())
                .mask(f.mask())
                .maxResult(f.maxResults())
                .name(f.id())
                .query(f.query())
                .order(f.order())
                .required(f.required())
                .requiredMessage(f.requiredMessage())
                .type(f.fieldClass())
                .hide(f.hide())
                .disable(f.disable())
                .build();
        addFilterModel(model);
    }

    /**
     * Only the declared fields of type are walked, not inherited ones. The block that tops up the
     * visible list runs at the end of every call, recursive ones included.
     */
    private void loadFilterConfigs(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            FilterConfigJoin join = field.getAnnotation(FilterConfigJoin.class);
            String name = field.getName();

            if (join != null) {
                String sql = join.type().getSql();
                String rootEntityAlias = filterEntity.getRootEntityAlias();
                String fetch = join.fetch() ? "FETCH" : "";
                // The join template is filled with the fetch keyword, the root alias and the field
                // name, in that order; for example fetch=true with alias _x and field cliente
                // supplies "FETCH", "_x", "cliente".
                String joinStr = String.format(sql, fetch, rootEntityAlias, name);
                filterEntity.addJoinList(joinStr);
            }

            FilterConfig filterConfig = field.getAnnotation(FilterConfig.class);
            if (filterConfig == null) {
                Embedded embedded = field.getAnnotation(Embedded.class);
                EmbeddedId embeddedId = field.getAnnotation(EmbeddedId.class);

                // The name is pushed before recursing so that models inside take it as their path
                // prefix.
                if (embedded != null || embeddedId != null) {
                    embeddedList.add(name);
                    loadFilterConfigs(field.getType());
                }
            } else {
                addFilterModel(loadFilterConfig(field, filterConfig));
            }
        }

        Embeddable embeddable = type.getAnnotation(Embeddable.class);
        // Pops the name that the caller pushed, but only when the type just walked is annotated
        // Embeddable.
        if (embeddable != null) {
            embeddedList.remove(embeddedList.size() - 1);
        }

        // Moves models from the front of the hidden list to the visible list until displayField
        // are visible or none are hidden. For example, displayField 5 with 3 visible and 4 hidden
        // moves 2, leaving 5 visible and 2 hidden. Models hidden because their order is 100 can be
        // moved this way too.
        int quantidadeModels = filterEntity.getModels().size();
        int quantidadeHidden = filterEntity.getHiddenModels().size();
        while (quantidadeHidden > 0 && quantidadeModels < filterEntity.getDisplayField()) {
            filterEntity.addFilterModel(filterEntity.getHiddenModels().get(0));
            filterEntity.getHiddenModels().remove(0);
            quantidadeHidden--;
            quantidadeModels++;
        }
    }

    private void addFilterModel(FilterModel model) {
        // A model is hidden when its order is 100 or when the visible list holds exactly
        // displayField models; otherwise it is made visible.
        if (model.getOrder() == 100 || filterEntity.getModels().size() == filterEntity.getDisplayField()) {
            filterEntity.addFilterHiddenModel(model);
        } else {
            filterEntity.addFilterModel(model);
        }
    }

    /**
     * Builds the kind-specific model first, with the enum annotation winning over the select one
     * when a field has both, then fills the common attributes from FilterConfig.
     */
    private FilterModel loadFilterConfig(Field field, FilterConfig config) {
        FilterConfigEnum configEnum = field.getAnnotation(FilterConfigEnum.class);
        FilterConfigSelect configSelect = field.getAnnotation(FilterConfigSelect.class);
        
        FilterModel filterModel;
        if (configEnum != null) {
            filterModel = loadFilterConfigEnum(field, configEnum);
        } else if (configSelect != null){
            filterModel = loadFilterConfigSelect(field, configSelect);
        } else {
            filterModel = new FilterModel();
        }
        
        filterModel.setFieldPath(config.fieldPath());

        // Inside an embedded field the annotation's fieldPath is replaced by the stack joined with
        // dots plus a trailing dot, so a stack of [id] gives "id.".
        if (!embeddedList.isEmpty()) {
            StringBuilder fieldPath = new StringBuilder();
            for (String s : embeddedList) {
                fieldPath.append(s).append(".");
            }
            filterModel.setFieldPath(fieldPath.toString());
        }

        filterModel.setName(field.getName());
        filterModel.setLabel(config.label());
        filterModel.setInputType(config.inputType());
        filterModel.setCondition(config.condition());
        filterModel.setRequired(config.required());
        filterModel.setRequiredMessage(config.requiredMessage());
        filterModel.setOrder(config.order());
        filterModel.setMask(config.mask());
        filterModel.setBlockCondition(config.blockCondition());
        filterModel.setHide(config.hide());
        filterModel.setType(field.getType());
        return filterModel;
    }

    /**
     * An enumClass of void means the field's own type is the enum. Values holds every constant of
     * that class; if the class is not an enum, getEnumConstants yields null and Arrays.asList
     * throws NullPointerException.
     */
    private FilterModelEnum loadFilterConfigEnum(Field field, FilterConfigEnum configEnum) {
        FilterModelEnum filterModel = new FilterModelEnum();
        if (configEnum.enumClass().equals(void.class)) {
            filterModel.setEnumClass(field.getType());
        } else {
            filterModel.setEnumClass(configEnum.enumClass());
        }
        filterModel.setEnumId(configEnum.enumId());
        filterModel.setItemLabel(configEnum.itemLabel());
        filterModel.setValues(Arrays.asList(filterModel.getEnumClass().getEnumConstants()));
        return filterModel;
    }

    /**
     * Only query, maxResults and itemLabel are set here; the options themselves are fetched later
     * by loadSelectItens or onFilterEntityListener.
     */
    private FilterModelSelect loadFilterConfigSelect(Field field, FilterConfigSelect configSelect) {
        FilterModelSelect filterModelSelect = new FilterModelSelect();
        filterModelSelect.setQuery(configSelect.query());
        filterModelSelect.setMaxResult(configSelect.maxResults());
        filterModelSelect.setItemLabel(configSelect.itemLabel());
        return filterModelSelect;
    }

    /**
     * Sorts only the visible list, by ascending order and then by name on ties; for example 2:b,
     * 1:z, 2:a becomes z, a, b. Hidden models keep the order they were added in.
     */
    private void orderModelList() {
        Collections.sort(filterEntity.getModels(), new Comparator<FilterModel>() {
            @Override
            public int compare(FilterModel o1, FilterModel o2) {
                if (o1.getOrder() == o2.getOrder()) {
                    return o1.getName().compareTo(o2.getName());
                } else if (o1.getOrder() < o2.getOrder()) {
                    return -1;
                }
                return 1;
            }
        });
    }

    @Override
    public void loadDefaultParams(List<UIComponent> components) {
        // All models, hidden ones included, are passed so that parameters aimed at a select field
        // reach it whether it is shown or not.
        filterEntity.setDefaultParams(FilterControllerUtils.getDefaultParams(components,
                filterEntity.getAllModels(), filterEntity.getDefaultParams()));
    }

    @Override
    public List<?> onFilterEntityListener(FilterModelSelect model, String value) {
        return FilterControllerUtils.onFilterEntityListener(model, value, filterService);
    }

    @Override
    public void onFiltrar() {
        // Replaces the lazy model on each call; the query runs when the table calls its load
        // method, not in this call.
        lazyList = FilterControllerUtils.loadLayzList(filterService, filterEntity);
    }

    @Override
    public void onFiltrarAll() {
        // Runs the whole unpaged query now and keeps the rows in list, apart from the lazy model.
        list = FilterControllerUtils.loadList(filterService, filterEntity);
    }

    @Override
    public FilterModel getModelByName(String modelName) {
        // Searches only visible models, so every setter below ignores names of hidden models and
        // this method returns null for them.
        for (FilterModel m : filterEntity.getModels()) {
            if (m.getName().equals(modelName)) {
                return m;
            }
        }
        return null;
    }

    @Override
    public void onLimpar() {
        lazyList = null;
        list = null;
        // Only visible models lose their values; hidden models keep theirs.
        FilterControllerUtils.onLimpar(filterEntity.getModels());
    }

    @Override
    public FilterEntity getFilterEntity() {
        return filterEntity;
    }

    @Override
    public void loadSelectItens() {
        // Options are loaded only for visible models.
        FilterControllerUtils.loadSelectItens(filterEntity.getModels(), filterService);
    }

    @Override
    public FilterLazyDataModel<T> getLazyList() {
        return lazyList;
    }

    @Override
    public List<T> getList() {
        return list;
    }

    @Override
    public void onSaveDualListModel() {
        // The picker lists are committed even when no user or config id is set; saving to the
        // service needs both.
        this.filterEntity.setHiddenModels(dualListModel.getSource());
        this.filterEntity.setModels(dualListModel.getTarget());
        if(codUsuarioLogado != null && idConfigFiltro != null){
            this.filterService.saveUserFilterConfig(filterEntity, codUsuarioLogado, idConfigFiltro);
        }
    }

    @Override
    public void onCancelDualListModel() {
        // Discards picker edits by rebuilding it from the lists last committed to filterEntity.
        dualListModel = new DualListModel<FilterModel>(filterEntity.getHiddenModels(), filterEntity.getModels());
    }

    @Override
    public DualListModel<FilterModel> getDualListModel() {
        return dualListModel;
    }

    @Override
    public void setDualListModel(DualListModel<FilterModel> dualListModel) {
        this.dualListModel = dualListModel;
    }

    @Override
    public String getGeneratedId() {
        return Integer.toString(this.hashCode());
    }

    @Override
    public void setFilterModelValue(String key, Object value) {
        FilterModel filterModel = getModelByName(key);
        if (filterModel == null) {
            return;
        }

        // Enum and select models with a non-autocomplete input take the raw value. All others,
        // autocomplete included, get it wrapped in a one-element list.
        if (((filterModel instanceof FilterModelEnum) || (filterModel instanceof FilterModelSelect)) && !filterModel.getInputType().isAutoComplete()) {
            filterModel.setValue(value);
        } else {
            List<Object> list = new ArrayList<>();
            list.add(value);
            filterModel.setValue(list);
        }
    }

    /**
     * Acts only when the named visible model is an enum model.
     */
    public void setFilterModelEnum(String key, Object value) {
        if (getModelByName(key) instanceof FilterModelEnum) {
            setFilterModelValue(key, value);
        }
    }

    @Override
    public void setFilterModelDateValue(String key, Date date) {
        FilterModel filterModel = getModelByName(key);
        if (filterModel != null) {
            filterModel.setValue(date);
        }
    }

    @Override
    public void setFilterModelCondition(String key, FilterCondition condition) {
        FilterModel filterModel = getModelByName(key);
        if (filterModel != null) {
            filterModel.setCondition(condition);
        }
    }

    public String getFilterModelSingleValue(String key) {
        FilterModel model = getModelByName(key);
        if (model != null) {
            // An array value returns its first element; a field with no value returns null.
            if (!model.isValueNull() && model.isValueArray()) {
                // The cast is unchecked: a list holding a non-string throws ClassCastException on
                // return, and an empty list throws IndexOutOfBoundsException.
                List<String> list = (List<String>) model.getValue();
                return list.get(0);
            } else if (!model.isValueNull()) {
                return model.getValue().toString();
            }
        }
        return null;
    }

    /**
     * Component callback: reads the select model from the current component's modelEntity
     * attribute, loads the matches for the typed value into it, and stores it back.
     */
    public List<?> onFiltrar(String value) {
        FilterModelSelect modelEntity = FilterJSFUtils.getComponentAttr("modelEntity");
        List<?> values = onFilterEntityListener(modelEntity, value);
        FilterJSFUtils.setComponentAttr("modelEntity", modelEntity);
        return values;
    }

    @Override
    public String toStringToLog() {
        // Builds text such as Parâmetros->[...] from every default param and from visible models
        // that have a value; hidden models are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("Parâmetros->[");
        if (this.getFilterEntity().getDefaultParams() != null) {
            for (DefaultParam defaultParam : this.getFilterEntity().getDefaultParams()) {
                sb.append(defaultParam.toStringToLog());
            }
        }
        if (this.getFilterEntity().getModels() != null) {
            for (FilterModel model : this.getFilterEntity().getModels()) {
                if (model.getValue() != null) {
                    sb.append(model.toStringToLog());
                }
            }
        }

        sb.append("]");
        return sb.toString();
    }

    @Override
    public String convertUpdateFields(String updateFields) {
        try{
            List<String> result = new ArrayList<>();
            if (updateFields != null && !updateFields.isEmpty()) {
                for (String field : updateFields.split(",")) {

                    result.add(field.contains("@([id$=") || field.contains(":") ? field : String.format("@([id$=%s])", field));

                }
            }
            return StringUtils.join(result, ",");
        }catch(Exception e){
            return updateFields;
        }
    }
}
