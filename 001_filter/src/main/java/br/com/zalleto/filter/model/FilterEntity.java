/*
 * Mutable description of one filter: the result and query types, root alias, base query, ordering,
 * auto-filter flag and fields per row, plus visible and hidden models, default parameters and join
 * fragments. The constructor creates empty lists so the add methods work at once, and setters
 * replace a list by reference. withNewModels copies the entity but shares every list except the
 * visible models.
 */
package br.com.zalleto.filter.model;

import java.util.ArrayList;
import java.util.List;

public class FilterEntity {

    private Class<?> resultType;
    private Class<?> queryType;
    private List<DefaultParam> defaultParams;
    private List<FilterModel> models;
    /**
     * Created at declaration rather than in the constructor; it is null only if setHiddenModels is
     * given null.
     */
    private List<FilterModel> hiddenModels = new ArrayList<>();
    private String query, rootEntityAlias, orderBy;
    private boolean autoFilter;
    private int displayField;
    private List<String> joinList;

    public FilterEntity() {
        models = new ArrayList<>();
        defaultParams = new ArrayList<>();
        joinList = new ArrayList<>();
    }

    /**
     * Returns a fresh list with the visible models first and then the hidden ones; adding to it
     * changes neither source list.
     */
    public List<FilterModel> getAllModels() {
        List<FilterModel> allModels = new ArrayList<>();
        allModels.addAll(models);
        allModels.addAll(hiddenModels);
        return allModels;
    }

    public List<FilterModel> getModels() {
        return models;
    }

    public void setModels(List<FilterModel> models) {
        this.models = models;
    }

    public Class<?> getResultType() {
        return resultType;
    }

    public void setResultType(Class<?> resultType) {
        this.resultType = resultType;
    }

    public Class<?> getQueryType() {
        return queryType;
    }

    public void setQueryType(Class<?> queryType) {
        this.queryType = queryType;
    }

    public List<DefaultParam> getDefaultParams() {
        return defaultParams;
    }

    public void setDefaultParams(List<DefaultParam> defaultParams) {
        this.defaultParams = defaultParams;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getRootEntityAlias() {
        return rootEntityAlias;
    }

    public void setRootEntityAlias(String rootEntityAlias) {
        this.rootEntityAlias = rootEntityAlias;
    }

    /**
     * An earlier entry with the same attribute name is removed before e is appended, so re-adding
     * "status" moves it to the end with the new value.
     */
    public boolean addDefaultParam(DefaultParam e) {
        for (int i = 0; i < defaultParams.size(); i++) {
            DefaultParam defaultParam = defaultParams.get(i);

            if (defaultParam.getNameOfAttribute().equals(e.getNameOfAttribute())) {
                defaultParams.remove(i);
            }
        }

        return defaultParams.add(e);
    }

    /**
     * Matching uses DefaultParam.equals, which ignores alias and parameter name, so an entry that
     * differs only in those is still removed.
     */
    public boolean removeDefaultParam(Object o) {
        return defaultParams.remove(o);
    }

    /**
     * The null check covers a list set to null through setDefaultParams.
     */
    public void clearDefaultParams() {
        if (defaultParams != null) {
            defaultParams.clear();
        }
    }

    public boolean addFilterModel(FilterModel e) {
        return models.add(e);
    }

    public boolean removeFilterModel(Object o) {
        return models.remove(o);
    }

    public boolean addFilterHiddenModel(FilterModel e) {
        return hiddenModels.add(e);
    }

    public boolean removeFilterHiddenModel(Object o) {
        return hiddenModels.remove(o);
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isAutoFilter() {
        return autoFilter;
    }

    public void setAutoFilter(boolean autoFilter) {
        this.autoFilter = autoFilter;
    }

    public List<FilterModel> getHiddenModels() {
        return hiddenModels;
    }

    public void setHiddenModels(List<FilterModel> hiddenModels) {
        this.hiddenModels = hiddenModels;
    }

    public int getDisplayField() {
        return displayField;
    }

    public void setDisplayField(int displayField) {
        this.displayField = displayField;
    }

    public List<String> getJoinList() {
        return joinList;
    }

    public void setJoinList(List<String> joinList) {
        this.joinList = joinList;
    }

    public boolean addJoinList(String join) {
        return joinList.add(join);
    }

    public boolean removeJoinList(Object join) {
        return joinList.remove(join);
    }

    /**
     * Scans only the visible models and returns the value of the first whose name equals key, or
     * null when none matches. The cast is unchecked, so a wrong target type fails with
     * ClassCastException where the caller assigns the result.
     */
    public <T> T findModel(String key) {
        for (FilterModel m : getModels()) {
            if (m.getName().equals(key)) {
                return (T) m.getValue();
            }
        }
        return null;
    }

    /**
     * Same lookup over the default parameters by attribute name; a key present twice resolves to
     * the earlier entry.
     */
    public <T> T findDefaultParameter(String key) {
        for (DefaultParam d : getDefaultParams()) {
            if (d.getNameOfAttribute().equals(key)) {
                return (T) d.getValueOfParameter();
            }
        }
        return null;
    }

    /**
     * Shallow copy: defaultParams, hiddenModels and joinList are the same list objects as here, so
     * adding a join or default param to either entity shows in both. Only the visible models are
     * replaced.
     */
    public FilterEntity withNewModels(List<FilterModel> filterModelsWithFilters){
        FilterEntity fe = new FilterEntity();
        fe.resultType = this.resultType;
        fe.queryType = this.queryType;
        fe.defaultParams = this.defaultParams;
        fe.hiddenModels = this.hiddenModels;
        fe.query = this.query;
        fe.rootEntityAlias = this.rootEntityAlias;
        fe.orderBy = this.orderBy;
        fe.autoFilter = this.autoFilter;
        fe.displayField = this.displayField;
        fe.joinList = this.joinList;
        fe.models = filterModelsWithFilters;
        return fe;
    }
}
