/*
 * Holds the connection name that subclasses pass to the session manager on every call.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

/**
 * 数据库操作Dao基类
 */
public abstract class AbstractDao {
    protected final String connName;

    public AbstractDao(String connName) throws IOException {
        this.connName = connName;
    }
}
