/*
 * Runs BasicDao's single-table methods against IPU_T_TABLE on connection test. @After deletes and
 * commits, so rows inserted by a test are committed and then removed, and each test starts empty.
 * The tests cover primary-key insert, select, update and delete, and the condition methods, which
 * match column names in any case and drop keys that are not columns. They also cover refusal on a
 * table without a primary key, the metadata and generated SQL cached by TableManager, and
 * StatementUtil building an insert from string values.
 */
package com.ai.ipu.database.dao;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.impl.BasicDao;
import com.ai.ipu.database.entity.SqlEntity;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.StatementUtil;
import com.ai.ipu.database.uitl.TableManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.ai.ipu.database.DbTestSupport.map;
import static org.junit.Assert.*;

/**
 * 单表操作、表元数据和StatementUtil，连接名test
 */
public class TableDaoTest {

    private static final String TABLE = "IPU_T_TABLE";

    private static BasicDao dao;

    @BeforeClass
    public static void createTable() throws Exception {
        dao = IpuDaoManager.takeDao(BasicDao.class, "test");
        // BIRTH is never set by the DAO tests, so it stays null in their rows.
        dao.executeUpdate("create table if not exists " + TABLE + " (ID int primary key, NAME varchar(20), AGE int, BIRTH date)");
        dao.executeDelete("delete from " + TABLE);
        SqlSessionManager.commitAll();
    }

    @After
    public void clearRows() throws Exception {
        dao.executeDelete("delete from " + TABLE);
        SqlSessionManager.commitAll();
    }

    @AfterClass
    public static void dropTable() throws Exception {
        dao.executeUpdate("drop table " + TABLE);
        SqlSessionManager.closeAll();
    }

    private static void insertRows() throws Exception {
        // Two rows have AGE 30 and one has AGE 40. The condition tests below count on that split.
        dao.insert(TABLE, map("ID", 1, "NAME", "a", "AGE", 30));
        dao.insert(TABLE, map("ID", 2, "NAME", "b", "AGE", 30));
        dao.insert(TABLE, map("ID", 3, "NAME", "c", "AGE", 40));
    }

    @Test
    public void primaryKeyInsertSelectUpdateDelete() throws Exception {
        assertEquals(1, dao.insert(TABLE, map("ID", 1, "NAME", "a", "AGE", 30)));
        assertEquals("a", dao.select(TABLE, map("ID", 1)).get("NAME"));
        assertEquals(1, dao.update(TABLE, map("ID", 1, "NAME", "b", "AGE", 31)));
        assertEquals(31, dao.select(TABLE, map("ID", 1)).get("AGE"));
        assertEquals(1, dao.delete(TABLE, map("ID", 1)));
        // select returns null rather than an empty map when no row has the key.
        assertNull(dao.select(TABLE, map("ID", 1)));
    }

    @Test
    public void selectByCondMatchesColumnsAnyCaseAndSkipsOtherKeys() throws Exception {
        insertRows();
        // Lowercase age still matches column AGE, and NOT_A_COLUMN is ignored. The condition is
        // therefore AGE = 30, which matches IDs 1 and 2.
        List<Map<String, Object>> rows = dao.selectByCond(TABLE, map("age", 30, "NOT_A_COLUMN", "x"));
        assertEquals(2, rows.size());
        // An empty condition selects every row, here all 3.
        assertEquals(3, dao.selectByCond(TABLE, new HashMap<String, Object>()).size());
    }

    @Test
    public void updateByCondChangesOnlyDataColumnsOfMatchingRows() throws Exception {
        insertRows();
        // The data map reduces to NAME = z and the condition reduces to AGE = 30. Rows 1 and 2
        // change, so the count is 2.
        assertEquals(2, dao.updateByCond(TABLE, map("name", "z", "NOT_A_COLUMN", 1), map("AGE", 30, "OTHER", 1)));
        // The returned map equals a map with no BIRTH entry, so the null column is left out of the
        // row map.
        assertEquals(map("ID", 1, "NAME", "z", "AGE", 30), dao.select(TABLE, map("ID", 1)));
        assertEquals(map("ID", 2, "NAME", "z", "AGE", 30), dao.select(TABLE, map("ID", 2)));
        assertEquals(map("ID", 3, "NAME", "c", "AGE", 40), dao.select(TABLE, map("ID", 3)));
        // No key in the condition is a column, so the call is refused instead of updating every
        // row. The next line checks that nothing changed.
        assertThrows(IllegalArgumentException.class, () -> dao.updateByCond(TABLE, map("NAME", "y"), map("OTHER", 1)));
        assertEquals(0, dao.selectByCond(TABLE, map("NAME", "y")).size());
    }

