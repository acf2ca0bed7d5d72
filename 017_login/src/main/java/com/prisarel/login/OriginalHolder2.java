package com.prisarel.login;

public interface OriginalHolder2 {

    /**
     * Gets the original instance of an object.
     *
     * @return the original instance of that object.
     */
    <T> T original();
}
