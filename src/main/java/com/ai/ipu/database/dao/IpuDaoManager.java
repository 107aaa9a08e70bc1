package com.ai.ipu.database.dao;

import com.ai.ipu.basic.instance.InstanceManager;

/**
 * Dao管理
 */
public class IpuDaoManager {

    /**
     * 获取Dao对象
     * 所有Dao类必须拥有以String类型连接名为参数的构造函数
     * @param clazz Dao类
     * @param connName 连接名
     * @param <Type> Dao对象类
     * @return Dao对象
     * @throws Exception
     */
    public static <Type> Type takeDao(Class<Type> clazz,String connName) throws Exception{
        // The class must declare a constructor taking exactly one String, which receives connName.
        // Otherwise creation fails here.
        return (Type) InstanceManager.createBean(clazz, new Object[]{connName}, new Class[]{String.class});
    }

    /**
     * 获取Dao对象
     * @param clazz Dao类
     * @param args Dao构造函数参数
     * @param argsClass Dao构造函数参数类
     * @param <Type> Dao对象
     * @return Dao对象
     * @throws Exception
     */
    public static <Type> Type takeDao(Class<Type> clazz, Object[] args, Class<?>[] argsClass) throws Exception{
        // args and argsClass are matched by position to pick the constructor, so both arrays must
        // have the same length and order.
        return (Type) InstanceManager.createBean(clazz, args, argsClass);
    }
}
