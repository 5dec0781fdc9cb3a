package app.sink;

/**
 * Static no-op consumer; any argument, including null, is ignored.
 */
public class NullSink {

    // 消费者函数 - 概念上的 Sink，用来消费单一数据
    public static void accept(Object object){}
}
