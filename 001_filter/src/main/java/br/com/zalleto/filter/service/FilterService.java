/*
 * Local EJB contract for filtering entities described by a FilterEntity, by page, in full or as a
 * count, and for loading select and autocomplete items from a FilterModelSelect. It also saves a
 * user's filter configuration per screen and reads that user's field list for a screen.
 */
package br.com.zalleto.filter.service;

import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModelSelect;

import java.util.List;

import javax.ejb.Local;

@Local
public interface FilterService {

  int getEntityFilteredCount(FilterEntity filterEntity);

  List<?> getSelectItems(FilterModelSelect modelSelect);

  List<?> getEntityFiltered(FilterModelSelect modelSelect, String value);

  <T> List<T> getEntityFiltered(int first, int pageSize, String sortField, Boolean ascending,
          FilterEntity filterEntity);

  <T> List<T> getEntityFiltered(FilterEntity filterEntity);

  void saveUserFilterConfig(FilterEntity filterEntity, int userId, int screenId);

  public List<String> getFieldsListBy(Integer userId, Integer screenId);

}
