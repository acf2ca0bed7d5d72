package com.prisarel.login;

import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import static lombok.AccessLevel.PRIVATE;

@RequiredArgsConstructor @FieldDefaults(level = PRIVATE, makeFinal = true)
public class AuthEventHandler implements CommandExecutor2, AccessRule2 {

    LoginPlugin delegate;

    @Override
    public LoginPlugin getPlugin() {
        return delegate;
    }

    @Override
    public StringDecryptor3[] buildMessages(PluginHost host, ActionHandler handler, AuthSession session, MessageSender2 sender) {
        Messenger2.send(handler, BootstrapHolder.instance, new Object[0]);
        // Order matters: PRE_PROCESS comes before PROCESS, matching the fall-through in handle.
        MessageStage[] stages = new MessageStage[2];
        stages[0] = MessageStage.PRE_PROCESS;
        stages[1] = MessageStage.PROCESS;
        return StringDecryptor3.resolve(handler, stages);
    }

    @Override
    public boolean canLogin(PluginHost host, ActionHandler handler, AuthSession session) {
        // Login depends only on the config flag; the handler and session are not consulted.
        return host.getConfig().isEnabled();
    }

    /**
     * Handle an action executed by a player.
     *
     * @param host the plugin host.
     * @param handler   the action handler.
     * @param session   the session of the player.
     * @param sender    the command sender.
     * @param stage     the processing stage.
     */
    @Override
    public void handle(PluginHost host, ActionHandler handler, AuthSession session, MessageSender2 sender, MessageStage stage) {
        // PRE_PROCESS runs the primary rule check and then the PROCESS handling, while PROCESS
        // alone skips the check.
        switch (stage) {
            case PRE_PROCESS:
                // falls through to the default processing
                createRule(session).check(CheckLevel.PRIMARY);

            case PROCESS:
                CommandExecutor2.super.handle(host, handler, session, sender, stage);
                break;

            // Any other stage is ignored.
            default:
                break;
        }
    }
}
