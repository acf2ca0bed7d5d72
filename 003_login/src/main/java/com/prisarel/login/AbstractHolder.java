/*
 * Base class whose subclasses share one final Player2 owner, set through the generated
 * constructor.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
abstract class AbstractHolder {
    final Player2 owner;
}
