/*
 * Mediated DAO subclass whose protected constructor hands a null helper to its base.
 */
package com.zaltadex.database;

public class EncryptedDao extends AbstractMediatedDAO {

	protected EncryptedDao() {

		super(null);
	}
}
