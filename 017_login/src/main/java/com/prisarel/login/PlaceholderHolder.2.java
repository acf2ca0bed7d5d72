package com.prisarel.login;

class PlaceholderHolder {}
