package com.prisarel.login;

import lombok.Generated;

public class QueryResult<T> {

    private final T value;

    @Generated
    QueryResult(T value) {
        this.value = value;
    }

    public T value() {
        return value;
    }
}
