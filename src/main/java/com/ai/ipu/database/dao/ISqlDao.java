package com.ai.ipu.database.dao;

import java.util.List;
import java.util.Map;

/**
 * 自定义SQL的DAO接口
 * 接口针对所有场景参数均为String&Map，拒绝JavaBean，无论查询还是插入还是其他
 * {@link com.ai.ipu.database.dao.impl.SqlDao}
 */
public interface ISqlDao {

    /**
     * 查询第一条数据
     * @param sql SQL
     * @return 数据
     * @throws Exception
     */
    Map<String, Object> executeSelectFirst(String sql) throws Exception;

    /**
     * 查询第一条数据
     * @param sql SQL
     * @param param 参数
     * @return 数据
     * @throws Exception
     */

    Map<String, Object> executeSelectFirst(String sql, Map<String, Object> param) throws Exception;

    /**
     * 查询数据
     *
     * @param sql SQL
     * @return List 数据
     * @throws Exception
     */
    List<Map<String, Object>> executeSelect(String sql) throws Exception;

    /**
     * 分页查询数据
     *
     * @param sql      SQL
     * @param pageNum  第几页
     * @param pageSize 每页多少
     * @return List 数据
     */
    List<Map<String, Object>> executeSelect(String sql, int pageNum, int pageSize) throws Exception;

    /**
     * 查询数据
     *
     * @param sql   SQL
     * @param param 参数
     * @return List 数据
     * @throws Exception
     */

    List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param) throws Exception;

    /**
     * 分页查询数据
     *
     * @param sql      SQL
     * @param param    参数
     * @param pageNum  第几页
     * @param pageSize 每页多少
     * @return List 数据
     */
    List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param, int pageNum, int pageSize) throws Exception;

    /**
     * 更新数据
     * @param sql SQL
     * @return 更新条数
     * @throws Exception
     */

    int executeUpdate(String sql) throws Exception;

    /**
     * 更新数据
     * @param sql SQL
     * @param param 参数
     * @return 更新条数
     * @throws Exception
     */

    int executeUpdate(String sql, Map<String, Object> param) throws Exception;

    /**
     * 插入数据
     * @param sql SQL
     * @return 插入条数
     * @throws Exception
     */

    int executeInsert(String sql) throws Exception;

    /**
     * 插入数据
     * @param sql SQL
     * @param param 参数
     * @return 插入条数
     * @throws Exception
     */

    int executeInsert(String sql, Map<String, Object> param) throws Exception;

    /**
     * 删除数据
     * @param sql SQL
     * @return 删除条数
     * @throws Exception
     */

    int executeDelete(String sql) throws Exception;

    /**
     * 删除数据
     * @param sql SQL
     * @param param 参数
     * @return 删除条数
     * @throws Exception
     */

    int executeDelete(String sql, Map<String, Object> param) throws Exception;
}
