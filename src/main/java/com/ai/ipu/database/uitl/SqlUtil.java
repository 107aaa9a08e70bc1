/*
 * Builds SQL text by string concatenation. The trans methods wrap caller-supplied fragments into
 * statements that use a table alias t. parseVarSql rewrites #name parameters to JDBC question
 * marks. The create methods derive MyBatis statements with #{column} placeholders from a
 * TableEntity's column map and key names. Table and column names are inserted as given, and the
 * filtered builders keep only names that table.contains accepts.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SqlUtil
{

    /**
     * Separates new values from where-clause values of the same column when both travel in one
     * parameter map; createUpdateSql(table, data) and mergeUpdateParam must use the same prefix.
     */
    private static final String UPDATE_PREFIX = "UPDATE_";

    /**
     * keystr is appended unchanged after where and may refer to the alias t; the rowid
     * pseudo-column is selected as well. For example, ("STAFF", "t.ID = ?") gives "select t.*,
     * t.rowid from STAFF t where t.ID = ?".
     */
    public static String transSelectSql(String table_name, String keystr)
    {
        StringBuilder str = new StringBuilder(100);
        str.append("select t.*, t.rowid from ").append(table_name);
        str.append(" t where ");
        str.append(keystr);
        return str.toString();
    }

    /**
     * For example, ("STAFF", "ID,NAME", "?,?") gives "insert into STAFF(ID,NAME) values (?,?)";
     * unlike the other trans methods, no alias is added.
     */
    public static String transInsertSql(String table_name, String namestr, String valuestr)
    {
        StringBuilder str = new StringBuilder(300);
        str.append("insert into " + table_name);
        str.append("(" + namestr + ") values (");
        str.append(valuestr + ")");
        return str.toString();
    }

    /**
     * setstr and keystr are appended unchanged, and both may use the alias t, as in "update STAFF
     * t set t.NAME = ? where t.ID = ?".
     */
    public static String transUpdateSql(String table_name, String setstr, String keystr)
    {
        StringBuilder str = new StringBuilder(300);
        str.append("update ").append(table_name).append(" t set ");
        str.append(setstr);
        str.append(" where ");
        str.append(keystr);

        return str.toString();
    }

    /**
     * Gives "delete from NAME t where " followed by keystr unchanged.
     */
    public static String transDeleteSql(String table_name, String keystr)
    {
        StringBuilder str = new StringBuilder(200);
        str.append("delete from ").append(table_name);
        str.append(" t where ");
        str.append(keystr);
        return str.toString();
    }

    /**
     * 将参数化SQL中的命名参数[#varName]替换为占位符,并返回参数列表
     * 
     * @param varSql
     *            参数化SQL
     * @return 返回一个[String,List]的数组,0是翻译后的SQL；1是参数列表
     */
    public static Object[] parseVarSql(String varSql)
    {

        // Makes a single pass over the characters. Text inside single quotes is copied unchanged.
        // Each # outside quotes becomes ? and starts a name. The name ends at the first character
        // that DbUtil.isVariableChar rejects; that character is copied, but the name's own
        // characters are not.
        char[] sqlchar = varSql.toCharArray();
        boolean isInnerQuota = false; // #paramName是否在单引号包围之内
        boolean isInnerParam = false;
        int begParam = -1;

        List<String> paramNames = new ArrayList<String>(20);
        StringBuilder sb = new StringBuilder(sqlchar.length);

        int size = sqlchar.length;
        for (int i = 0; i < size; i++)
        {
            char c = sqlchar[i];

            // Each quote flips the quote state, so a doubled quote inside a literal flips it twice
            // and leaves the literal open.
            if ('\'' == c)
            {
                if (isInnerQuota)
                {
                    isInnerQuota = false;
                }
                else
                {
                    isInnerQuota = true;
                }
                sb.append(c);
            }
            else
            {
                if (isInnerQuota)
                {
                    sb.append(c);
                }
                else
                {
                    if ('#' == c)
                    {
                        // Reaching another # while a name is open restarts the name at the new
                        // position and emits a second ?.
                        isInnerParam = true;
                        begParam = i + 1;
                        sb.append('?');
                    }
                    else
                    {
                        if (isInnerParam)
                        {
                            if (!DbUtil.isVariableChar(c))
                            {
                                isInnerParam = false;
                                // Names are stored upper-cased, in order of appearance, with
                                // duplicates kept, so list position i matches the i-th question
                                // mark. An empty name, as from a lone #, still emits ? but adds no
                                // list entry.
                                String paramName = varSql.substring(begParam, i);
                                if (null != paramName && !paramName.trim().equals(""))
                                {
                                    paramNames.add(paramName.toUpperCase());
                                }
                                begParam = -1;
                                sb.append(c);
                            }
                        }
                        else
                        {
                            sb.append(c);
                        }
                    }
                }
            }
        }
        // A name still open at the end of the string is closed here and takes all the remaining
        // characters.
        if (-1 != begParam)
        {
            String paramName = varSql.substring(begParam, sqlchar.length);
            if (null != paramName && !paramName.trim().equals(""))
            {
                paramNames.add(paramName.toUpperCase());
            }
        }
        return new Object[] { sb.toString(), paramNames };
    }

    /**
     * 生成select sql 例子: select a,b,c from tableName
     * 
     * @param table
     * @return
     */
    public static String createSelectSql(TableEntity table)
    {

        // Columns appear in the column map's iteration order. The insert, update and
        // statement-binding code walk the same map, so for one unchanged map all of them list
        // columns in the same order.
        String tableName = table.getName();
        Map<String, ColumnEntity> columns = table.getColumns();

        StringBuilder selectSql = new StringBuilder("select ");

        Iterator<String> iter = columns.keySet().iterator();

        while (iter.hasNext())
        {
            String columnName = iter.next();
            selectSql.append(columnName);
            if (iter.hasNext())
            {
                selectSql.append(", ");
            }
        }

        selectSql.append(" from ").append(tableName);

        return selectSql.toString();
    }

    /**
     * 生成insert sql 例子：insert into tablename(a,b,c) values (#{a},#{b},#{c})
     * 
     * @param table
     * @return
     */
    public static String createInsertSql(TableEntity table)
    {
        String tableName = table.getName();
        Map<String, ColumnEntity> columns = table.getColumns();

        StringBuilder insertSql = new StringBuilder("insert into ").append(tableName).append(" ( ");
        StringBuilder valuesSql = new StringBuilder(" values ( ");

        Iterator<String> iter = columns.keySet().iterator();

        // The closing parentheses and the values list are attached only on the last column, so
        // with no columns neither is added. For example, columns A and B give "insert into T ( A,
        // B )  values ( #{A}, #{B} ) ".
        while (iter.hasNext())
        {
            String columnName = iter.next();
            insertSql.append(columnName);
            valuesSql.append("#{").append(columnName).append("}");

            if (iter.hasNext())
            {
                insertSql.append(", ");
                valuesSql.append(", ");
            }
            else
            {
                insertSql.append(" ) ");
                valuesSql.append(" ) ");

                insertSql.append(valuesSql);
            }
        }
        return insertSql.toString();
    }

    /**
     * 生成update sql 例如：update tablename set a = #{a}, b = #{b}, c=#{c}
     * 
     * @param table
     * @return
     */
    public static String createUpdateSql(TableEntity table)
    {

        String tableName = table.getName();
        Map<String, ColumnEntity> columns = table.getColumns();
        StringBuilder updateSQL = new StringBuilder("update ").append(tableName).append(" set ");

        Iterator<String> iter = columns.keySet().iterator();
        while (iter.hasNext())
        {
            String columnName = iter.next();
            // Every column is assigned, key columns included, and there is no where clause here.
            // For example, columns A and B give "update T set A = #{A} , B = #{B} ".
            updateSQL.append(columnName).append(" = #{").append(columnName).append("} ");

            if (iter.hasNext())
            {
                updateSQL.append(", ");
            }
        }

        return updateSQL.toString();
    }

    /**
     * update sql 添加update前缀
     * 
     * @param table
     * @param data
     * @return
     */
    public static String createUpdateSql(TableEntity table, Map<String, Object> data)
    {

        // Only data keys that table.contains accepts are assigned. Each is bound to the prefixed
        // parameter, so a where clause can still use the plain key names. For example, data {NAME,
        // X} with only NAME accepted gives "update T set NAME = #{UPDATE_NAME} ".
        String tableName = table.getName();

        StringBuilder updateSQL = new StringBuilder("update ").append(tableName).append(" set ");

        String key;
        Iterator<String> iter = data.keySet().iterator();
        while (iter.hasNext())
        {
            key = iter.next();
            if (table.contains(key))
            {
                updateSQL.append(key).append(" = #{").append(UPDATE_PREFIX).append(key).append("} ");
                updateSQL.append(",");
            }
        }
        // Removes the comma after the last assignment; this needs at least one accepted key, or it
        // cuts the space after set instead.
        updateSQL.setLength(updateSQL.length() - 1);
        return updateSQL.toString();
    }

    /**
     * Copies each data value whose key table.contains accepts into the caller's condition map
     * under the prefixed name, and returns that same map. It can then serve as the single
     * parameter object for SQL built by createUpdateSql(table, data) plus a where clause. For
     * example, data {NAME=x} and condition {ID=1} give {ID=1, UPDATE_NAME=x}.
     */
    public static Map<String, Object> mergeUpdateParam(TableEntity table, Map<String, Object> data, Map<String, Object> condition)
    {

        String key;
        Iterator<String> iter = data.keySet().iterator();
        while (iter.hasNext())
        {
            key = iter.next();
            if (table.contains(key))
            {
                condition.put(UPDATE_PREFIX + key, data.get(key));
            }
        }
        return condition;
    }

    /**
     * 生成delete sql
     * 
     * @param table
     * @return
     */

    public static String createDeleteSql(TableEntity table)
    {

        String tableName = table.getName();

        // Has no condition of its own; SqlEntity appends the key clause to form the final delete.
        StringBuilder deleteSql = new StringBuilder("delete from ").append(tableName).append(" ");

        return deleteSql.toString();
    }

    /**
     * 创建 count sql 例如： select count(1) from tablename
     * 
     * @param table
     * @return
     */
    public static String createCountSql(TableEntity table)
    {

        String tableName = table.getName();

        StringBuilder countSql = new StringBuilder("select count(1) from ").append(tableName).append(" ");

        return countSql.toString();
    }

    /**
     * 创建where语句 例如：where ID=#{id} and NAME = #{name}
     * 
     * @param table
     * @param keys
     * @return
     */
    public static String createSqlContion(TableEntity table, String[] keys)
    {
        // Keys that table.contains rejects are skipped. The first kept key opens the where clause
        // and later ones join with and; if none is kept, the result is empty. For example, keys
        // {ID, XX, CODE} with XX rejected give " where ID = #{ID}  and CODE = #{CODE} ".
        StringBuilder sql = new StringBuilder();
        String key;
        boolean isFirst = true;
        int len = keys.length;
        for (int i = 0; i < len; i++)
        {
            key = keys[i];
            if (table.contains(key))
            {
                if (isFirst)
                {
                    sql.append(" where ").append(key).append(" = #{").append(key).append("} ");
                    isFirst = false;
                }
                else
                {
                    sql.append(" and ").append(key).append(" = #{").append(key).append("} ");
                }
            }
        }
        return sql.toString();
    }

    /**
     * 创建where语句 例如：where ID=#{id} and NAME = #{name}
     * 
     * @param table
     * @param condition
     * @return
     */
    public static String createSqlContion(TableEntity table, Map<String, Object> condition)
    {
        StringBuilder sql = new StringBuilder();

        // Works like the array form, but the keys come from the condition map in its iteration
        // order; the values are not read here.
        String[] keys = condition.keySet().toArray(new String[0]);
        String key;
        boolean isFirst = true;
        int len = keys.length;
        for (int i = 0; i < len; i++)
        {
            key = keys[i];
            if (table.contains(key))
            {
                if (isFirst)
                {
                    sql.append(" where ").append(key).append(" = #{").append(key).append("} ");
                    isFirst = false;
                }
                else
                {
                    sql.append(" and ").append(key).append(" = #{").append(key).append("} ");
                }
            }
        }
        return sql.toString();
    }
}
