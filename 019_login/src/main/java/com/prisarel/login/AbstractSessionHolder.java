/*
 * Base class that holds one TargetServer, set once by its generated constructor.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
abstract class AbstractSessionHolder {

    final TargetServer session;
}
