/*
 * Base for PrimeFaces lazy tables whose subclasses fill the shared result list from load; rows are
 * keyed by their hashCode as a string, and loadAll fetches every row in one call.
 */
package br.com.zalleto.filter.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

public abstract class FilterLazyDataModel<T> extends LazyDataModel<T> {

	private static final long serialVersionUID = 1L;
	protected List<T> result = new ArrayList<T>();
	protected int lastFirst;
	protected int lastPageSize;
	protected boolean initialized = false;

	public int getTableSize() {
		return result.size();
	}

	/**
	 * Linear scan for the first row whose hashCode string equals rowKey, the same key getRowKey
	 * produces; rows with equal hash codes resolve to the first one, and an unknown key gives
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public T getRowData(String rowKey) {
		for (Object o : result) {
			if (Integer.toString(o.hashCode()).equals(rowKey)) {
				return (T) o;
			}
		}
		return null;
	}

	@Override
	public String getRowKey(T object) {
		return Integer.toString(object.hashCode());
	}

	public int getLastFirst() {
		return lastFirst;
	}

	public int getLastPageSize() {
		return lastPageSize;
	}

	@Override
	public T getRowData() {
		return super.getRowData();
	}

	public List<T> loadAll() {
		// Clears result, then loads from 0 with no page limit to fetch every row in one call; the
		// subclass's load is expected to fill result.
		result.clear();
		load(0, Integer.MAX_VALUE, null, SortOrder.ASCENDING, new HashMap<String, Object>());
		return result;
	}

	public List<T> getResult() {
		return result;
	}

}
