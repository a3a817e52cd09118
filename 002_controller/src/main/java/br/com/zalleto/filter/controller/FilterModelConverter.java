/*
 * Converts filter models in a PickList to and from their names, so each model travels through the
 * page as its name string.
 */
package br.com.zalleto.filter.controller;

import br.com.zalleto.filter.model.FilterModel;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.primefaces.component.picklist.PickList;
import org.primefaces.model.DualListModel;

@FacesConverter(value = "filterModelConverter")
public class FilterModelConverter implements Converter {

	@SuppressWarnings("unchecked")
	@Override
	public Object getAsObject(final FacesContext context, final UIComponent component, final String value) {
		// Looks up the name in the source list first and then in the target list, returning the
		// first match, so duplicate names resolve to the first one found; other components and
		// unknown names give null.
		if (component instanceof PickList) {
			Object pickList = ((PickList) component).getValue();

			DualListModel<FilterModel> dualListModel = (DualListModel<FilterModel>) pickList;
			for (FilterModel m : dualListModel.getSource()) {
				if (m.getName().equals(value)) {
					return m;
				}
			}
			for (FilterModel m : dualListModel.getTarget()) {
				if (m.getName().equals(value)) {
					return m;
				}
			}
		}
		return null;
	}

	@Override
	public String getAsString(final FacesContext context, final UIComponent component, final Object value) {
		// Values that are not a FilterModel, including null, become null.
		if (value instanceof FilterModel) {
			return ((FilterModel) value).getName();
		} else {
			return null;
		}
	}

}
