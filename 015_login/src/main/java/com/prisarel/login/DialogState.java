/*
 * Holds the title, message and button text shown in a dialog, plus flags for whether it can be
 * closed or cancelled.
 */
package com.prisarel.login;

class DialogState {

    public String title;
    public String message;
    public String buttonText;
    private boolean closable;
    private boolean cancellable;

}
