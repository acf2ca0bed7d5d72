package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
abstract class BaseHolder {

    final AccountSnapshot host;
}
