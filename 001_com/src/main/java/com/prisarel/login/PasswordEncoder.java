package com.prisarel.login;

public interface PasswordEncoder {
    boolean verifyPassword(String inputPassword);

    String hashPassword(String base64Sha256Password);

    boolean matches(String s1, String s2);
}
