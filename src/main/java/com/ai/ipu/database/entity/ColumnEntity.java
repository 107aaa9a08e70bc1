/*
 * Holds the metadata of one table column. Each field is filled through its own setter, and only
 * the name and the type can be read back through this class.
 */
package com.ai.ipu.database.entity;

/**
 * 列对象描述
 * 
 */
public class ColumnEntity
{

    private String name;

    private int type; // java.sql.Types

    /**
     * Stays 0 until setSize is called, like the other int fields.
     */
    private int size;

    private int scale;

    /**
     * Defaults to false, so a column is treated as not nullable until setNullable(true) is called.
     */
    private boolean nullable;

    private String comment;

    private String typeName;

    private String className;

    private int precision;

    private String catalog;

    private String schema;

    public String getName()
    {

        return name;
    }

    public void setName(String name)
    {

        this.name = name;
    }

    public int getType()
    {

        return type;
    }

    public void setType(int type)
    {

        this.type = type;
    }

    public void setSize(int size)
    {

        this.size = size;
    }

    public void setScale(int scale)
    {

        this.scale = scale;
    }

    public void setNullable(boolean nullable)
    {

        this.nullable = nullable;
    }

    public void setComment(String comment)
    {

        this.comment = comment;
    }

    public void setTypeName(String typeName)
    {

        this.typeName = typeName;
    }

    public void setClassName(String className)
    {

        this.className = className;
    }

    public void setPrecision(int precision)
    {

        this.precision = precision;
    }

    public void setCatalog(String catalog)
    {

        this.catalog = catalog;
    }

    public void setSchema(String schema)
    {

        this.schema = schema;
    }
}
