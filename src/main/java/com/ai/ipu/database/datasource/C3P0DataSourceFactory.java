/*
 * Hands MyBatis a c3p0 ComboPooledDataSource in place of the unpooled one, so the inherited
 * factory applies the configured properties to that pool.
 */
package com.ai.ipu.database.datasource;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSourceFactory;

/**
 * 通过继承UnpooledDataSourceFactory，使用c3p0连接池作为mybatis的数据源
 * 
 */
public class C3P0DataSourceFactory extends UnpooledDataSourceFactory
{

    public C3P0DataSourceFactory()
    {
        this.dataSource = new ComboPooledDataSource();
    }
}
