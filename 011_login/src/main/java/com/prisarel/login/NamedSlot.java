package com.prisarel.login;

import lombok.Generated;

public class NamedSlot {
    int state = DEFAULT_STATE;
    private static int DEFAULT_STATE = Integer.reverse(-1);
    final int index;
    final String name;

    public int getState() {
        return this.state;
    }

    @Generated
    public NamedSlot(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return this.name;
    }

    public int getIndex() {
        return this.index;
    }
}
