package com.prisarel.login;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * apply casts its argument to Throwable, so any other input throws ClassCastException. The result
 * is always null.
 */
class ExceptionConsumer implements Function{
    final CallbackFuture reporter;
    final Consumer consumer;

    @Override
    public Object apply(Object o) {
        return handle((Throwable) o);
    }

    ExceptionConsumer(CallbackFuture reporter, Consumer consumer) {
        this.reporter = reporter;
        this.consumer = consumer;
    }

    public Object handle(Throwable e) {
        consumer.accept(e);
        return null;
    }
}
