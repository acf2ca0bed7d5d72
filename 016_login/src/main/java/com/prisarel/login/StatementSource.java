package com.prisarel.login;

import javax.annotation.Nullable;

public interface StatementSource {

    @Nullable CitizensNpcChecker find();
}
