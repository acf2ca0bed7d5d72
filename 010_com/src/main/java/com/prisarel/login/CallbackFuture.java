package com.prisarel.login;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Wraps a CompletableFuture. Callbacks registered here never pass on exceptions thrown by the
 * consumer itself.
 */
public class CallbackFuture<T> {

    private final CompletableFuture<T> future = new CompletableFuture<>();
    private static int[] constants;

    private static void initConstants() {
        constants = new int[" ".length()];
        // constants[0] is 1, so onComplete and whenDone run their callbacks asynchronously.
        constants[0] = " ".length();
    }
    static {
       initConstants();
    }

    public T get() {
        try {
            // Blocks until the future completes. Interruption and exceptional completion both
            // return null, the same result as completeEmpty.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isDone() {
        return future.isDone();
    }

    public CallbackFuture<T> onComplete(Runnable runnable) {
        return onCompleteOn(runnable, constants[0] != 0);
    }

    public boolean complete(T t) {
        // Only the first completion takes effect; later calls return false.
        return future.complete(t);
    }

    public CallbackFuture<T> onError(Consumer<Throwable> consumer) {
        future.exceptionally(new ExceptionConsumer(this, consumer));
        return this;
    }

    public CallbackFuture<T> onCompleteOn(Runnable runnable, boolean async) {
        return whenDoneOn(t -> runnable.run(), async);
    }

    public boolean completeExceptionally(Throwable throwable) {
        return future.completeExceptionally(throwable);
    }

    public CallbackFuture<T> whenDoneOn(Consumer<T> consumer, boolean async) {
        // On exceptional completion the consumer still runs and receives null; its own exceptions
        // are printed and swallowed.
        BiConsumer<T, Throwable> onWhenDone = (o, ex) -> {
            try {
                consumer.accept(o);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        };

        // '9' is nonzero, so async selects whenCompleteAsync, which runs on the default async
        // executor.
        if (isNonZero(async ? '9' : "".length())) {
            future.whenCompleteAsync(onWhenDone);
        } else {
            future.whenComplete(onWhenDone);
        }

        return this;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    public CallbackFuture<T> whenDone(Consumer<T> consumer) {
        return whenDoneOn(consumer, constants[0] != 0);
    }

    public CompletableFuture<T> getFuture() {
        return future;
    }

    public boolean completeEmpty() {
        return future.complete(null);
    }
}
