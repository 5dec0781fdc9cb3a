package com.ralvaro.makeup;

import com.ralvaro.makeup.util.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Forwards push SDK log output into LogUtils, appending the throwable text when one is given.
 */
class LoggerAdapter implements LoggerInterface {

    final MakeUpApp app;

    LoggerAdapter(MakeUpApp app) {
        this.app = app;
    }

    @Override
    public void log(String content) {
        LogUtils.log(content);
    }

    @Override
    public void log(String content, Throwable t) {
        LogUtils.log(content + " Throwable: "+ t);
    }

}
