package com.prisarel.login;

class UnusedHolder2 {
}
