package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.net.InetAddresses;

/**
 * An admin command's argument read as an address (UnblockAddressCommand takes an address or a player's
 * name; 017's LoginCommand10 calls its copy IpAddressChecker). No part declares it; written from
 * its callers.
 */
public final class AddressChecker {

    private final String text;

    public AddressChecker(String text) {
        this.text = text;
    }

    /** Whether the text is an IPv4 or IPv6 address; no name is looked up. */
    public boolean isValid() {
        return InetAddresses.isInetAddress(text);
    }

    /** The address in the form a player's address is kept (getHostAddress). */
    public String getAddress() {
        return InetAddresses.forString(text).getHostAddress();
    }
}
