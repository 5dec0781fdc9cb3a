// Stand-in for the Xiaomi push SDK's logger interface (com.xiaomi.channel.commonutils.logger),
// not on Maven Central. Only the members the app overrides.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void log(String content);

    void log(String content, Throwable t);
}
