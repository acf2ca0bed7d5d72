package com.prisarel.login;

class EncodedPlayerMessage extends SwapHandlerBase {
	final byte [] encryptedStrings2;
    public EncodedPlayerMessage(AuthPlayer player, byte[] encryptedStrings2) {
		super(player);
		// The caller's array is kept by reference, not copied.
		this.encryptedStrings2 = encryptedStrings2;
	}
}
