/*
 * Keeps, per thread and per connection name, one MyBatis SqlSession, one SqlMapper wrapping it,
 * and a flag recording that a write went through that connection, so every DAO call on the same
 * thread and name shares one session and its transaction. takeSqlSession and takeSqlMapper create
 * entries lazily, and DAO writes call saveNeedCommit. commit and commitAll then commit only the
 * flagged sessions, while rollback and rollbackAll roll back without reading the flags. close and
 * closeAll close sessions and drop their cached entries, but only closeAll also clears the flags.
 */
package com.ai.ipu.database.conn;

import com.ai.ipu.basic.thread.ThreadLocalManager;
import com.ai.ipu.database.uitl.MybatisUtil;
import com.github.abel533.sql.SqlMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

/**
 * 单表和自定义SQL的会话管理
 * <p>
 * 缓存SQL会话，便于统一提交和关闭，便于事务管理
 */
public class SqlSessionManager {

    /**
     * Both maps are keyed by connection name, and each mapper wraps the session stored under the
     * same name, so the entries for a name are removed together.
     */
    private static ThreadLocal<Map> sqlSessionsThreadLocal = ThreadLocalManager.getThreadLocal("sqlSessionsThreadLocal", Map.class);
    private static ThreadLocal<Map> sqlMappersThreadLocal = ThreadLocalManager.getThreadLocal("sqlMappersThreadLocal", Map.class);

    /**
     * Maps a connection name to Boolean true once a write has been issued on it; a missing entry
     * reads as false.
     */
    private static ThreadLocal<Map> commitStatusThreadLocal = ThreadLocalManager.getThreadLocal("commitStatusThreadLocal", Map.class);

    /**
     * Creates whichever of the thread's three maps is still missing; the methods that do not call
     * this instead return early when a map is null.
     */
    private static void init(){
        if(sqlSessionsThreadLocal.get() == null){
            sqlSessionsThreadLocal.set(new HashMap<>());
        }
        if(sqlMappersThreadLocal.get() == null){
            sqlMappersThreadLocal.set(new HashMap<>());
        }
        if(commitStatusThreadLocal.get() == null){
            commitStatusThreadLocal.set(new HashMap<>());
        }
    }

    /**
     * 获取SQL会话
     *
     * @param connName 连接名
     * @return SqlSession SQL会话
     */
    public static SqlSession takeSqlSession(String connName) throws IOException{
        init();
        SqlSession sqlSession = (SqlSession) sqlSessionsThreadLocal.get().get(connName);
        if (sqlSession == null) {
            // openSession(false) turns auto-commit off, so writes stay uncommitted until commit,
            // commitAll or a rollback. The session is reused by every later call with this name on
            // this thread until it is closed.
            sqlSession = MybatisUtil.takeSqlSessionFactory(connName).openSession(false);
            sqlSessionsThreadLocal.get().put(connName, sqlSession);
        }
        return sqlSession;
    }

    /**
     * 获取SQL执行器
     *
     * @param connName 连接名
     * @return SqlMapper SQL执行器
     */
    public static SqlMapper takeSqlMapper(String connName) throws IOException{
        init();
        SqlMapper sqlMapper = (SqlMapper) sqlMappersThreadLocal.get().get(connName);
        if (sqlMapper == null) {
            // The mapper is built through takeSqlSession, so it and any direct user of the session
            // on this thread share one connection and transaction.
            sqlMapper = new SqlMapper(takeSqlSession(connName));
            sqlMappersThreadLocal.get().put(connName, sqlMapper);
        }
        return sqlMapper;
    }

    /**
     * 提交单个SQL会话
     *
     * @param connName 连接名
     */
    public static void commit(String connName) {
        if(sqlSessionsThreadLocal.get() == null){
            return;
        }
        SqlSession sqlSession = (SqlSession) sqlSessionsThreadLocal.get().get(connName);
        if (sqlSession != null) {
            // The flag is looked up under the name MybatisUtil.getConnName reports for the
            // session, not under connName; a session with no recorded write is left uncommitted.
            if(isNeedCommit(MybatisUtil.getConnName(sqlSession))){
                sqlSession.commit();
            }
        }
    }

    /**
     * 提交所有SQL会话
     */
    public static void commitAll() {
        if(sqlSessionsThreadLocal.get() == null){
            return;
        }
        // Commits only the sessions whose connection has a recorded write; the flags stay set
        // afterwards.
        for (SqlSession sqlSession : (Iterable<SqlSession>) sqlSessionsThreadLocal.get().values()) {
            if(isNeedCommit(MybatisUtil.getConnName(sqlSession))){
                sqlSession.commit();
            }
        }
    }

    /**
     * 关闭单个SQL会话
     *
     * @param connName 连接名
     */
    public static void close(String connName) {
        if(sqlSessionsThreadLocal.get() == null){
            return;
        }
        SqlSession sqlSession = (SqlSession) sqlSessionsThreadLocal.get().get(connName);
        if (sqlSession != null) {
            sqlSession.close();
            // The mapper is dropped along with the session, so a later takeSqlMapper wraps a fresh
            // session instead of the closed one; the commit flag for this name is kept.
            sqlSessionsThreadLocal.get().remove(connName);
            sqlMappersThreadLocal.get().remove(connName);
        }
    }

    /**
     * 关闭所有SQL会话
     */
    public static void closeAll() {
        if(sqlSessionsThreadLocal.get() == null){
            return;
        }
        for (SqlSession sqlSession : (Iterable<SqlSession>) sqlSessionsThreadLocal.get().values()) {
            sqlSession.close();
        }
        // The maps are cleared rather than removed, so they stay in place for the thread's next
        // use, and every commit flag is reset.
        sqlSessionsThreadLocal.get().clear();
        sqlMappersThreadLocal.get().clear();
        commitStatusThreadLocal.get().clear();
    }

    /**
     * 回滚单个SQL会话
     *
     * @param connName 连接名
     */
    public static void rollback(String connName) {
        if(sqlSessionsThreadLocal.get() == null){
            return;
        }
        SqlSession sqlSession = (SqlSession) sqlSessionsThreadLocal.get().get(connName);
        if (sqlSession != null) {
            // Rolls back without touching the commit flag, so a later commit for this name still
            // calls commit on the session.
            sqlSession.rollback();
        }
    }

    /**
     * 回滚所有SQL会话
     */
    public static void rollbackAll() {
        if(sqlSessionsThreadLocal.get() == null){
            return;
        }
        for (SqlSession sqlSession : (Iterable<SqlSession>) sqlSessionsThreadLocal.get().values()) {
            sqlSession.rollback();
        }
    }


    /**
     * 判断缓存sqlSessionId所有修改类操作的数据库是不是需要提交
     * @param connName 连接名
     * @return 是否需要提交
     */
    public static boolean isNeedCommit(String connName){
        // Returns false when the thread has no status map or no entry for the name, for example
        // before any write; otherwise it returns the stored Boolean.
        if(commitStatusThreadLocal.get() == null || commitStatusThreadLocal.get().get(connName) == null){
            return false;
        }else {
            return (Boolean) commitStatusThreadLocal.get().get(connName);
        }
    }
    /**
     * 保存修改类操作的数据库连接名
     * @param connName 连接名
     */
    public static void saveNeedCommit(String connName){
        // Without a status map the call does nothing, so the flag only sticks if takeSqlSession or
        // takeSqlMapper ran first on this thread, as in SqlDao.
        if(commitStatusThreadLocal.get() == null){
            return;
        }
        commitStatusThreadLocal.get().put(connName, true);
    }
}
