/*
 * Offers a single PRIMARY option to a player, allowed only when the SERVER_CONNECT, LAST_SERVER
 * and CONNECT_MESSAGE affixes are all enabled and the account is registered and not temporary. It
 * also requires the StringCache state for the event name to be 5. When PRIMARY is chosen and the
 * listener has SERVER_CONNECT, process sets that state to 6, clears the pending-connect attribute
 * and confirms the choice to the player. isActive and allows always return false.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ServerConnectHandler implements AccessRule {

    private final PluginContext plugin;

    @Override
    public void process(CommandOwner togglePlugin, Player2 player, HookPoint event, Arguments argumentResult, Account rule) {
        if (rule == Account.PRIMARY && event.getListener().has(ListenerOption.SERVER_CONNECT)) {
            // After the state becomes 6, isAllowed (which needs 5) returns false for this name.
            StringCache.setState(togglePlugin, event.getName(), 6);
            event.remove(AttributeKey2.PENDING_CONNECT);
            player.sendMessage(Messenger2.format(MessageKey.OPTION_SELECTED, player));
        }
    }

    @Override
    public FlagArray[] getFlags(CommandOwner togglePlugin, Player2 player, HookPoint event, Arguments argumentResult) {
        Messenger2.send(player, MessageKey.OPTION_HEADER);
        // PRIMARY is the only option offered, matching the single case process acts on.
        return FlagArray.of(player, Account.PRIMARY);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean allows(CommandOwner togglePlugin) {
        return false;
    }

    @Override
    public boolean isAllowed(CommandOwner togglePlugin, Player2 player, HookPoint event) {
        if (!Affix.SERVER_CONNECT.isEnabled()) return false;

        if (!Affix.LAST_SERVER.isEnabled()) {
            return false;
        }

        if (!Affix.CONNECT_MESSAGE.isEnabled()) {
            return false;
        }

        AccountRecord profile = event.getRecord();
        if (!profile.isRegistered() || profile.isTemporary()) {
            return false;
        }

        // Returns true only when the stored state is exactly 5; any other value denies.
        if (StringCache.getState(togglePlugin, event.getName()) == 5) {
            return (0b1) != 0;
        } else {
            return (0b0) != 0;
        }
    }

    @Override
    public PluginContext getPlugin() {
        return plugin;
    }

}
