package com.prisarel.login;

// Case numbers of an enum switch
class ModeSwitchMap5 {
	private static int firstCaseIndex = 536870912 >>> 189 | 536870912 << ~189 + 1;
	private static int secondCaseIndex = Integer.reverse(1073741824);
	private static int thirdCaseIndex = 49152 >>> 78 | 49152 << ~78 + 1;
}
