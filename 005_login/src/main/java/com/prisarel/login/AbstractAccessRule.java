package com.prisarel.login;

abstract class AbstractAccessRule implements LoginProcessor {
    private static int falseFlag;
    private static int trueFlag = 256 >>> 40 | 256 << -40;
    private static int argCount;
    private static int slotCount;
    private static int slotIndex;

    static {
        falseFlag = 0 >>> 81 | 0 << ~81 + 1;
        argCount = Integer.reverse(0);
        slotCount = 2097152 >>> 181 | 2097152 << ~181 + 1;
        slotIndex = (0 >>> 88 | 0 << ~88 + 1) & ~0;
    }

    @Override
    public MessagePacket[] buildActions(PluginHost2 host, AuthRequest request, EventArgs args, MessageSender3 sender) {
        Messenger2.send(request, playerContext, new Object[argCount]);
        AccessSlot[] slots = new AccessSlot[slotCount];
        slots[slotIndex] = AccessSlot.DEFAULT;
        return MessagePacket.of(request, slots);
    }

    private final LoginPlugin2 plugin;
    private final AccountStore3 accountStore;
    private final MessageKeys playerContext;

    AbstractAccessRule(LoginPlugin2 plugin, AccountStore3 accountStore, MessageKeys playerContext) {
        this.plugin = plugin;
        this.accountStore = accountStore;
        this.playerContext = playerContext;
    }

    @Override
    public boolean isAllowed(PluginHost2 host, AuthRequest request, EventArgs args) {
        String email = accountStore.getEmail();
        return accountStore.isEnabled(host) && accountStore.isActive()
                && (email == null || request.matchesEmail(email))
                && accountStore.find(args.getKey()) == null ? (trueFlag & 1) != 0
                : (falseFlag & 1) != 0;
    }

    @Override
    public LoginPlugin2 getPlugin() {
        return plugin;
    }
}
