package cn.dralavo.base.data;

import java.util.List;

/**
 * Plain holder whose three fields all start null, so readers must check first.
 */
public final class DataSet {
	public List items = null;
	public List extras = null;

	public DataBase info = null;

}
