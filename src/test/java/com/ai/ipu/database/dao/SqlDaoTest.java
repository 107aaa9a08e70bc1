/*
 * Runs a SqlDao built by IpuDaoManager on connection test against table IPU_T_SQL. The table is
 * created and emptied once, and that is committed. After each test everything is rolled back, so
 * test rows are never committed and every test starts with an empty table. The tests cover literal
 * SQL, #{} parameters, paging, daos created through IpuDaoManager, and an unknown connection name.
 */
package com.ai.ipu.database.dao;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.impl.AbstractBizDao;
import com.ai.ipu.database.dao.impl.BasicDao;
import com.ai.ipu.database.dao.impl.SqlDao;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.ai.ipu.database.DbTestSupport.map;
import static org.junit.Assert.*;

/**
 * 自定义SQL、分页和Dao创建，连接名test
 */
public class SqlDaoTest {

    private static ISqlDao dao;

    @BeforeClass
    public static void createTable() throws Exception {
        dao = IpuDaoManager.takeDao(SqlDao.class, "test");
        dao.executeUpdate("create table if not exists IPU_T_SQL (ID int primary key, NAME varchar(20))");
        dao.executeDelete("delete from IPU_T_SQL");
        // The delete must be committed, or the later per-test rollbacks would bring old rows back.
        SqlSessionManager.commitAll();
    }

    @After
    public void rollback() {
        SqlSessionManager.rollbackAll();
    }

    @AfterClass
    public static void dropTable() throws Exception {
        dao.executeUpdate("drop table IPU_T_SQL");
        SqlSessionManager.closeAll();
    }

    private static void insertFive() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // Inserts IDs 1 to 5 with names n1 to n5, using literal values rather than parameters.
            dao.executeInsert("insert into IPU_T_SQL (ID, NAME) values (" + i + ", 'n" + i + "')");
        }
    }

    @Test
    public void customSqlWritesAndReadsRows() throws Exception {
        assertEquals(1, dao.executeInsert("insert into IPU_T_SQL (ID, NAME) values (1, 'a')"));
        assertEquals(1, dao.executeInsert("insert into IPU_T_SQL (ID, NAME) values (#{ID}, #{NAME})", map("ID", 2, "NAME", "b")));
        // Both rows match the update, so the count is 2.
        assertEquals(2, dao.executeUpdate("update IPU_T_SQL set NAME = 'c'"));
        assertEquals(1, dao.executeUpdate("update IPU_T_SQL set NAME = 'd' where ID = #{ID}", map("ID", 2)));
        assertEquals("d", dao.executeSelectFirst("select NAME from IPU_T_SQL where ID = #{ID}", map("ID", 2)).get("NAME"));
        // Only ID 1 still has NAME c, because ID 2 was changed to d.
        assertEquals(1, ((Number) dao.executeSelectFirst("select count(*) C from IPU_T_SQL where NAME = 'c'").get("C")).intValue());
        assertEquals(2, dao.executeSelect("select * from IPU_T_SQL").size());
        assertEquals(1, dao.executeSelect("select * from IPU_T_SQL where NAME = #{NAME}", map("NAME", "c")).size());
        assertEquals(1, dao.executeDelete("delete from IPU_T_SQL where ID = #{ID}", map("ID", 1)));
        // Only row 2 remains after ID 1 was deleted, so deleting without a condition removes 1
        // row.
        assertEquals(1, dao.executeDelete("delete from IPU_T_SQL"));
        assertTrue(dao.executeSelect("select * from IPU_T_SQL").isEmpty());
    }

    @Test
    public void pagingReturnsJustThatPage() throws Exception {
        insertFive();
        // With IDs 1 to 5, page 2 of size 2 starts at offset 2 and gives IDs 3 and 4. Pages are
        // therefore numbered from 1.
        List<Map<String, Object>> page = dao.executeSelect("select * from IPU_T_SQL order by ID", 2, 2);
        assertEquals("[{ID=3, NAME=n3}, {ID=4, NAME=n4}]", page.toString());
        // The rows with ID > 1 are IDs 2 to 5. Page 3 of size 2 skips four rows, which leaves only
        // ID 5.
        page = dao.executeSelect("select ID from IPU_T_SQL where ID > #{ID} order by ID", map("ID", 1), 2, 3);
        assertEquals("[{ID=5}]", page.toString());
        // 分页参数用后清除，其后的查询不分页
        assertEquals(5, dao.executeSelect("select * from IPU_T_SQL").size());
    }

    /**
     * A business DAO that the test creates through IpuDaoManager by connection name. Its public
     * String constructor is the one the name-only takeDao call is expected to use.
     */
    public static class UserDao extends AbstractBizDao {
        public UserDao(String connName) throws IOException {
            super(connName);
        }

        public List<Map<String, Object>> selectByName(String name) throws Exception {
            return dao.selectByCond("IPU_T_SQL", map("NAME", name));
        }
    }

    @Test
    public void daoManagerCreatesWorkingDaos() throws Exception {
        BasicDao basicDao = IpuDaoManager.takeDao(BasicDao.class, "test");
        // The argument values and the matching parameter types select which constructor builds the
        // dao.
        ISqlDao sqlDao = IpuDaoManager.takeDao(SqlDao.class, new Object[]{"test"}, new Class<?>[]{String.class});
        UserDao userDao = IpuDaoManager.takeDao(UserDao.class, "test");
        assertEquals(1, basicDao.executeInsert("insert into IPU_T_SQL (ID, NAME) values (7, 'g')"));
        assertEquals("g", sqlDao.executeSelectFirst("select NAME from IPU_T_SQL").get("NAME"));
        // The row inserted through basicDao is uncommitted, but sqlDao and userDao still read it.
        // So all three daos are expected to share this thread's session for connection test.
        assertEquals(7, userDao.selectByName("g").get(0).get("ID"));
    }

    @Test
    public void unknownConnectionFailsAtFirstCall() throws Exception {
        // Creating the dao succeeds. The failure shows up only when the first statement needs a
        // session for the unknown name.
        ISqlDao unknown = IpuDaoManager.takeDao(SqlDao.class, "no_such_conn");
        try {
            unknown.executeSelect("select 1");
            fail("a connection name missing from the settings must fail");
        } catch (Exception expected) {
            // 配置中没有该连接名的environment
        }
    }
}
