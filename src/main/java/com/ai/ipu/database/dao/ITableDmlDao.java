package com.ai.ipu.database.dao;

import java.util.Map;

/**
 * 单表增删改的DAO接口
 * 接口针对所有场景参数均为String&Map，拒绝JavaBean，无论查询还是插入还是其他
 * {@link com.ai.ipu.database.dao.impl.TableDao}
 */
public interface ITableDmlDao {

    /**
     * 插入一条数据
     * @param tableName 表名
     * @param data 参数
     * @return 插入条数
     * @throws Exception
     */

    int insert(String tableName, Map<String, Object> data) throws Exception;

    /**
     * 修改一条数据
     * @param tableName 表名
     * @param data 参数
     * @return 修改条数
     * @throws Exception
     */

    int update(String tableName, Map<String, Object> data) throws Exception;

    /**
     * 按条件修改数据
     * @param tableName 表名
     * @param data 参数
     * @param condition 条件，输入Map，如{"id":"1"}
     * @return 修改条数
     * @throws Exception
     */

    int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition) throws Exception;

    /**
     * 删除一条数据
     * @param tableName 表名
     * @param data 参数
     * @return 删除条数
     * @throws Exception
     */

    int delete(String tableName, Map<String, Object> data) throws Exception;

    /**
     * 按条件删除数据
     * @param tableName 表名
     * @param condition 条件，输入Map，如{"id":"1"}
     * @return 删除条数
     * @throws Exception
     */

    int deleteByCond(String tableName, Map<String, Object> condition) throws Exception;
}
