/*
 * Abstract base whose only state is an AuthPlayer, set by the generated constructor.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
abstract class SwapHandlerBase {

    final AuthPlayer handler;

}
