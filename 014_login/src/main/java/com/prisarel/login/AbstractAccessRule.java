/*
 * Decides whether a login task applies from four checks against its account store and, when asked
 * for responses, messages the player and converts a single primary phase into the returned
 * responses.
 */
package com.prisarel.login;

abstract class AbstractAccessRule
implements LoginTask {

    private final PluginContext owner;
    private final AccountStore2 context;
    private final MessageKey source;
    private static int argCount = 0 >>> 167 | 0 << ~167 + 1;
    private static int allowShift = Integer.reverse(0x80000000);
    private static int allowBit = Integer.reverse(0x80000000);
    private static int slotIndex = (0 >>> 153 | 0 << ~153 + 1) & ~0;
    private static int denyBit = 0 >>> 118 | 0 << ~118 + 1;

    AbstractAccessRule(PluginContext owner, AccountStore2 context, MessageKey source) {
        this.owner = owner;
        this.context = context;
        this.source = source;
    }

    @Override
    public EncryptedStrings4[] createResponses(CommandSender2 ident, Player3 player, DataStore dataStore) {
        // argCount is 0, because 0 shifted either way stays 0, so the message is sent with an
        // empty argument array.
        Object[] objectArray = new Object[argCount];
        Object[] objectArray2 = objectArray;
        MessageHelper.sendMessage(player, source, objectArray2);
        // allowShift is Integer.reverse(0x80000000), which moves the top bit to bit 0 and gives 1;
        // slotIndex is 0, so the array holds exactly PRIMARY.
        HandlerPhaseKind[] handlerPhaseKindArray = new HandlerPhaseKind[allowShift];
        handlerPhaseKindArray[slotIndex] = HandlerPhaseKind.PRIMARY;
        HandlerPhaseKind[] handlerPhaseKindArray2 = handlerPhaseKindArray;
        return EncryptedStrings4.convertAll(player, handlerPhaseKindArray2);
    }

    @Override
    public boolean canExecute(CommandSender2 ident, Player3 player, DataStore dataStore) {
        AccountStore2 accountStore2 = this.context;
        String string = accountStore2.getPasswordHash();
        AccountStore2 accountStore22 = this.context;
        // The ternary binds after the whole && chain, so it yields allowBit & 1, which is 1, only
        // when all four checks pass, and denyBit & 1, which is 0, otherwise; a null hash skips the
        // name check.
        return this.context.isAllowed(ident) && this.context.isRegistered() && (string == null || player.isValidName(string)) && accountStore22.findAccount(dataStore.getAccountProfile()) == null ? (allowBit & 1) != 0 : (denyBit & 1) != 0;
    }

    @Override
    public PluginContext getResponder() {
        return this.owner;
    }
}
