/*
 * Base for classes bound to one LoginPlayer, fixed through Lombok's generated constructor.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
abstract class BaseContextHolder {

    final LoginPlayer context;

}
