// Stand-in for LitePal's ClusterQuery: the query that DataSupport.where(...) returns.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] conditions;
	private String orderBy;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public ClusterQuery order(String column) {
		orderBy = column;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return find(modelClass, false);
	}

	/** Fills the column fields only; associations are never loaded, eager or not. */
	public <T> List<T> find(Class<T> modelClass, boolean isEager) {
		return DataSupport.query(modelClass, conditions[0], DataSupport.whereArgs(conditions), orderBy);
	}
}
