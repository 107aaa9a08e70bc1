// Stand-in for the IPU basic library (com.ai.ipu.basic), which is not served: only the members that ipu-database calls.
package com.ai.ipu.basic.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名称管理ThreadLocal，同名取得同一个ThreadLocal
 */
public class ThreadLocalManager {
    private static final Map<String, ThreadLocal<?>> threadLocals = new ConcurrentHashMap<String, ThreadLocal<?>>();

    public static <T> ThreadLocal<T> getThreadLocal(String name, Class<T> type) {
        return (ThreadLocal<T>) threadLocals.computeIfAbsent(name, key -> new ThreadLocal<T>());
    }
}
