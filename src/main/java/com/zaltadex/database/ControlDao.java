package com.zaltadex.database;

import android.util.Log;

import java.sql.SQLException;

/**
 * A DAO that controls access to the control table. 
 */
public class ControlDao extends AbstractMediatedDAO {

	/**
	 * The control DAO is fetched from the helper and not kept; a failure is only logged.
	 */
	public ControlDao(LwmMediaOrmLiteDbHelper helper) {

		super(helper);
		try {
			helper.getControlDao();
		} catch (SQLException e) {

			Log.e("ControlDao", e.getMessage(), e);
		}
	}
}
