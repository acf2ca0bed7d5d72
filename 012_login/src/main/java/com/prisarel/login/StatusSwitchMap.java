package com.prisarel.login;

// Case numbers of an enum switch
class StatusSwitchMap {
	private static int firstCaseIndex = Integer.reverse(Integer.MIN_VALUE);
	private static int secondCaseIndex = Integer.reverse(1073741824);
}
