package com.prisarel.login;

public class DefaultPacketSender extends AbstractTwoFactorGate {

    /**
     * The type and message come from shared static fields.
     */
    public DefaultPacketSender(PlayerAccount playerAccount) {
        super(playerAccount, AccountManager.gateType, Messages.gateMessage);
    }
}