    @Test
    public void deleteByCondRemovesMatchingRows() throws Exception {
        insertRows();
        // AGE = 30 removes IDs 1 and 2 and leaves ID 3.
        assertEquals(2, dao.deleteByCond(TABLE, map("AGE", 30, "NOT_A_COLUMN", 1)));
        // An empty condition is refused, so deleteByCond cannot clear the whole table. One row is
        // left.
        assertThrows(IllegalArgumentException.class, () -> dao.deleteByCond(TABLE, new HashMap<String, Object>()));
        assertEquals(1, dao.selectByCond(TABLE, new HashMap<String, Object>()).size());
    }

    @Test
    public void primaryKeyMethodsRefuseTableWithoutPrimaryKey() throws Exception {
        dao.executeUpdate("create table IPU_T_NOKEY (NAME varchar(20))");
        try {
            // Inserting needs no primary key, so both inserts succeed. Only select, update and
            // delete, which look rows up by key, throw.
            dao.insert("IPU_T_NOKEY", map("NAME", "a"));
            assertThrows(IllegalArgumentException.class, () -> dao.select("IPU_T_NOKEY", map("NAME", "b")));
            dao.insert("IPU_T_NOKEY", map("NAME", "b"));
            assertThrows(IllegalArgumentException.class, () -> dao.update("IPU_T_NOKEY", map("NAME", "c")));
            assertThrows(IllegalArgumentException.class, () -> dao.delete("IPU_T_NOKEY", map("NAME", "a")));
            assertEquals(2, dao.executeSelect("select * from IPU_T_NOKEY where NAME in ('a', 'b')").size());
        } finally {
            // The table is dropped in finally so that a failed assertion does not leave it behind.
            dao.executeUpdate("drop table IPU_T_NOKEY");
        }
    }

    @Test
    public void tableEntityHoldsMetadataAndIsCached() throws Exception {
        TableEntity table = TableManager.takeTableEntity("test", TABLE);
        // Column names are compared as sets, because the order of the columns map is not fixed.
        assertEquals(new TreeSet<String>(Arrays.asList("AGE", "BIRTH", "ID", "NAME")), new TreeSet<String>(table.getColumns().keySet()));
        assertArrayEquals(new String[]{"ID"}, table.getPrimaryKeys());
        // The second lookup returns the very same instance, which shows the entity is cached per
        // connection and table.
        assertSame(table, TableManager.takeTableEntity("test", TABLE));

        SqlEntity sql = table.getSqlEntity();
        // The generated SQL keeps its trailing space, and the delete statement has a double space
        // before where. These strings must match exactly.
        assertEquals("select count(1) from IPU_T_TABLE ", sql.getCountSql());
        // The column order is not fixed, so the select, insert and update statements are checked
        // by pattern, while the key condition is checked literally.
        assertTrue(sql.getSelectSql(), sql.getSelectSql().matches("select [A-Z, ]+ from IPU_T_TABLE where ID = #\\{ID\\} "));
        assertTrue(sql.getInsertSql(), sql.getInsertSql().matches("insert into IPU_T_TABLE \\( [A-Z, ]+ \\)  values \\( [A-Z#{}, ]+ \\) "));
        assertTrue(sql.getUpdateSql(), sql.getUpdateSql().startsWith("update IPU_T_TABLE set ") && sql.getUpdateSql().endsWith("where ID = #{ID} "));
        assertEquals("delete from IPU_T_TABLE  where ID = #{ID} ", sql.getDeleteSql());
    }

    @Test
    public void statementUtilInsertsRowWithDate() throws Exception {
        TableEntity table = TableManager.takeTableEntity("test", TABLE);
        // Using the session's own connection puts these inserts in the same transaction that
        // @After commits and clears.
        Connection conn = SqlSessionManager.takeSqlSession("test").getConnection();
        Map<String, String> data = new HashMap<String, String>();
        data.put("ID", "5");
        data.put("NAME", "e");
        // BIRTH is given in yyyy-MM-dd form for a date column.
        data.put("BIRTH", "2020-01-02");
        try (PreparedStatement stmt = StatementUtil.createInsertStatement(conn, table, data)) {
            assertEquals(1, stmt.executeUpdate());
        }
        data.put("ID", "6");
        // The same map is reused, so NAME stays e. An empty BIRTH is expected to be stored as
        // null, and AGE is absent.
        data.put("BIRTH", "");
        try (PreparedStatement stmt = StatementUtil.createInsertStatement(conn, table, data)) {
            assertEquals(1, stmt.executeUpdate());
        }
        // The date read back prints as yyyy-MM-dd.
        assertEquals("2020-01-02", String.valueOf(dao.select(TABLE, map("ID", 5)).get("BIRTH")));
        // Row 6 comes back with only ID and NAME, because BIRTH and AGE are null.
        assertEquals(map("ID", 6, "NAME", "e"), dao.select(TABLE, map("ID", 6)));
    }
}
