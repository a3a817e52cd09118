/*
 * Extends FilterModel with the enum class and the names of the members used as each option's id
 * and label, the same three settings FilterConfigEnum declares.
 */
package br.com.zalleto.filter.model;

public class FilterModelEnum extends FilterModel {

    private static final long serialVersionUID = 1L;

    private Class<?> enumClass;
    private String enumId, itemLabel;

    public String getEnumId() {
        return enumId;
    }

    public void setEnumId(String id) {
        this.enumId = id;
    }

    public Class<?> getEnumClass() {
        return enumClass;
    }

    public void setEnumClass(Class<?> enumClass) {
        this.enumClass = enumClass;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String enumLabel) {
        this.itemLabel = enumLabel;
    }

}
