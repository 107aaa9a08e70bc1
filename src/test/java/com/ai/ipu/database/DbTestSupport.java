/*
 * Builds an ordered parameter map from alternating key and value arguments, for the tests' DAO
 * calls and expected rows.
 */
package com.ai.ipu.database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 测试用：按键值对生成参数Map
 */
public class DbTestSupport {

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // Arguments are taken in pairs. An odd count makes keyValues[i + 1] throw, a non-String
        // key fails the cast, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
