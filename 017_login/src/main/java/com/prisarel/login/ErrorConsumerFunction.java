package com.prisarel.login;

import java.util.function.Consumer;
import java.util.function.Function;

// Passes a failure on to the consumer and yields no value
class ErrorConsumerFunction implements Function<Throwable, Object> {
    final Consumer<Throwable> action;
    final AsyncResult owner;

    @Override
    public Object apply(Throwable throwable) {
        this.action.accept(throwable);
        // This always yields null. The failure goes only to the consumer and is never rethrown.
        return null;
    }

    ErrorConsumerFunction(AsyncResult owner, Consumer<Throwable> action) {
        this.owner = owner;
        this.action = action;
    }
}
