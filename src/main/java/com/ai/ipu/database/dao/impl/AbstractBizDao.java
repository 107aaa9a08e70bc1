/*
 * Base for DAOs that hand table and custom-SQL work to a BasicDao they own for one connection
 * name.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

/**
 * 持有BasicDao的Dao基类，拥有单表操作和自定义SQL操作能力
 */
public abstract class AbstractBizDao {
    protected final BasicDao dao;

    public AbstractBizDao(String connName) throws IOException {
        this.dao = new BasicDao(connName);
    }
}
