/*
 * Auth handler whose three flags are all zero, so isEnabled, isSecondaryEnabled and isAllowed
 * return false. It matches only when the sender's login settings say login is required. On a match
 * it clears the player's session and grants no permissions.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter(onMethod_ = @Override)
public class LoginGuard implements AuthHandler, AuthHandler2 {
    /**
     * Integer.reverse(0) is 0, so all three flags and typeCount are zero.
     */
    private static final int primaryFlag = Integer.reverse(0);
    private static final int secondaryFlag = Integer.reverse(0);
    private static final int tertiaryFlag = Integer.reverse(0);
    private static final int typeCount = Integer.reverse(0);
    private final PluginContext2 context;

    @Override
    public boolean isEnabled() {
        return primaryFlag != 0;
    }

    @Override
    public boolean isSecondaryEnabled(CommandSender2 sender) {
        return secondaryFlag != 0;
    }

    @Override
    public PermissionList[] createPermissions(CommandSender2 sender, AuthPlayer2 player,
                                              LocaleManager locale, EventContext chainHolder) {
        player.clearSession();
        // typeCount is zero, so the returned array is empty.
        return new PermissionList[typeCount];
    }

    @Override
    public boolean matches(CommandSender2 sender, AuthPlayer2 player, LocaleManager accessor) {
        return sender.getLoginSettings().isRequired();
    }

    @Override
    public boolean isAllowed() {
        return tertiaryFlag != 0;
    }
}
