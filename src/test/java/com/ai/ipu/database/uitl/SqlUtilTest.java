/*
 * Checks SqlUtil's text helpers: replacing #name parameters with ?, joining SQL from fragments,
 * and building a where clause from table columns.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * SQL文本的拼装和解析
 */
public class SqlUtilTest {

    @Test
    public void parseVarSqlReplacesParametersOutsideQuotes() {
        // '#a' sits inside quotes and is kept. #b_1 and #cc become ?, and their names are returned
        // in order and upper-cased as B_1 and CC.
        Object[] parsed = SqlUtil.parseVarSql("select * from T where A = '#a' and B = #b_1 and C like #cc");
        assertEquals("select * from T where A = '#a' and B = ? and C like ?", parsed[0]);
        assertEquals(Arrays.asList("B_1", "CC"), parsed[1]);
    }

    @Test
    public void transSqlBuildersJoinTheParts() {
        // The select and update builders alias the table as t, and the select also adds t.rowid.
        assertEquals("select t.*, t.rowid from T t where ID = 1", SqlUtil.transSelectSql("T", "ID = 1"));
        assertEquals("insert into T(ID, NAME) values (1, 'a')", SqlUtil.transInsertSql("T", "ID, NAME", "1, 'a'"));
        assertEquals("update T t set NAME = 'a' where ID = 1", SqlUtil.transUpdateSql("T", "NAME = 'a'", "ID = 1"));
        assertEquals("delete from T t where ID = 1", SqlUtil.transDeleteSql("T", "ID = 1"));
    }

    @Test
    public void sqlContionKeepsOnlyColumns() {
        TableEntity table = new TableEntity("T");
        Map<String, ColumnEntity> columns = new HashMap<String, ColumnEntity>();
        columns.put("ID", new ColumnEntity());
        columns.put("NAME", new ColumnEntity());
        table.setColumns(columns);
        // X is not a column and is dropped. ID and name are kept in the case given and joined with
        // and.
        assertEquals(" where ID = #{ID}  and name = #{name} ", SqlUtil.createSqlContion(table, new String[]{"X", "ID", "name"}));
        // When no key is a column, the result is an empty string with no where.
        assertEquals("", SqlUtil.createSqlContion(table, new String[]{"X"}));
    }
}
