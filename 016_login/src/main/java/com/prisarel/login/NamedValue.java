package com.prisarel.login;

public class NamedValue {

    private static int defaultIndex = -1 >>> 70 | -1 << -70;
    int index = defaultIndex;
    final String name;
    final int level;

    public NamedValue(String name, int defaultIndex) {
        this.name = name;
        this.level = defaultIndex;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

}
