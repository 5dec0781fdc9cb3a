package com.ralvaro.makeup;

import com.ralvaro.makeup.util.Logger2;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Forwards push SDK log output into Logger2, appending the throwable text when one is given.
 */
class LoggerAdapter implements LoggerInterface {

    final MakeUpApp app;

    LoggerAdapter(MakeUpApp app) {
        this.app = app;
    }

    @Override
    public void log(String content) {
        Logger2.log(content);
    }

    @Override
    public void log(String content, Throwable t) {
        Logger2.log(content + " Throwable: "+ t);
    }

}
