/*
 * Builds all SQL text for one table once, from its metadata, through SqlUtil, and keeps it for
 * reuse. The base statements carry no condition. The final select, update and delete append a
 * where clause on the table's primary key columns, while insert stays unconditioned. Placeholders
 * use the MyBatis #{column} form, so the strings are meant for MyBatis or for later rewriting to
 * JDBC question marks.
 */
package com.ai.ipu.database.entity;

import com.ai.ipu.database.uitl.SqlUtil;

/**
 * sql 对象描述
 * 
 */
public class SqlEntity
{

    private TableEntity table;

    private String baseSelectSql;

    private String baseInsertSql;

    private String baseUpdateSql;

    private String baseDeleteSql;
    // 创建的最终的sql------
    private String selectSql;

    private String insertSql;

    private String updateSql;

    private String deleteSql;
    // 其他的一些sql
    private String countSql; // 查询总数的sql

    /**
     * The table must already hold its columns and primary keys, because init reads them at once;
     * later changes to the table do not refresh these strings.
     */
    public SqlEntity(TableEntity table)
    {

        this.table = table;
        this.init();
    }

    private void init()
    {

        countSql = SqlUtil.createCountSql(table);

        baseSelectSql = SqlUtil.createSelectSql(table); // select a, b, c from
                                                        // tablename

        baseUpdateSql = SqlUtil.createUpdateSql(table);  //update tablename set 

        baseDeleteSql = SqlUtil.createDeleteSql(table);  // delete from tablename

        baseInsertSql = SqlUtil.createInsertSql(table); // insert into tablename ( ... ) values ( ... )

        // Only key names for which table.contains is true enter the clause. With none, the clause
        // is empty and select, update and delete get no where clause. For example, keys {ID} give
        // " where ID = #{ID} ".
        String sqlCondition = SqlUtil.createSqlContion(table, table.getPrimaryKeys());  //  where id= ? and ....

        selectSql = baseSelectSql + sqlCondition;

        insertSql = baseInsertSql;

        updateSql = baseUpdateSql + sqlCondition;

        deleteSql = baseDeleteSql + sqlCondition;
    }

    public TableEntity getTable()
    {

        return table;
    }

    public String getSelectSql()
    {

        return selectSql;
    }

    public String getInsertSql()
    {

        return insertSql;
    }

    public String getUpdateSql()
    {

        return updateSql;
    }

    public String getDeleteSql()
    {

        return deleteSql;
    }

    public String getCountSql()
    {

        return countSql;
    }

    public String getBaseSelectSql()
    {
        return baseSelectSql;
    }

    public String getBaseInsertSql()
    {
        return baseInsertSql;
    }

    public String getBaseUpdateSql()
    {
        return baseUpdateSql;
    }

    public String getBaseDeleteSql()
    {
        return baseDeleteSql;
    }

    /**
     * Prints only the base and final statements to standard output; the count statement is left
     * out.
     */
    public void print()
    {

        System.out.println("baseSelectSql=" + baseSelectSql);
        System.out.println("baseInsertSql=" + baseInsertSql);
        System.out.println("baseUpdateSql=" + baseUpdateSql);
        System.out.println("baseDeleteSql=" + baseDeleteSql);

        System.out.println("selectSql=" + selectSql);
        System.out.println("insertSql=" + insertSql);
        System.out.println("updateSql=" + updateSql);
        System.out.println("deleteSql=" + deleteSql);
    }
}
