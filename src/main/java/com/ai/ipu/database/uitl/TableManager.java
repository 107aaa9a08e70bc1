/*
 * Builds and caches table metadata per connection name. takeTableEntity asks DbCache first. On a
 * miss, it reads primary keys from DatabaseMetaData and columns from an empty query's
 * ResultSetMetaData, then builds the SqlEntity last, because its constructor reads both. Column
 * and key names are upper-cased, so they match each other and the generated SQL. Each lookup takes
 * its connection from a session obtained through SqlSessionManager.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.cache.DbCache;
import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.SqlEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableManager
{

    // 先从缓存取table信息，没有则通过连接查询创建并放入缓存
    public static TableEntity takeTableEntity(String connName, String tableName) throws IOException, SQLException
    {

        // On a miss, the new entity is stored under the connection name, so later calls skip the
        // metadata queries.
        TableEntity table = DbCache.getTable(connName, tableName);

        if (table == null)
        {
            table = createTableEntity(connName, tableName);

            DbCache.put(connName, table);
        }

        return table;
    }

    static TableEntity createTableEntity(String connName, String tableName) throws IOException, SQLException
    {

        TableEntity table = new TableEntity(tableName);

        // Keys and columns must be set before new SqlEntity, whose constructor builds all SQL from
        // them at once; in the reverse order, the SQL would be built from unset fields.
        table.setPrimaryKeys(takePrimaryKeysByTable(connName, tableName));
        table.setColumns(takeColumnsByTable(connName, tableName));
        table.setSqlEntity(new SqlEntity(table));

        return table;
    }

    /**
     * 获取表的主键
     * 
     * @param connName
     * @param tableName
     * @return
     * @throws IOException
     * @throws SQLException
     */
    static String[] takePrimaryKeysByTable(String connName, String tableName) throws IOException, SQLException
    {

        Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();

        DatabaseMetaData dbMetaData = conn.getMetaData();

        // Catalog and schema are null, so they do not narrow the lookup. The table name is passed
        // as given, not upper-cased as in takeColumnsByTable.
        ResultSet rs = dbMetaData.getPrimaryKeys(null, null, tableName);

        List<String> keys = new ArrayList<String>();

        while (rs.next())
        {
            // Key names are upper-cased to match the column map keys, which the where-clause
            // builders check through table.contains.
            String columnName = rs.getString("COLUMN_NAME").toUpperCase();
            keys.add(columnName);
        }

        rs.close();

        return keys.toArray(new String[0]);
    }

    static Map<String, ColumnEntity> takeColumnsByTable(String connName, String tableName) throws IOException, SQLException
    {

        // The always-false condition returns no rows but still yields metadata for every column,
        // so no data is read. The table name is upper-cased and concatenated straight into the
        // SQL.
        String sql = "select * from " + tableName.toUpperCase() + " where 1=0";

        Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();

        PreparedStatement statement = conn.prepareStatement(sql);

        Map<String, ColumnEntity> columns = null;

        try
        {

            ResultSet rs = statement.executeQuery();
            ResultSetMetaData metaData = rs.getMetaData();
            int len = metaData.getColumnCount();

            columns = new HashMap<String, ColumnEntity>();

            for (int i = 1; i <= len; i++)
            {

                ColumnEntity column = new ColumnEntity();
                column.setName(metaData.getColumnName(i).toUpperCase());
                column.setType(metaData.getColumnType(i));
                column.setSize(metaData.getColumnDisplaySize(i));
                column.setScale(metaData.getScale(i));
                // isNullable returns columnNoNulls (0), columnNullable (1) or
                // columnNullableUnknown (2), so an unknown state is stored as nullable.
                column.setNullable(metaData.isNullable(i) != 0);
                // The query has no aliases, so the label stored as the comment is the driver's
                // display label, not a database remark.
                column.setComment(metaData.getColumnLabel(i));
                column.setTypeName(metaData.getColumnTypeName(i));
                column.setClassName(metaData.getColumnClassName(i));
                column.setPrecision(metaData.getPrecision(i));
                column.setCatalog(metaData.getCatalogName(i));
                column.setSchema(metaData.getSchemaName(i));

                columns.put(column.getName(), column);
            }
        }
        finally
        {
            // Closing the statement also closes the result set it produced.
            statement.close();
        }

        return columns;
    }

    /**
     * Reads the same details from DatabaseMetaData.getColumns instead, which supplies remarks,
     * catalog and schema. The table name is used as given, and the % pattern matches every column.
     * COLUMN_SIZE fills both size and precision.
     */
    static Map<String, ColumnEntity> takeColumnsByResult(String connName, String table_name) throws Exception
    {

        Connection conn = SqlSessionManager.takeSqlSession(connName).getConnection();

        DatabaseMetaData dbMetaData = conn.getMetaData();

        ResultSet rs = dbMetaData.getColumns(null, null, table_name, "%");

        Map<String, ColumnEntity> columns = new HashMap<String, ColumnEntity>();

        while (rs.next())
        {
            ColumnEntity column = new ColumnEntity();
            column.setName(rs.getString("COLUMN_NAME").toUpperCase());
            column.setType(rs.getInt("DATA_TYPE"));
            column.setSize(rs.getInt("COLUMN_SIZE"));
            column.setScale(rs.getInt("DECIMAL_DIGITS"));
            column.setNullable(rs.getInt("NULLABLE") != 0);
            column.setComment(rs.getString("REMARKS"));
            column.setTypeName(rs.getString("TYPE_NAME"));
            column.setClassName(rs.getString("SOURCE_DATA_TYPE"));
            column.setPrecision(rs.getInt("COLUMN_SIZE"));
            column.setCatalog(rs.getString("TABLE_CAT"));
            column.setSchema(rs.getString("TABLE_SCHEM"));

            columns.put(column.getName(), column);
        }

        return columns;
    }
}
