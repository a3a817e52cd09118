/*
 * Converts between filter option values and the strings a JSF component submits, using the
 * FilterModel fetched under the key modelEntity. Enum options travel as their constant name. Other
 * beans travel as the decimal text of their hash code, and incoming text is matched against the
 * hash codes of the model's values and found values. A non-empty ArrayList is rendered through its
 * first element only.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

@FacesConverter("filterConvert")
public class FilterConvert implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		FilterModel modelEntity = FilterJSFUtils.getComponentAttr("modelEntity");
		if (modelEntity != null) {
			if (modelEntity.isEnum()) {
				return getAsObjectEnum(value, modelEntity);
			} 
			return getAsObjectBean(value, modelEntity);
		}
		// Without a model there is nothing to match against, so the value becomes null.
		return null;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent componentUi, Object value) {
		if(value != null && StringUtils.isNotBlank(value.toString())){
			Object object;
			if (value instanceof ArrayList && ((ArrayList<?>)value).iterator().hasNext()) {
				object = ((ArrayList<?>)value).iterator().next();
			} else{ 
				object = value;
			}
			// The enum check comes before the model lookup, so enums render even when no model is
			// present.
			if(object.getClass().isEnum()){
				return ((Enum<?>)object).name();
			}
			FilterModel filterModel = FilterJSFUtils.getComponentAttr("modelEntity");
			if (filterModel != null) {
				// beans are identified by their hash code
				return Integer.toString(filterModel.getType().cast(object).hashCode());
			}
		}
		return null;
	}
	
	private Object getAsObjectBean(String value, FilterModel model) {
		if (NumberUtils.isNumber(value)) {
			if (model != null && model.getValues() != null) {
				List<Object> values = new ArrayList<Object>();
				values.addAll(model.getValues());
				// Values are searched before found values, so when two objects share a hash code
				// the earlier one in this order wins.
				values.addAll(model.getValuesFounded());
				
				for (Object obj : values) {
					if(isHashCodeEquals(value, obj, model)) {
						return obj;
					}
				}
			}
		}
		return null;
	}
	private boolean isHashCodeEquals(String hashCode, Object obj, FilterModel model) {
		// Converting to the model type before hashing mirrors the cast in getAsString. For
		// example, an object rendered as "42" maps back to the first element whose converted hash
		// is 42.
		int objectHashCode = ConvertUtils.convert(obj, model.getType()).hashCode();
		int valueInt = Integer.parseInt(hashCode);
		return objectHashCode == valueInt;
	}
	
	private Object getAsObjectEnum(String value, FilterModel modelEntity) {
		List<?> values = modelEntity.getValues();
		if (values != null) {
			for (Object o : values) {
				@SuppressWarnings("rawtypes")
				Enum enumValue = (Enum) o;
				// Matching uses the case-sensitive constant name that getAsString emits.
				if (enumValue.name().equals(value)) {
					return enumValue;
				}
			}
		}
		return null;
	}
	
}
