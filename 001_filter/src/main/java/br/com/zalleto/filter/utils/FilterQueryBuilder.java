/*
 * Builds one JPA Query from a FilterEntity. The template is the query set on this builder, or else
 * the entity's query, expanded by FilterUtils.buildQuery, in count form if count was called, with
 * any tail text appended. Model and default params are bound through FilterUtils.setParamenters
 * first and the extra named parameters afterwards, so an extra parameter with the same name
 * replaces the model value.
 */
package br.com.zalleto.filter.utils;

import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class FilterQueryBuilder {

  private String query;

  private String tailQuery;

  private FilterEntity filter;

  private boolean counting = false;

  private EntityManager entityManager;

  private Map<String, Object> parameters = new HashMap<>();

  public FilterQueryBuilder(FilterEntity filter, EntityManager entityManager) {
    this.filter = filter;
    this.entityManager = entityManager;
  }

  public Query build() {
    List<FilterModel> models = filter.getModels();

    if (query == null) {
      query = filter.getQuery();
    }

    query = FilterUtils.buildQuery(query, models, counting);

    if (tailQuery != null) {
      query += tailQuery;
    }

    // The local Query shadows the String field, so this.query here is the expanded text; since
    // that text is stored back in the field, a later build starts from it rather than from the
    // template.
    final Query query = entityManager.createQuery(this.query);

    FilterUtils.setParamenters(filter, query);

    for (String key : this.parameters.keySet()) {
      query.setParameter(key, this.parameters.get(key));
    }

    return query;
  }

  public FilterQueryBuilder addParameter(String name, Object value) {
    parameters.put(name, value);
    return this;
  }

  public FilterQueryBuilder tailQuery(String tailQuery) {
    this.tailQuery = tailQuery;
    return this;
  }

  public FilterQueryBuilder query(String query) {
    this.query = query;
    return this;
  }

  public FilterQueryBuilder count() {
    this.counting = true;
    return this;
  }
}
