/*
 * Handler that applies when the sender's mode equals siteSeedA (9) and its feature settings report
 * support. On a match it sends the default-rules message and offers two actions. Choosing first
 * turns the locale manager's option on and choosing second turns it off, and then
 * ClassTransformer's default handle runs.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter(onMethod_ = @Override)
public class LoginMessageHandler implements ClassTransformer, AuthHook {

    /**
     * Integer.reverse moves bit n to bit 31-n. So 1073741824 (bit 30) becomes 2, -1879048192 (bits
     * 31 and 28) becomes 9, -2147483648 (bit 31) becomes 1, and 0 stays 0.
     */
    private static final int zeroInt = Integer.reverse(0);
    private static final int indexZero = Integer.reverse(0);
    private static final int actionCount = Integer.reverse(1073741824);
    private static final int siteSeedA = Integer.reverse(-1879048192);
    private static final int flagTwo = Integer.reverse(-2147483648);

    private final PluginContext2 context;

    @Override
    public boolean matches(CommandSender2 commandSender, AuthPlayer2 authPlayer, LocaleManager localeManager) {
        boolean p = commandSender.getModeSettings().getMode() == siteSeedA;

        return p && commandSender.getFeatureSettings().isSupported();
    }

    @Override
    public PermissionList[] createPermissions(CommandSender2 sender, AuthPlayer2 authPlayer,
                                              LocaleManager localeManager, EventContext chainHolder) {
        MessageSender2.send(authPlayer, MessageKey.defaultRules, new Object[zeroInt]);
        // This makes two slots: index 0 holds first and index 1 (flagTwo) holds second.
        ActionType[] actionTypes = new ActionType[actionCount];
        actionTypes[indexZero] = ActionType.first;
        actionTypes[flagTwo] = ActionType.second;
        return PermissionList.create(authPlayer, actionTypes);
    }

    @Override
    public void handle(CommandSender2 sender, AuthPlayer2 authPlayer, LocaleManager localeManager,
                       EventContext chainHolder, ActionType action) {
        // Any other action value falls through, so the super handle is never called for it.
        switch (action) {
            case first, second -> {
                getOption(localeManager).set(action == ActionType.first ? Config.on : Config.off);
                ClassTransformer.super.handle(sender, authPlayer, localeManager, chainHolder, action);
            }
        }
    }
}
