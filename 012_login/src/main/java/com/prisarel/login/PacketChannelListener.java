package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PacketChannelListener implements AccessPolicy, AbstractAuthHandler {

    /**
     * Integer.reverse mirrors the bits: 0 stays 0, 1073741824 (bit 30) becomes 2 and MIN_VALUE
     * (bit 31) becomes 1. That gives an empty argument array and a two-slot array filled at 0 and
     * 1.
     */
    private static int NO_ARGS = Integer.reverse(0);
    private static int ENUM_SIZE = Integer.reverse(1073741824);
    private static int FIRST_INDEX = Integer.reverse(0);
    private static int SECOND_INDEX = Integer.reverse(Integer.MIN_VALUE);
    private final PluginContext2 context;

    @Override
    public PluginContext2 getHandlerType() {
        return context;
    }

    @Override
    public void handleEvent(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink sink, ActionType kind) {
        switch (kind) {
            case PRIMARY:
            case SECONDARY: {
                // Only PRIMARY and SECONDARY are handled, and the mode is set before the shared
                // handling runs. Other kinds do nothing.
                resolveSession(session).setMode(kind == ActionType.PRIMARY ? ConnectionMode.PRIMARY : ConnectionMode.SECONDARY);
                AccessPolicy.super.handleEvent(player, loginPlayer, session, sink, kind);
                break;
            }
        }
    }

    @Override
    public ActionPacket[] buildMessages(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink sink) {
        Messenger2.sendMessage(loginPlayer, ActionTable.MESSAGE, new Object[NO_ARGS]);
        ActionType[] actionTypes = new ActionType[ENUM_SIZE];
        actionTypes[FIRST_INDEX] = ActionType.PRIMARY;
        actionTypes[SECOND_INDEX] = ActionType.SECONDARY;
        return ActionPacket.build(loginPlayer, actionTypes);
    }

    @Override
    public boolean tryLogin(Player2 player, LoginPlayer loginPlayer, AuthSession session) {
        return player.getAccess().isAllowed();
    }
}
