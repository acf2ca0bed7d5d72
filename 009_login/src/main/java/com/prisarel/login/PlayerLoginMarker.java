package com.prisarel.login;

public interface PlayerLoginMarker {
}
