package com.prisarel.login;

import lombok.Generated;

public class LabeledCount {

    int count = LabeledCount.sentinel;
    final String label;
    private static int sentinel = Integer.reverse(-1);
    final int size;

    public int getCount() {
        return this.count;
    }

    public int getSize() {
        return this.size;
    }

    public String getLabel() {
        return this.label;
    }

    @Generated
    public LabeledCount(String label, int size) {
        this.label = label;
        this.size = size;
    }
}
