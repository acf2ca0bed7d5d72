package com.prisarel.login;

import lombok.Generated;

public class DelegatingHandler implements ActionHandler, ActionFilter {
    private static int typeCount;
    private final PluginBridge delegate;
    private static int emptyArgCount = Integer.reverse(0);
    private static int secondIndex;
    private static int firstIndex;

    static {
        typeCount = (128 >>> 166 | 128 << ~166 + 1) & ~0;
        firstIndex = (0 >>> 239 | 0 << -239) & ~0;
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
    }

    @Generated
    public DelegatingHandler(PluginBridge delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handle(PluginContext ctx, PlayerConnection conn, ServerChannel out, Broadcaster broadcaster, AuthEvent action) {
        switch (action) {
            case OPEN:
                wrapAsync(out).setState(ConnectionState.PENDING);
            case CLOSE:
                break;
            default:
                return;
        }
        ActionFilter.super.handle(ctx, conn, out, broadcaster, action);
    }

    @Override
    public boolean allows(PluginContext ctx, PlayerConnection conn, ServerChannel out) {
        return ctx.getSettings().isEnabled();
    }

    @Generated
    @Override
    public PluginBridge getPluginBridge() {
        return this.delegate;
    }

    @Override
    public BindingSet[] resolveHandlers(PluginContext ctx, PlayerConnection conn, ServerChannel out, Broadcaster broadcaster) {
        MessageSender.send(conn, ChatChannel.INFO, new Object[emptyArgCount]);
        AuthEvent[] events = new AuthEvent[typeCount];
        events[firstIndex] = AuthEvent.OPEN;
        events[secondIndex] = AuthEvent.CLOSE;
        return BindingSet.resolveAll(conn, events);
    }
}
