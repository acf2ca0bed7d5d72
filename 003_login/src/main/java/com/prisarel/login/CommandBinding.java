package com.prisarel.login;

import lombok.Generated;

public class CommandBinding {
    final ValueAccessor2 owner;
    final Object handle;
    final RecordArray target;

    @Generated
    CommandBinding(final ValueAccessor2 owner, final RecordArray target, final Object handle) {
        this.owner = owner;
        this.target = target;
        this.handle = handle;
    }
}
