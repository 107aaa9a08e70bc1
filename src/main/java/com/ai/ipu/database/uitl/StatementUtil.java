/*
 * Creates JDBC PreparedStatements from table metadata. Only the insert path builds a statement: it
 * turns the table's cached MyBatis insert SQL into ? placeholders, then binds values from a string
 * map column by column. The select, delete and update creators return null.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个类是用来创建操作sql的核心对象 Statement或者PreparedStatement
 * 
 */
public class StatementUtil
{

    protected static final transient ILogger log = IpuLoggerFactory.createLogger(StatementUtil.class);

    /**
     * 查询的,未实现,返回null
     * 
     * @param conn
     * @param table
     * @param data
     * @return
     */
    public static PreparedStatement createSelectStatement(Connection conn, String table, Map<String, String> data)
    {

        return null;
    }

    /**
     * 插入的,根据表的insert sql创建PreparedStatement并绑定参数
     * 
     * @param conn
     * @param table
     * @param data
     * @return
     */
    public static PreparedStatement createInsertStatement(Connection conn, TableEntity table, Map<String, String> data) throws SQLException
    {
        // Each #{name} becomes ?, and the placeholders keep the column order used when the insert
        // SQL was built.
        String sql = table.getSqlEntity().getInsertSql().replaceAll("#\\{\\w+\\}", "?"); // JDBC的占位符

        return createPrepareStatement(conn, table, sql, data);
    }

    /**
     * 删除的,未实现,返回null
     * 
     * @param conn
     * @param table
     * @param data
     * @return
     */
    public static PreparedStatement createDeleteStatement(Connection conn, String table, Map<String, String> data)
    {

        return null;
    }

    /**
     * 更新的,未实现,返回null
     * 
     * @param conn
     * @param table
     * @param data
     * @return
     */
    public static PreparedStatement createUpdateStatement(Connection conn, String table, Map<String, String> data)
    {

        return null;
    }

    /**
     * Binds parameters by walking the same column map that createInsertSql iterated, so parameter
     * i gets the i-th column. The map must be unchanged since the insert SQL was built, or values
     * land in the wrong positions.
     */
    private static PreparedStatement createPrepareStatement(Connection conn, TableEntity table, String sql, Map<String, String> data) throws SQLException
    {

        // 首先取得列描述
        Map<String, ColumnEntity> columns = table.getColumns();

        PreparedStatement stmt = conn.prepareStatement(sql);

        Iterator<String> iter = columns.keySet().iterator();
        int index = 0;
        while (iter.hasNext())
        {
            String columnName = iter.next();
            // A column absent from data yields a null value here.
            String value = data.get(columnName);

            ColumnEntity column = columns.get(columnName);

            if (column == null && "ROWID".equals(columnName))
            {
                stmt.setString(index + 1, value);
            }
            else
            {
                // DATE columns with a non-empty value are converted by DbUtil.encodeTimestamp and
                // bound as timestamps, while empty or missing values become SQL NULL. Other types
                // are bound as strings, leaving the conversion to the driver.
                if (column.getType() == Types.DATE)
                { // 对日期的特殊处理
                    if (null != value && value.length() > 0)
                    {
                        stmt.setTimestamp(index + 1, DbUtil.encodeTimestamp(value));
                    }
                    else
                    {
                        stmt.setNull(index + 1, Types.NULL);
                    }
                }
                else
                {
                    stmt.setString(index + 1, value);
                }
            }

            // Logs each bound position, column and value at debug level.
            log.debug(String.format("SQL> bind %d %s = %s", index + 1, columnName, value));
            index++;
        }

        return stmt;
    }
}
