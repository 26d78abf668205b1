/*
 * Looks up and stores classifications by uuid; Guice uses SqliteClassifyDao unless another binding
 * is given.
 */
package com.elnoren.dao;

import com.elnoren.document.Classify;
import com.google.inject.ImplementedBy;

/**
 * The shelf's classifications (t_classify).
 */
@ImplementedBy(SqliteClassifyDao.class)
public interface ClassifyDao {
	Classify get(String uuid);

	void insert(Classify classify);
}
