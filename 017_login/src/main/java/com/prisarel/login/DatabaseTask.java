/*
 * Declares a task type that takes all its behaviour from the file entry loader.
 */
package com.prisarel.login;

public class DatabaseTask extends FileEntryLoader {
}
