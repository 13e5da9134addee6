package com.zaltadex.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.zaltadex.database.dto.Radio;

public class RadioDao extends BaseDaoImpl<Radio, Integer>
{
	protected RadioDao()
	{
		super(null);
	}
}
