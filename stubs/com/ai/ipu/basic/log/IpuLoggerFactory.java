// Stand-in for the IPU basic library (com.ai.ipu.basic), which is not served: only the members that ipu-database calls.
package com.ai.ipu.basic.log;

import org.apache.log4j.Logger;

/**
 * 创建交给log4j输出的ILogger
 */
public class IpuLoggerFactory {

    public static ILogger createLogger(Class<?> clazz) {
        final Logger logger = Logger.getLogger(clazz);
        return message -> logger.debug(message);
    }
}
