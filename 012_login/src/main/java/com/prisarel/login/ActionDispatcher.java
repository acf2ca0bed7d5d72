/*
 * Runs one login action. When the session state is ready, it sends a prompt and returns packets
 * that offer a success and a failure callback. A success callback marks the login phase completed,
 * and then both outcomes get the policy's default handling.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ActionDispatcher implements AccessPolicy, PermissionChecker {

    private final AccountData2 context;

    @Override
    public void handleCallback(AuthSession2 session, CommandSender3 sender, CommandContext commandContext,
                  ArgumentSource args, LoginCallback callback) {
        // SUCCESS reaches the inherited handler by falling through after the phase update, and
        // FAILURE reaches it directly. Any other callback does nothing.
        switch (callback) {
            case SUCCESS:
                getPhaseHolder(commandContext).setPhase(LoginPhase.COMPLETED);
                // falls through to the default handling
            case FAILURE:
                AccessPolicy.super.handleCallback(session, sender, commandContext, args, callback);
                return;
            default:
        }
    }

    @Override
    public boolean canExecute(AuthSession2 session, CommandSender3 sender, CommandContext commandContext) {
        return session.getState().isReady();
    }

    @Override
    public ActionPacket[] createPackets(AuthSession2 session, CommandSender3 sender, CommandContext commandContext, ArgumentSource args) {
        MessageSender.sendMessage(sender, ActionTable.ACTION_PROMPT, new Object[0]);
        // The packets offer exactly these two outcomes, and handleCallback handles those same two.
        return ActionPacket.create(sender, new LoginCallback[]{LoginCallback.SUCCESS, LoginCallback.FAILURE});
    }

    @Override
    public AccountData2 getContext() {
        return context;
    }

}
