package com.prisarel.login;

class PlaceholderType {
}
