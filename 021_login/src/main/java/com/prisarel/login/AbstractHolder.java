/*
 * Base for package types that each hold one Player2, set through a Lombok-generated constructor.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
abstract class AbstractHolder {
  final Player2 pl;
}
