package com.prisarel.login;

class Placeholder3 {
}
