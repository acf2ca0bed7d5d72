package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
@Getter(onMethod_ = @Override)
public class LoginOptionHandler implements LoginMarker3 {

    /**
     * Bit reversal gives zeroInt = indexZero = 0, actionCount = 2, siteSeedA = 9 and flagTwo = 1.
     */
    private static final int zeroInt = Integer.reverse(0);
    private static final int indexZero = Integer.reverse(0);
    private static final int actionCount = Integer.reverse(1073741824);
    private static final int siteSeedA = Integer.reverse(-1879048192);
    private static final int flagTwo = Integer.reverse(-2147483648);

    private final int id;

    @Override
    public boolean isAllowed(nLogin commandSender, AuthPlayer authPlayer, Player player, PlayerCache localeManager) {
        // True only when the mode equals 9 and the feature is supported.
        boolean p = ConfigSetting.modeSettings.asInt() == siteSeedA;

        return p && ConfigSetting.featureSettings.isEnabled();
    }

    @Override
    public void handle(nLogin sender, AuthPlayer authPlayer, Player player, PlayerCache localeManager) {
        MessageService.send(player, MessageKey.defaultRules, new Object[zeroInt]);
        // Two slots, filled at indexes 0 and 1, so no entry is left null.
        PromptOption[] actionTypes = new PromptOption[actionCount];
        actionTypes[indexZero] = PromptOption.FIRST;
        actionTypes[flagTwo] = PromptOption.SECOND;
        showAnswers(player, actionTypes[indexZero].label(), null, actionTypes[flagTwo].label(), null);
    }

    @Override
    public void handle(nLogin sender, AuthPlayer authPlayer, Player player, PlayerCache localeManager,
                       ArrayIterator chainHolder, int level) {
        // first sets the option on before the default handling.
        localeManager.store(AuthFlag.OPTION, Boolean.TRUE);
        LoginMarker3.super.handle(sender, authPlayer, player, localeManager, chainHolder, level);
    }

    @Override
    public void handleFallback(nLogin sender, AuthPlayer authPlayer, Player player, PlayerCache localeManager,
                               ArrayIterator chainHolder, int level) {
        // second sets the option off before the default handling.
        localeManager.store(AuthFlag.OPTION, Boolean.FALSE);
        LoginMarker3.super.handle(sender, authPlayer, player, localeManager, chainHolder, level);
    }
}
