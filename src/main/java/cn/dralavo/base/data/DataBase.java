package cn.dralavo.base.data;

/**
 * Empty base type, used as the type of DataSet.info.
 */
public class DataBase {
}
