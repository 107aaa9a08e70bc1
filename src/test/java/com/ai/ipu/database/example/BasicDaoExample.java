/*
 * Creates and empties table IPU_EXAMPLE, inserts three rows, then reads one row by key, selects by
 * condition and reads one page, printing each result. It finally commits and closes the thread's
 * sessions.
 */
package com.ai.ipu.database.example;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.dao.impl.BasicDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例：用连接名test的BasicDao写入、查询、分页，然后提交并关闭会话
 * 运行：mvn -q test-compile exec:java
 */
public class BasicDaoExample {

    public static void main(String[] args) throws Exception {
        BasicDao dao = IpuDaoManager.takeDao(BasicDao.class, "test");
        dao.executeUpdate("create table if not exists IPU_EXAMPLE (ID int primary key, NAME varchar(50), CITY varchar(50))");
        // Emptying the table first lets the example run again without clashing on primary keys 1
        // to 3.
        dao.executeDelete("delete from IPU_EXAMPLE");

        String[][] rows = {{"1", "Li Lei", "Beijing"}, {"2", "Han Meimei", "Shanghai"}, {"3", "Lin Tao", "Beijing"}};
        for (String[] row : rows) {
            Map<String, Object> data = new HashMap<>();
            data.put("ID", Integer.valueOf(row[0]));
            data.put("NAME", row[1]);
            data.put("CITY", row[2]);
            // The printed number is the row count returned by insert, 1 for each row.
            System.out.println("insert " + data + ": " + dao.insert("IPU_EXAMPLE", data));
        }

        Map<String, Object> key = new HashMap<>();
        key.put("ID", 2);
        System.out.println("select by key 2: " + dao.select("IPU_EXAMPLE", key));

        Map<String, Object> cond = new HashMap<>();
        cond.put("CITY", "Beijing");
        System.out.println("select by CITY=Beijing: " + dao.selectByCond("IPU_EXAMPLE", cond));

        // With three rows, page 2 of size 2 holds only ID 3.
        System.out.println("page 2 of size 2: " + dao.executeSelect("select * from IPU_EXAMPLE order by ID", 2, 2));

        // The commit keeps the example's rows in the table. closeAll then releases this thread's
        // sessions.
        SqlSessionManager.commitAll();
        SqlSessionManager.closeAll();
    }
}
