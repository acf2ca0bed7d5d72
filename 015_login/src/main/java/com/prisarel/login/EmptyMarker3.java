package com.prisarel.login;

/* package */ class EmptyMarker3 {}
