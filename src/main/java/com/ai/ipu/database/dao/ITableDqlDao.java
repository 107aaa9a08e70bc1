package com.ai.ipu.database.dao;

import java.util.List;
import java.util.Map;

/**
 * 单表查询的DAO接口
 * 接口针对所有场景参数均为String&Map，拒绝JavaBean，无论查询还是插入还是其他
 * {@link com.ai.ipu.database.dao.impl.TableDao}
 */
public interface ITableDqlDao {

    /**
     * 查询第一条数据
     * @param tableName 表名
     * @param data 参数
     * @return 数据
     * @throws Exception
     */

    Map<String, Object> select(String tableName, Map<String, Object> data) throws Exception;

    /**
     * 查询数据
     * @param tableName 表名
     * @param condition 参数
     * @return List 数据
     * @throws Exception
     */

    List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition) throws Exception;
}
