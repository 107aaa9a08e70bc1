/*
 * Adds nothing to TableDao; it gives the combined table and custom-SQL DAO its own type.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

/**
 * 拥有单表操作和自定义SQL操作能力的基本dao
 */
public class BasicDao extends TableDao {

    public BasicDao(String connName) throws IOException {
        super(connName);
    }
}
