package com.prisarel.login;

public class ReservedMarker {
}
