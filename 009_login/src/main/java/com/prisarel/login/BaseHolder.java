package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
abstract class BaseHolder {

    final AccountData2 host;
}
