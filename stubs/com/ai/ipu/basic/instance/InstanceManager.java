// Stand-in for the IPU basic library (com.ai.ipu.basic), which is not served: only the members that ipu-database calls.
package com.ai.ipu.basic.instance;

/**
 * 通过指定参数类型的构造函数创建对象
 */
public class InstanceManager {

    public static Object createBean(Class<?> clazz, Object[] args, Class<?>[] argsClass) throws Exception {
        return clazz.getConstructor(argsClass).newInstance(args);
    }
}
