// Stand-in for the IPU basic library (com.ai.ipu.basic), which is not served: only the members that ipu-database calls.
package com.ai.ipu.basic.log;

public interface ILogger {

    void debug(String message);
}
