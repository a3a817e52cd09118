/*
 * Fluent builder that collects filter settings and turns them into a FilterModel, a
 * FilterModelEnum or a FilterModelSelect, depending on the ModelType given at construction. Each
 * setter stores one field and returns the builder for chaining; build then copies the shared
 * fields into the chosen model, plus the fields specific to that kind. Unset fields fall back to
 * defaults such as TEXT input, the IGUAL condition and order 100.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.model.DefaultParam;
import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterInputType;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelEnum;
import br.com.zalleto.filter.model.FilterModelSelect;

import java.util.Arrays;
import java.util.List;

public class FilterModelBuilder {

	/**
	 * Selects which model class build creates; the no-arg constructor keeps BASE.
	 */
	public static enum ModelType {
		BASE, ENUM, SELECT
	};

	private ModelType modelType = ModelType.BASE;
	private String name = "";
	private String label = "";
	private String mask = "";
	private FilterInputType inputType = FilterInputType.TEXT;
	private boolean required = false;
	/**
	 * Copied into every model as is, even when required stays false.
	 */
	private String requiredMessage = "Campo Obrigatório";
	/**
	 * Has no default, so it stays null unless type is called.
	 */
	private Class<?> type;
	private Object value;
	private Object value2;
	private FilterCondition condition = FilterCondition.IGUAL;
	private int order = 100;
	private boolean blockCondition = false;
	private String fieldPath = "";
	private boolean hide;
	/**
	 * hide and disable default to false, as unassigned booleans.
	 */
	private boolean disable;

	// Enum
	private Class<?> enumClass;
	/**
	 * Passed to the enum model as its enum id and set through the enumId method.
	 */
	private String itemId;
	private String itemLabel;

	/**
	 * Shared by enum and select models; for enums it may be filled in by build itself.
	 */
	private List<?> values;

	// Select
	private String query;
	/**
	 * Stays 0 unless maxResult is called; only select models receive it.
	 */
	private int maxResult;
	private List<DefaultParam> defaultParams;

	public FilterModelBuilder() {
		super();
	}

	public FilterModelBuilder(ModelType modelType) {
		super();
		this.modelType = modelType;
	}

	/**
	 * Any type other than BASE or ENUM, including a null modelType, yields a select model.
	 */
	public FilterModel build() {
		if (modelType == ModelType.BASE) {
			return buildFilterModel();
		} else if (modelType == ModelType.ENUM) {
			return buildFilterModelEnum();
		} else {
			return buildFilterModelSelect();
		}
	}

	/**
	 * Copies only the shared fields; the enum, select and values settings are ignored for BASE.
	 */
	private FilterModel buildFilterModel() {
		FilterModel filterModel = new FilterModel();
		filterModel.setBlockCondition(blockCondition);
		filterModel.setCondition(condition);
		filterModel.setFieldPath(fieldPath);
		filterModel.setInputType(inputType);
		filterModel.setLabel(label);
		filterModel.setMask(mask);
		filterModel.setName(name);
		filterModel.setOrder(order);
		filterModel.setRequired(required);
		filterModel.setRequiredMessage(requiredMessage);
		filterModel.setType(type);
		filterModel.setValue(value);
		filterModel.setValue2(value2);
		filterModel.setHide(hide);
		filterModel.setDisable(disable);
		return filterModel;
	}

	private FilterModelEnum buildFilterModelEnum() {
		FilterModelEnum filterModel = new FilterModelEnum();
		filterModel.setBlockCondition(blockCondition);
		filterModel.setCondition(condition);
		filterModel.setFieldPath(fieldPath);
		filterModel.setInputType(inputType);
		filterModel.setLabel(label);
		filterModel.setMask(mask);
		filterModel.setName(name);
		filterModel.setOrder(order);
		filterModel.setRequired(required);
		filterModel.setRequiredMessage(requiredMessage);
		filterModel.setType(type);
		filterModel.setValue(value);
		filterModel.setValue2(value2);
		filterModel.setHide(hide);
		filterModel.setDisable(disable);
		// Without explicit values, the constants of enumClass become the option list, so an enum
		// with A, B and C gives [A, B, C]; this requires enumClass to be set. The result is stored
		// back into the builder, so a later build from the same builder keeps that list even if
		// enumClass changes.
		if (values == null && enumClass != void.class) {
			values = Arrays.asList(enumClass.getEnumConstants());
		}
		filterModel.setValues(values);
		filterModel.setEnumClass(enumClass);
		filterModel.setEnumId(itemId);
		filterModel.setItemLabel(itemLabel);
		return filterModel;
	}

	/**
	 * Select models get query, maxResult, itemLabel, defaultParams and values, but not enumClass
	 * or the enum id.
	 */
	private FilterModelSelect buildFilterModelSelect() {
		FilterModelSelect filterModel = new FilterModelSelect();
		filterModel.setBlockCondition(blockCondition);
		filterModel.setCondition(condition);
		filterModel.setFieldPath(fieldPath);
		filterModel.setInputType(inputType);
		filterModel.setLabel(label);
		filterModel.setMask(mask);
		filterModel.setName(name);
		filterModel.setOrder(order);
		filterModel.setRequired(required);
		filterModel.setRequiredMessage(requiredMessage);
		filterModel.setType(type);
		filterModel.setValue(value);
		filterModel.setValue2(value2);
		filterModel.setHide(hide);
		filterModel.setDisable(disable);
		filterModel.setQuery(query);
		filterModel.setMaxResult(maxResult);
		filterModel.setItemLabel(itemLabel);
		filterModel.setDefaultParams(defaultParams);
		filterModel.setValues(values);
		return filterModel;
	}

	public FilterModelBuilder name(String name) {
		this.name = name;
		return this;
	}

	public FilterModelBuilder label(String label) {
		this.label = label;
		return this;
	}

	public FilterModelBuilder value(Object value) {
		this.value = value;
		return this;
	}

	public FilterModelBuilder mask(String mask) {
		this.mask = mask;
		return this;
	}

	public FilterModelBuilder inputType(FilterInputType inputType) {
		this.inputType = inputType;
		return this;
	}

	public FilterModelBuilder required(boolean required) {
		this.required = required;
		return this;
	}

	public FilterModelBuilder requiredMessage(String requiredMessage) {
		this.requiredMessage = requiredMessage;
		return this;
	}

	public FilterModelBuilder type(Class<?> type) {
		this.type = type;
		return this;
	}

	public FilterModelBuilder condition(FilterCondition condition) {
		this.condition = condition;
		return this;
	}

	public FilterModelBuilder order(int order) {
		this.order = order;
		return this;
	}

	public FilterModelBuilder value2(Object value2) {
		this.value2 = value2;
		return this;
	}

	public FilterModelBuilder blockCondition(boolean blockCondition) {
		this.blockCondition = blockCondition;
		return this;
	}

	public FilterModelBuilder fieldPath(String fieldPath) {
		this.fieldPath = fieldPath;
		return this;
	}

	public FilterModelBuilder enumClass(Class<?> enumClass) {
		this.enumClass = enumClass;
		return this;
	}

	/**
	 * Stores into itemId, which only enum models receive.
	 */
	public FilterModelBuilder enumId(String enumId) {
		this.itemId = enumId;
		return this;
	}

	/**
	 * itemLabel is passed to both enum and select models.
	 */
	public FilterModelBuilder itemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
		return this;
	}

	public FilterModelBuilder query(String query) {
		this.query = query;
		return this;
	}

	public FilterModelBuilder maxResult(int maxResult) {
		this.maxResult = maxResult;
		return this;
	}

	public FilterModelBuilder defaultParams(List<DefaultParam> defaultParams) {
		this.defaultParams = defaultParams;
		return this;
	}

	/**
	 * Explicit values take precedence over the enum constants for enum models.
	 */
	public FilterModelBuilder values(List<?> values) {
		this.values = values;
		return this;
	}

	public FilterModelBuilder hide(boolean hide) {
		this.hide = hide;
		return this;
	}

	public FilterModelBuilder disable(boolean disable) {
		this.disable = disable;
		return this;
	}

}
