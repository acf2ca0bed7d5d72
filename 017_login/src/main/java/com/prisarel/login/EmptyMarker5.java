package com.prisarel.login;

class EmptyMarker5 {
}
