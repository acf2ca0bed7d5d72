package com.prisarel.login;

public class ResourceEntry {

    final String name;
    final int index;

    int status = -1 >>> 64 | -1 << -64 & ~0;

    public ResourceEntry(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public int getStatus() {
        return this.status;
    }

}
