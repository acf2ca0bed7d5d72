package com.prisarel.login;

public class SimpleLoginEntry
        extends FileEntryLoader {

}
