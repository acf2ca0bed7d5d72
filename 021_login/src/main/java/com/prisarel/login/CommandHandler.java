package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CommandHandler implements AuthHook, Lifecycle {
    @Getter
    private final Config router;

    @Override
    public boolean canLogin(PluginHost2 session, ClientSession player, LoginSessionCache loginSession) {
        // Only the host's login state decides this.
        return session.getLoginState().isReady();
    }

    @Override
    public LoginEntry[] buildPackets(PluginHost2 session, ClientSession player, LoginSessionCache authSession, MessageSender2 commandArgumentHandler) {
        Messenger2.dispatch(player, Event2.MESSAGE, new Object[0]);
        return DatabaseCredentialsCipher.toSqlContexts(player, new LoginMode2[]{LoginMode2.PRIMARY, LoginMode2.SECONDARY});
    }

    @Override
    public void handleStage(PluginHost2 session, ClientSession player, LoginSessionCache authSession, MessageSender2 commandArgumentHandler, LoginMode2 mode) {
        switch (mode) {
            case PRIMARY:
                // PRIMARY applies the wrapped auth session first, then runs the shared stage
                // handling; SECONDARY skips the apply.
                wrap(authSession).perform(Action.APPLY);
                // falls through to the default stage handling
            case SECONDARY:
                AuthHook.super.handleStage(session, player, authSession, commandArgumentHandler, mode);
                break;
            // Any other mode is ignored, without the default hook handling.
            default:
                break;
        }
    }
}
