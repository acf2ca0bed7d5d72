package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class EventRouter implements EventHandler2, LoginHandler2 {

    @Getter
    Context delegate;

    @Override
    public void route(PluginHost host, LoginUser user, ChannelIdentifier2 sender,
                      EventPriorityHolder holder, LoginMode loginMode) {
        switch (loginMode) {
            case REGISTER:
                createHandler(sender).apply(ActionConstants.DEFAULT);
                // falls through
            case LOGIN:
                EventHandler2.super.route(host, user, sender, holder, loginMode);
                break;
            default:
                break;
        }
    }

    @Override
    public Binding[] resolveTypes(PluginHost host, LoginUser user, ChannelIdentifier2 sender, EventPriorityHolder holder) {
        MessageFormatter.send(user, MessageKey.PROMPT);
        return Binding.resolveAll(user,
                LoginMode.REGISTER,
                LoginMode.LOGIN
        );
    }

    @Override
    public boolean matches(PluginHost host, LoginUser user, ChannelIdentifier2 sender) {
        return host.getSettings().isEnabled();
    }
}
