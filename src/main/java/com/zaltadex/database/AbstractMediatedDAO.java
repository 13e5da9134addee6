package com.zaltadex.database;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Base of the DAOs that work through the database helper's DAOs.
 */
public abstract class AbstractMediatedDAO {

	public final LwmMediaOrmLiteDbHelper databaseHelper;

	public AbstractMediatedDAO(LwmMediaOrmLiteDbHelper databaseHelper) {

		this.databaseHelper = databaseHelper;
	}

	/**
	 * @return the ormlite id for the given DTO id.
	 */
	public int toId(long id) {

		return longToInt(id);
	}

	public Integer toIntegerId(long id) {

		return Integer.valueOf(longToInt(id));
	}

	public static int longToInt(long value) {

		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(value + " cannot be cast to int without changing its value.");
		}
		return (int) value;
	}

	/**
	 * The tables whose objects this DAO owns; none by default.
	 */
	protected Class<?>[] ownedTables() {

		return new Class<?>[0];
	}

	/**
	 * Deletes every row of the tables this DAO owns.
	 */
	public void deleteAll() throws SQLException {

		for (Class<?> table : ownedTables()) {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), table);
		}
	}
}
