/*
 * Custom event type that carries a private certificate string; this class declares no accessors
 * for it.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class CertificateEvent extends AbstractCustomEvent {

    private String certificate;

}
