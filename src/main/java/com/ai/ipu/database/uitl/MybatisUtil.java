/*
 * Keeps one SqlSessionFactory per connection name, built on first request from the
 * ipu-mybatis-config.xml classpath resource, with the connection name used as the MyBatis
 * environment id. It also offers helpers that read the data source and the environment id back
 * from a session's configuration.
 */
package com.ai.ipu.database.uitl;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

public class MybatisUtil
{

    private static final String CONFIG_FILE = "ipu-mybatis-config.xml";

    /**
     * Keyed by connection name, which is also the environment id passed to the builder. Once an
     * entry exists, it is returned without rereading the configuration file.
     */
    private static Map<String, SqlSessionFactory> sqlSessionFactorys = new HashMap<String, SqlSessionFactory>();

    /**
     * 按连接名获取SqlSessionFactory，不存在时根据配置文件创建并缓存
     * 
     * @param connName
     * @return
     * @throws IOException
     */
    public static SqlSessionFactory takeSqlSessionFactory(String connName) throws IOException
    {

        // 直接取
        if (sqlSessionFactorys.get(connName) == null)
        {
            synchronized (connName)
            {
                // 双重判断
                if (sqlSessionFactorys.get(connName) == null)
                {
                    Reader reader = Resources.getResourceAsReader(CONFIG_FILE);

                    // The connection name picks which environment element of the configuration
                    // file supplies the data source and transaction settings.
                    SqlSessionFactory sqlSessionFactory = new SqlSessionFactoryBuilder().build(reader, connName);

                    sqlSessionFactorys.put(connName, sqlSessionFactory);
                }
            }
        }

        return sqlSessionFactorys.get(connName);
    }

    /**
     * 获取DataSource
     * 
     * @param sqlSession
     * @return
     */
    public static DataSource getDataSource(SqlSession sqlSession)
    {

        return sqlSession.getConfiguration().getEnvironment().getDataSource();
    }

    /**
     * 获取连接名称
     * 
     * @param sqlSession
     * @return
     */
    public static String getConnName(SqlSession sqlSession)
    {

        // For factories built by takeSqlSessionFactory, this id equals the connection name that
        // was passed in.
        return sqlSession.getConfiguration().getEnvironment().getId();
    }
}
