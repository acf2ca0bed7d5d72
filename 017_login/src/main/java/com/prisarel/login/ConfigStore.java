/*
 * An empty subclass of the file entry loader that adds no behaviour of its own.
 */
package com.prisarel.login;

public class ConfigStore extends FileEntryLoader {
}
