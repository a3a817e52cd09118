/*
 * Holds one filter field as a serializable bean: its settings, the chosen value (a single object
 * or a List), an optional second value, the list of choices and the comparison condition.
 * isValueNull decides whether the value counts as empty. isValueArray and isEnum classify the
 * model. withFilterValue gives a shallow clone with another value, so callers can vary the value
 * without changing the shared model. setValues also adds every list it receives to valuesFounded,
 * which only grows for the life of the object.
 */
package br.com.zalleto.filter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One field of the filter screen: its configuration, the value typed or chosen, and the condition
 * used to compare it in the query.
 */
public class FilterModel implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String name, label, mask, requiredMessage, fieldPath;
    private FilterInputType inputType;
    private boolean required, blockCondition, hide, disable;
    private Class<?> type;
    /**
     * value may be one object or a List; isValueArray and isValueNull both look at it, and the
     * service tests pair value2 with value for an interval condition.
     */
    private Object value, value2, autoCompleteValues;
    private FilterCondition condition;
    /**
     * Stays 0 when never set.
     */
    private int order;
    /**
     * The current choices; setValues also copies them into valuesFounded.
     */
    private List<?> values;

    /**
     * Every list given to setValues, so an item found by an earlier auto-complete search can still
     * be converted after a later search replaced values.
     */
    private List<Object> valuesFounded = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public FilterInputType getInputType() {
        return inputType;
    }

    public void setInputType(FilterInputType inputType) {
        this.inputType = inputType;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getRequiredMessage() {
        return requiredMessage;
    }

    public void setRequiredMessage(String requiredMessage) {
        this.requiredMessage = requiredMessage;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue2() {
        return value2;
    }

    public void setValue2(Object value2) {
        this.value2 = value2;
    }

    public FilterCondition getCondition() {
        return condition;
    }

    public void setCondition(FilterCondition condition) {
        this.condition = condition;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isBlockCondition() {
        return blockCondition;
    }

    public void setBlockCondition(boolean blockCondition) {
        this.blockCondition = blockCondition;
    }

    public String getFieldPath() {
        return fieldPath;
    }

    public void setFieldPath(String fieldPath) {
        this.fieldPath = fieldPath;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public List<?> getValues() {
        return values;
    }

    /**
     * Items are appended and never removed or deduplicated, so passing the same list twice stores
     * its items twice; null clears values but leaves valuesFounded as it was.
     */
    public void setValues(List<?> values) {
        this.values = values;
        if (values != null) {
            valuesFounded.addAll(values);
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up in this model.
     */
    public List<?> getValuesFounded() {
        return valuesFounded;
    }

    public Object getAutoCompleteValues() {
        return autoCompleteValues;
    }

    public void setAutoCompleteValues(Object autoCompleteValues) {
        this.autoCompleteValues = autoCompleteValues;
    }

    /**
     * Only a java.util.List counts; an array or a Set is treated as one single value.
     */
    public boolean isValueArray() {
        return value instanceof List;
    }

    /**
     * Decided by the runtime class alone: a plain FilterModel whose type is an enum class still
     * answers false.
     */
    public boolean isEnum() {
        return this instanceof FilterModelEnum;
    }

    /**
     * Nothing to filter by: no value, blank text or a list whose items are all null or blank.
     */
    public boolean isValueNull() {
        // For example, " " is empty; a List of [null, " "] is empty because every item is; an
        // empty List is empty too, since its toString "[]" is not blank but allMatch holds when
        // there are no items; [null, "1"] is not empty.
        return isBlank(value) || (isValueArray() && ((List<?>) value).stream().allMatch(FilterModel::isBlank));
    }

    /**
     * Tests the item's toString, so a number or an enum counts as blank only if it prints as
     * nothing or whitespace.
     */
    private static boolean isBlank(Object item) {
        return item == null || StringUtils.isBlank(item.toString());
    }

    /**
     * A copy of this model holding the given value; this model is left as it is.
     */
    public FilterModel withFilterValue(Object filterValue) {
        // clone is shallow, so the copy shares values, valuesFounded and any mutable value with
        // this model; a later setValues on the copy also adds to this model's valuesFounded.
        FilterModel copy = clone();
        copy.setValue(filterValue);
        return copy;
    }

    /**
     * Writes "name:value;", as DefaultParam does.
     */
    public String toStringToLog() {
        // A null value prints as "null".
        return name + ":" + value + ";";
    }

    @Override
    public FilterModel clone() {
        // FilterModel implements Cloneable, so super.clone does not throw here; the catch exists
        // only because the exception is checked.
        try {
            return (FilterModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
