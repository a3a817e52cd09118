/*
 * Extends FilterModel with a query, a result limit, an item label and a list of default parameters
 * for a selection field.
 */
package br.com.zalleto.filter.model;

import java.util.ArrayList;
import java.util.List;

public class FilterModelSelect extends FilterModel {

    private static final long serialVersionUID = 1L;

    private String query;
    private int maxResult;
    private String itemLabel;
    private List<DefaultParam> defaultParams;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getMaxResult() {
        return maxResult;
    }

    public void setMaxResult(int maxResult) {
        this.maxResult = maxResult;
    }

    /**
     * Creates the list on first access, so callers always get a list, even after
     * setDefaultParams(null), and can add to it directly.
     */
    public List<DefaultParam> getDefaultParams() {
        if (defaultParams == null) {
            defaultParams = new ArrayList<>();
        }
        return defaultParams;
    }

    public void setDefaultParams(List<DefaultParam> defaultParams) {
        this.defaultParams = defaultParams;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }
}
