package com.prisarel.login;

import javax.annotation.Nullable;

public interface AuthSession {


	/**
	 * May return null, so callers must check before using the handler.
	 */
	@Nullable
	CustomPayloadHandler getPayloadHandler();
}
