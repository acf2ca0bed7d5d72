package com.prisarel.login;

// Holder of an enum switch table; the table itself is produced by the compiler.
class EnumSwitchMap12 {
    /**
     * This constructor is package-private, so only this package can create an instance.
     */
    EnumSwitchMap12() {
    }
}
