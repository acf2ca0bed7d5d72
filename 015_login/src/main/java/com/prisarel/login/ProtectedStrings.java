/*
 * Keeps one package-private constant computed once at class load by StringDecoder7.A.
 */
package com.prisarel.login;

class ProtectedStrings {

    static final String value =
        StringDecoder7.A("\u01c5\u01b7\u01cb\u01c8\u01ca\u01c8\u01bc\u01cb", (byte) 105, 65);

}
