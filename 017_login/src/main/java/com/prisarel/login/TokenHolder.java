/*
 * Groups a tag and a name as private string fields.
 */
package com.prisarel.login;

public class TokenHolder {

    private String tag;
    private String name;

}
