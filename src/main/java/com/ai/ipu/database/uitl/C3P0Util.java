/*
 * Reports c3p0 pool usage for a named connection. It takes a session from SqlSessionManager, pulls
 * the data source from the MyBatis environment, reads four counters, and writes them both to
 * standard output and to the debug log. The cast needs the environment's data source to be a
 * ComboPooledDataSource, as C3P0DataSourceFactory supplies; any other type throws
 * ClassCastException.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.Logger;

public class C3P0Util
{

    private static transient Logger log = Logger.getLogger(C3P0Util.class);

    /**
     * 输出连接池的状态，包含连接总数，繁忙连接数和空闲连接数等
     * 
     * @param connName
     * @throws SQLException
     * @throws IOException
     */
    public static void printPoolStatus(String connName) throws SQLException, IOException
    {

        SqlSession sqlSession = SqlSessionManager.takeSqlSession(connName);

        ComboPooledDataSource cpds = (ComboPooledDataSource) MybatisUtil.getDataSource(sqlSession);

        int[] status = takePoolStatus(cpds);

        StringBuilder buff = new StringBuilder();
        buff.append("------------c3p0连接池链接状态--------------").append("\n");
        buff.append("c3p0连接池中[总共]连接数量：").append(status[0]).append("\n");
        buff.append("c3p0连接池中[占用]连接数量：").append(status[1]).append("\n");
        buff.append("c3p0连接池中 [空闲]连接数量：").append(status[2]).append("\n");
        buff.append("c3p0连接池中[未关闭]连接数量：").append(status[3]).append("\n");

        System.out.println(buff.toString());

        log.debug(buff.toString());
    }

    /**
     * The array order is fixed, and printPoolStatus reads it by index: total, busy and idle for
     * the default user, then unclosed orphaned connections across all users.
     */
    private static int[] takePoolStatus(ComboPooledDataSource cpds) throws SQLException
    {
        int[] status = { cpds.getNumConnectionsDefaultUser(), // 总共的连接池数量
            cpds.getNumBusyConnectionsDefaultUser(), // 繁忙的数量
            cpds.getNumIdleConnectionsDefaultUser(), // 空闲的数量
            cpds.getNumUnclosedOrphanedConnectionsAllUsers() // 还未关闭的数量
        };
        return status;
    }
}
