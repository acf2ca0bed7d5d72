/*
 * Handles a two-choice prompt for a session. It applies only when the context options are enabled,
 * sends the prompt message and offers a primary and a secondary response. It then turns the chosen
 * response into an accept or reject mode on a task built from the message bundle, before running
 * the interface's default state handling.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthPacketHandler implements TextDecryptionHandler, BaseSessionProvider {

    @Getter
    private final BaseSession session;

    @Override
    public boolean canHandle(HandlerContext context, Recipient recipient, MessageBundle messageBundle) {
        return context.getOptions().isEnabled();
    }

    @Override
    public StringDecryptor3[] buildResponses(HandlerContext context, Recipient recipient, MessageBundle messageBundle, RequestState state) {
        Messages.send(recipient, MessageKey.PROMPT, new Object[0]);
        ResponseOption[] options = new ResponseOption[2];
        options[0] = ResponseOption.PRIMARY;
        options[1] = ResponseOption.SECONDARY;
        return StringDecryptor3.create(recipient, options);
    }

    @Override
    public void handleState(HandlerContext context, Recipient recipient, MessageBundle messageBundle, RequestState state, ResponseOption option) {
        // PRIMARY sets ACCEPT and SECONDARY sets REJECT. Any other option leaves the task
        // untouched and skips the default handling.
        switch (option) {
            case PRIMARY:
            case SECONDARY:
                createTask(messageBundle).setMode(option == ResponseOption.PRIMARY ? TaskMode.ACCEPT : TaskMode.REJECT);
                TextDecryptionHandler.super.handleState(context, recipient, messageBundle, state, option);
                break;
            default:
                break;
        }
    }
}
