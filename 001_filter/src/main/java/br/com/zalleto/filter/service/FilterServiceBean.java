/*
 * Implements FilterService over JPA. The query methods pass the EntityManager to static
 * FilterUtils methods, and the unpaged getEntityFiltered goes through the paged one. The two
 * user-field methods run JPQL on FilterUserField directly. Apart from the EntityManager the bean
 * keeps no state. saveUserFilterConfig writes, so it needs an active transaction: the container
 * supplies one for a stateless bean, and callers of the EntityManager constructor must open it
 * themselves, as the tests do.
 */
package br.com.zalleto.filter.service;

import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelSelect;
import br.com.zalleto.filter.model.FilterUserField;
import br.com.zalleto.filter.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * FilterService over JPA: each query hands on to the FilterUtils method of the same name.
 */
@Stateless
public class FilterServiceBean implements FilterService {

  @PersistenceContext
  private EntityManager em;

  public FilterServiceBean() {
  }

  /**
   * For use outside a container, which then begins and ends the transactions itself.
   */
  public FilterServiceBean(EntityManager em) {
    this.em = em;
  }

  @Override
  public int getEntityFilteredCount(FilterEntity filterEntity) {
    return FilterUtils.getEntityFilteredCount(em, filterEntity);
  }

  @Override
  public List<?> getSelectItems(FilterModelSelect modelSelect) {
    return FilterUtils.getSelectItems(em, modelSelect);
  }

  @Override
  public List<?> getEntityFiltered(FilterModelSelect modelSelect, String value) {
    return FilterUtils.getEntityFiltered(em, modelSelect, value);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> List<T> getEntityFiltered(int first, int pageSize, String sortField, Boolean ascending, FilterEntity filterEntity) {
    return (List<T>) FilterUtils.getEntityFiltered(em, first, pageSize, sortField, ascending, filterEntity);
  }

  @Override
  public <T> List<T> getEntityFiltered(FilterEntity filterEntity) {
    // A start of 0 and a page size of Integer.MAX_VALUE ask for the whole result; the sort field
    // and direction are passed on as null.
    return getEntityFiltered(0, Integer.MAX_VALUE, null, null, filterEntity);
  }

  @Override
  public void saveUserFilterConfig(FilterEntity filterEntity, int userId, int screenId) {
    // Deleting before inserting replaces the whole saved list for this user and screen; without
    // it, a second save would add its rows beside the first.
    em.createQuery("DELETE FROM FilterUserField f WHERE f.userId = :userId AND f.screenId = :screenId")
        .setParameter("userId", userId).setParameter("screenId", screenId).executeUpdate();
    // Counts from 0 in the order of getModels; getFieldsListBy sorts by it to return the same
    // sequence.
    int fieldOrder = 0;
    for (FilterModel model : filterEntity.getModels()) {
      em.persist(new FilterUserField(userId, screenId, model.getName(), fieldOrder++));
    }
  }

  @Override
  public List<String> getFieldsListBy(Integer userId, Integer screenId) {
    // If either id is null, it returns an empty list without querying the database.
    if (userId == null || screenId == null) {
      return new ArrayList<>();
    }
    return em.createQuery("SELECT f.fieldName FROM FilterUserField f WHERE f.userId = :userId AND f.screenId = :screenId ORDER BY f.fieldOrder", String.class)
        .setParameter("userId", userId).setParameter("screenId", screenId).getResultList();
  }
}
