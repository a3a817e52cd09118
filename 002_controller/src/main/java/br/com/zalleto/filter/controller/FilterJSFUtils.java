/*
 * Reads and writes attributes on the JSF component being processed in the current request, looking
 * that component up from the current FacesContext.
 */
package br.com.zalleto.filter.controller;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.commons.lang3.StringUtils;

public class FilterJSFUtils {

	public static FacesContext getCurrentContext() {
		return FacesContext.getCurrentInstance();
	}

	/**
	 * A blank or null name returns null before any context lookup; the cast is unchecked, so a
	 * wrong target type only fails at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getComponentAttr(final String attribute) {
		if (StringUtils.isNotBlank(attribute)) {
			return (T) UIComponent.getCurrentComponent(getCurrentContext()).getAttributes().get(attribute);
		} else {
			return null;
		}
	}

	public static void setComponentAttr(final String attribute, final Object value) {
		UIComponent.getCurrentComponent(FacesContext.getCurrentInstance()).getAttributes().put(attribute, value);
	}

}
