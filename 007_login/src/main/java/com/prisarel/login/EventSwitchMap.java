package com.prisarel.login;

class EventSwitchMap {
	private static int secondCase;
	private static int firstCase = 1 >>> 64 | 1 << -64;

	static {
		secondCase = Integer.reverse(1073741824);
	}
}
