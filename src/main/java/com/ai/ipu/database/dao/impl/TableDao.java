/*
 * Builds single-table statements from the TableEntity that TableManager returns for this
 * connection and table name, then runs them through the inherited SqlDao methods. Writes are
 * therefore flagged for commit the same way as custom SQL. Key-based select, update and delete use
 * the entity's prebuilt SQL and throw IllegalArgumentException when the table has no primary key;
 * insert uses the prebuilt insert SQL. The condition-based variants append a fragment from
 * SqlUtil.createSqlContion to a base statement and bind the condition map; update and delete
 * reject an empty fragment.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.database.dao.ITableDao;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.SqlUtil;
import com.ai.ipu.database.uitl.TableManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 针对单表的增删改查操作<br/>
 * 通过表的主键、唯⼀键、联合主键、惟一键进行单表的增删改查操作<br/>
 * {@link com.ai.ipu.database.dao.ITableDao}
 */
public class TableDao extends SqlDao implements ITableDao {
    /**
     * Each SQL string is logged at debug level before it runs.
     */
    protected final transient ILogger log = IpuLoggerFactory.createLogger(TableDao.class);

    public TableDao(String connName) throws IOException {
        super(connName);
    }

    @Override
    public Map<String, Object> select(String tableName, Map<String, Object> data) throws Exception {
        TableEntity table = TableManager.takeTableEntity(connName, tableName);
        // Rejects a table with no primary key before any SQL runs; data supplies the values bound
        // into the prebuilt select, and only the first row is returned.
        if (table.getPrimaryKeys().length == 0) {
            throw new IllegalArgumentException(tableName + " has no primary key");
        }
        String selectSql = table.getSqlEntity().getSelectSql();
        log.debug(selectSql);
        return super.executeSelectFirst(selectSql, data);
    }

    @Override
    public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition) throws Exception {
        TableEntity table = TableManager.takeTableEntity(connName, tableName);
        // Unlike updateByCond and deleteByCond, an empty fragment is not rejected here, so the
        // base select can run with nothing appended.
        String conditionSql = SqlUtil.createSqlContion(table, condition);
        String baseSelectSql = table.getSqlEntity().getBaseSelectSql();
        String sql = baseSelectSql + conditionSql;
        log.debug(sql);
        return super.executeSelect(sql, condition);
    }

    @Override
    public int insert(String tableName, Map<String, Object> data) throws Exception {
        // There is no key check, so insert also works on tables without a primary key.
        TableEntity table = TableManager.takeTableEntity(connName, tableName);
        String insertSql = table.getSqlEntity().getInsertSql();
        log.debug(insertSql);
        return super.executeInsert(insertSql, data);
    }

    @Override
    public int update(String tableName, Map<String, Object> data) throws Exception {
        TableEntity table = TableManager.takeTableEntity(connName, tableName);
        if (table.getPrimaryKeys().length == 0) {
            throw new IllegalArgumentException(tableName + " has no primary key");
        }
        String updateSql = table.getSqlEntity().getUpdateSql();
        log.debug(updateSql);
        return super.executeUpdate(updateSql, data);
    }

    @Override
    public int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition) throws Exception {
        TableEntity table = TableManager.takeTableEntity(connName, tableName);
        String updateSql = SqlUtil.createUpdateSql(table, data);
        String conditionSql = SqlUtil.createSqlContion(table, condition);
        // An empty fragment is rejected so the update never runs with no condition appended.
        if (conditionSql.isEmpty()) {
            throw new IllegalArgumentException("No condition key is a column of " + tableName);
        }
        String sql = updateSql + conditionSql;
        log.debug(sql);
        // The combined statement binds values from both data and condition, so it runs against the
        // single map that mergeUpdateParam builds from them.
        condition = SqlUtil.mergeUpdateParam(table, data, condition);
        log.debug(condition.toString());
        return super.executeUpdate(sql, condition);
    }

    @Override
    public int delete(String tableName, Map<String, Object> data) throws Exception {
        TableEntity table = TableManager.takeTableEntity(connName, tableName);
        if (table.getPrimaryKeys().length == 0) {
            throw new IllegalArgumentException(tableName + " has no primary key");
        }
        String deleteSql = table.getSqlEntity().getDeleteSql();
        log.debug(deleteSql);
        return super.executeDelete(deleteSql, data);
    }

    @Override
    public int deleteByCond(String tableName, Map<String, Object> condition) throws Exception {
        TableEntity table = TableManager.takeTableEntity(connName, tableName);
        String conditionSql = SqlUtil.createSqlContion(table, condition);
        // Same guard as updateByCond: an empty fragment stops the delete before the base statement
        // can run on its own.
        if (conditionSql.isEmpty()) {
            throw new IllegalArgumentException("No condition key is a column of " + tableName);
        }
        String baseDeleteSql = table.getSqlEntity().getBaseDeleteSql();
        String sql = baseDeleteSql + conditionSql;
        log.debug(sql);
        return super.executeDelete(sql, condition);
    }
}
