package com.prisarel.login;

@lombok.AllArgsConstructor(access = lombok.AccessLevel.PACKAGE)
class FilterState {
    final long timestamp;
    final boolean primaryFlag;
    final boolean secondaryFlag;
}
