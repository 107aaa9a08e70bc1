package com.ai.ipu.database.dao;

/**
 * 单表增删改查的DAO接口
 * {@link com.ai.ipu.database.dao.impl.TableDao}
 */
public interface ITableDao extends ITableDmlDao, ITableDqlDao {
}
