/*
 * Describes one table with its fixed name, primary key names, a column map and a SQL description;
 * only the name is set by the constructor, the rest through setters, and they all start null.
 */
package com.ai.ipu.database.entity;

import java.util.Map;

/**
 * 表对象描述
 * 
 */
public class TableEntity
{

    private String name;

    private String[] primaryKeys;

    private Map<String, ColumnEntity> columns; // 键为大写的列名

    private SqlEntity sqlEntity;

    public TableEntity(String name)
    {

        this.name = name;
    }

    /**
     * 表是否有此列，列名不区分大小写
     * 
     * @param key
     * @return
     */
    public boolean contains(String key)
    {

        // Matches only if the map given to setColumns is keyed by upper-case names, and setColumns
        // must be called first, or columns is null.
        return columns.containsKey(key.toUpperCase());
    }

    public String getName()
    {

        return name;
    }

    public String[] getPrimaryKeys()
    {

        return primaryKeys;
    }

    public void setPrimaryKeys(String[] primaryKeys)
    {

        this.primaryKeys = primaryKeys;
    }

    public Map<String, ColumnEntity> getColumns()
    {

        return columns;
    }

    public void setColumns(Map<String, ColumnEntity> columns)
    {

        this.columns = columns;
    }

    public SqlEntity getSqlEntity()
    {

        return sqlEntity;
    }

    public void setSqlEntity(SqlEntity sqlEntity)
    {

        this.sqlEntity = sqlEntity;
    }
}
