/*
 * Contract for items that expose a string identifier and a string display label.
 */
package br.com.zalleto.filter.service;

public interface Filterable {

  public String getItemId();

  public String getItemLabel();

}
