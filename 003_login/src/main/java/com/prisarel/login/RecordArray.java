package com.prisarel.login;

import lombok.Generated;

public class RecordArray {
    private static int defaultState = Integer.reverse(-1);


    final String name;
    int state = defaultState;

    final int id;

    public int getId() {
        return id;
    }

    @Generated
    public RecordArray(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public int getState() {
        return this.state;
    }
}
