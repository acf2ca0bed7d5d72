package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class SessionHolder {
    public final String first;
    public final String second;
}
