package com.prisarel.login;

import javax.annotation.Nullable;

public interface PayloadHandlerHolder {


	/**
	 * May return null, so callers must check before using the handler.
	 */
	@Nullable
	CustomPayloadHandler getPayloadHandler();
}
