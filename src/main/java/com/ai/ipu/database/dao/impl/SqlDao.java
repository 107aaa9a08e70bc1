/*
 * Runs caller-supplied SQL strings through the SqlMapper cached for this DAO's connection name on
 * the current thread, fetching it on every call so the DAO holds no session itself. Reads return
 * rows as maps; the paged variants wrap the query with PageHelper and copy the page into a plain
 * list. Each insert, update and delete fetches the mapper, flags the connection as needing a
 * commit, then runs the statement. Nothing here commits, so callers commit or roll back through
 * SqlSessionManager.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.ISqlDao;
import com.github.abel533.sql.SqlMapper;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基于mybatis SqlMapper执行自定义SQL
 * {@link com.ai.ipu.database.dao.ISqlDao}
 */
public class SqlDao extends AbstractDao implements ISqlDao {

    public SqlDao(String connName) throws IOException {
        super(connName);
    }


    @Override
    public Map<String, Object> executeSelectFirst(String sql) throws Exception {
        // Because the mapper is fetched per call, every DAO instance on the same thread and
        // connection name shares one session.
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        return sqlMapper.selectOne(sql);
    }

    @Override
    public Map<String, Object> executeSelectFirst(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        return sqlMapper.selectOne(sql, param);
    }


    @Override
    public List<Map<String, Object>> executeSelect(String sql) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        return sqlMapper.selectList(sql);
    }

    @Override
    public List<Map<String, Object>> executeSelect(String sql, int pageNum, int pageSize) throws Exception {
        Page<Map<String, Object>> resultPage;
        try {
            SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
            // startPage stores paging parameters in a thread-local that PageHelper applies to the
            // next query, so it sits directly before selectList. pageNum counts from 1: pageNum 2
            // with pageSize 10 returns rows 11 to 20.
            PageHelper.startPage(pageNum, pageSize);
            // The cast relies on PageHelper returning its Page list for a paged query.
            resultPage = (Page) sqlMapper.selectList(sql);
        } finally {
            //清理 ThreadLocal 存储的分页参数,保证避免存储不该存储的数据
            PageHelper.clearPage();
        }
        if (resultPage == null) {
            return null;
        }
        // The rows are copied into an ArrayList, so callers get only the rows and not the Page
        // object with its paging totals.
        Object[] resultObjects = resultPage.toArray();
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Object resultObject : resultObjects) {
            result.add((Map<String, Object>) resultObject);
        }
        return result;
    }


    @Override
    public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        return sqlMapper.selectList(sql,param);
    }

    @Override
    public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param, int pageNum, int pageSize) throws Exception {
        Page<Map<String, Object>> resultPage;
        try {
            SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
            PageHelper.startPage(pageNum, pageSize);
            // Same paging flow as the variant without parameters, with param bound into the SQL.
            resultPage = (Page) sqlMapper.selectList(sql, param);
        } finally {
            //清理 ThreadLocal 存储的分页参数,保证避免存储不该存储的数据
            PageHelper.clearPage();
        }
        if (resultPage == null) {
            return null;
        }
        Object[] resultObjects = resultPage.toArray();
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Object resultObject : resultObjects) {
            result.add((Map<String, Object>) resultObject);
        }
        return result;
    }


    @Override
    public int executeUpdate(String sql) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        // The mapper is fetched first because that call creates the thread's status map; without
        // it saveNeedCommit would record nothing and commit would skip the write. The flag is set
        // before the statement runs, so it stays set even if the statement throws.
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.update(sql);
    }

    @Override
    public int executeUpdate(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.update(sql, param);
    }


    @Override
    public int executeInsert(String sql) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        // Same mapper-then-flag order as executeUpdate, for the same reason.
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.insert(sql);
    }

    @Override
    public int executeInsert(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.insert(sql, param);
    }


    @Override
    public int executeDelete(String sql) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        // Same mapper-then-flag order as executeUpdate, so the delete is committed by commit or
        // commitAll.
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.delete(sql);
    }

    @Override
    public int executeDelete(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = SqlSessionManager.takeSqlMapper(connName);
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.delete(sql, param);
    }


}
