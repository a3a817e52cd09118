/*
 * Fluent builder for the FilterEntity that FilterUtils turns into JPQL. Any value not set keeps
 * its default: an empty query, the alias rootEntity, and empty default-param and model lists. A
 * blank query makes FilterUtils generate the text from the query type instead of expanding a
 * template.
 */
package br.com.zalleto.filter.utils;

import br.com.zalleto.filter.model.DefaultParam;
import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

public class FilterEntityBuilder {

  private Class<?> resultType;

  private Class<?> queryType;

  private String query = "";

  private String rootEntityAlias = "rootEntity";

  private List<DefaultParam> defaultParams = new ArrayList<>();

  private List<FilterModel> models = new ArrayList<>();

  public FilterEntity build() {
    FilterEntity filterEntity = new FilterEntity();

    // With only queryType set, the result type becomes the same class, so the generated JPQL
    // selects the root alias rather than a NEW constructor expression.
    if (queryType != null && resultType == null) {
      resultType = queryType;
    }
    filterEntity.setQueryType(queryType);
    filterEntity.setResultType(resultType);
    filterEntity.setQuery(query);
    filterEntity.setRootEntityAlias(rootEntityAlias);
    filterEntity.setModels(models);
    filterEntity.setDefaultParams(defaultParams);

    return filterEntity;
  }

  public FilterEntityBuilder resultType(Class<?> resultType) {
    this.resultType = resultType;
    return this;
  }

  public FilterEntityBuilder queryType(Class<?> queryType) {
    this.queryType = queryType;
    return this;
  }

  public FilterEntityBuilder query(String query) {
    this.query = query;
    return this;
  }

  public FilterEntityBuilder rootEntityAlias(String rootEntityAlias) {
    this.rootEntityAlias = rootEntityAlias;
    return this;
  }

  public FilterEntityBuilder defaultParams(List<DefaultParam> defaultParams) {
    this.defaultParams = defaultParams;
    return this;
  }

  public FilterEntityBuilder models(List<FilterModel> models) {
    this.models = models;
    return this;
  }

}
