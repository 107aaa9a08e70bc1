/*
 * Holds table descriptions in one static concurrent map, keyed by the connection name and the
 * table name joined with a dot.
 */
package com.ai.ipu.database.cache;

import com.ai.ipu.database.entity.TableEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按连接名和表名缓存表对象
 * 
 */
public class DbCache
{

    private static Map<String, TableEntity> tables = new ConcurrentHashMap<String, TableEntity>();

    public static TableEntity getTable(String connName, String tableName)
    {

        return tables.get(connName + "." + tableName);
    }

    public static void put(String connName, TableEntity table)
    {

        // The key takes its case from getName(), so getTable must be given exactly that case.
        tables.put(connName + "." + table.getName(), table);
    }
}
