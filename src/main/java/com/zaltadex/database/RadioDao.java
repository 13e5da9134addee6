/*
 * ORMLite DAO for Radio rows keyed by Integer id; every query and update method comes from
 * BaseDaoImpl.
 */
package com.zaltadex.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.zaltadex.database.dto.Radio;

import java.sql.SQLException;

public class RadioDao extends BaseDaoImpl<Radio, Integer>
{
	public RadioDao(ConnectionSource connectionSource) throws SQLException
	{
		super(connectionSource, Radio.class);
	}
}
