/*
 * Runs SqlSessionManager's commit, rollback and close calls against table IPU_T_TX through a
 * SqlDao on connection test. Commit visibility is checked by counting on a fresh thread, which
 * gets its own session and so sees only committed rows. Every test leaves the table empty and
 * closes its sessions in @After, so each test starts with a new session. The last test borrows a
 * connection and reads the c3p0 pool status printed to standard output.
 */
package com.ai.ipu.database.conn;

import com.ai.ipu.database.dao.ISqlDao;
import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.database.uitl.C3P0Util;
import com.ai.ipu.database.uitl.MybatisUtil;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.FutureTask;

import org.apache.ibatis.session.SqlSession;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * 会话的提交、回滚、关闭和c3p0连接池，连接名test
 */
public class SqlSessionManagerTest {

    private static final String COUNT_SQL = "select count(*) C from IPU_T_TX";

    private static ISqlDao dao;

    @BeforeClass
    public static void createTable() throws Exception {
        dao = new SqlDao("test");
        dao.executeUpdate("create table if not exists IPU_T_TX (ID int primary key)");
    }

    @After
    public void clearRows() throws Exception {
        // Rollback comes first so that uncommitted rows left by a failed test are dropped. Then
        // the committed rows are deleted, that delete is committed, and the sessions are closed.
        SqlSessionManager.rollbackAll();
        dao.executeDelete("delete from IPU_T_TX");
        SqlSessionManager.commitAll();
        SqlSessionManager.closeAll();
    }

    @AfterClass
    public static void dropTable() throws Exception {
        dao.executeUpdate("drop table IPU_T_TX");
        SqlSessionManager.closeAll();
    }

    private static long count() throws Exception {
        // The count column is aliased C and read as a Number, because the driver's integer type
        // for count(*) is not fixed.
        return ((Number) dao.executeSelectFirst(COUNT_SQL).get("C")).longValue();
    }

    /** 另一个线程用自己的会话计数，看到的只是已提交的数据 */
    private static long countInOtherThread() throws Exception {
        // The closeAll in finally releases the worker thread's own sessions, which would otherwise
        // keep a pooled connection after the thread ends.
        FutureTask<Long> task = new FutureTask<Long>(() -> {
            try {
                return count();
            } finally {
                SqlSessionManager.closeAll();
            }
        });
        new Thread(task).start();
        // get blocks until the worker finishes. A failure inside count() is rethrown here wrapped
        // in an ExecutionException.
        return task.get();
    }

    @Test
    public void commitMakesRowsVisibleToOtherSessions() throws Exception {
        dao.executeInsert("insert into IPU_T_TX values (1)");
        // The insert is still uncommitted, so the other thread's session sees 0 rows.
        assertEquals(0, countInOtherThread());
        // Commits only the session of connection test. After this, row 1 is visible to the other
        // thread.
        SqlSessionManager.commit("test");
        assertEquals(1, countInOtherThread());
        dao.executeInsert("insert into IPU_T_TX values (2)");
        SqlSessionManager.commitAll();
        assertEquals(2, countInOtherThread());
    }

    @Test
    public void rollbackDiscardsRows() throws Exception {
        dao.executeInsert("insert into IPU_T_TX values (1)");
        SqlSessionManager.rollback("test");
        assertEquals(0, count());
        dao.executeInsert("insert into IPU_T_TX values (2)");
        SqlSessionManager.rollbackAll();
        assertEquals(0, count());
    }

    @Test
    public void sessionWithoutDaoWriteIsNotCommitted() throws Exception {
        // 绕过Dao写入，未登记为需要提交
        SqlSessionManager.takeSqlMapper("test").insert("insert into IPU_T_TX values (1)");
        SqlSessionManager.commit("test");
        SqlSessionManager.commitAll();
        // Both commits leave the direct insert pending, so the other thread still counts 0. The
        // row is then dropped by the rollback in @After.
        assertEquals(0, countInOtherThread());
    }

    @Test
    public void sameThreadWorksAfterClose() throws Exception {
        dao.executeInsert("insert into IPU_T_TX values (1)");
        SqlSessionManager.commitAll();
        // After close, the next DAO call on this thread is expected to open a new session and
        // still see the committed row.
        SqlSessionManager.close("test");
        assertEquals(1, count());
        SqlSessionManager.closeAll();
        assertEquals(1, dao.executeSelect("select * from IPU_T_TX").size());
    }

    @Test
    public void sessionUsesC3p0Pool() throws Exception {
        SqlSession session = SqlSessionManager.takeSqlSession("test");
        assertTrue(MybatisUtil.getDataSource(session) instanceof ComboPooledDataSource);
        assertEquals("test", MybatisUtil.getConnName(session));
        // Holding a connection makes the pool report at least one busy connection.
        session.getConnection(); // 占用一个连接

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is redirected so the text printed by printPoolStatus can be captured. It
        // is restored in finally even if printing fails.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            C3P0Util.printPoolStatus("test");
        } finally {
            System.setOut(out);
        }
        String status = printed.toString("UTF-8");
        // (?s) lets .* span the status lines. The busy count must be a digit from 1 to 9.
        assertTrue(status, status.matches("(?s).*\\[占用]连接数量：[1-9].*"));
    }
}
