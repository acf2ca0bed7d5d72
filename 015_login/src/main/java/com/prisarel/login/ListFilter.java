/*
 * Narrows a list of strings to the entries that match the last argument, ignoring case.
 */
package com.prisarel.login;

import java.util.List;
import java.util.stream.Collectors;

public class ListFilter {

	private static int indexOffset;

	static {
		indexOffset = Integer.reverse(Integer.MIN_VALUE);
	}
	
	public static List<String> filter2(List<String> list, String[] args) {
		if (args.length == 0) return list;
		// indexOffset is Integer.reverse(MIN_VALUE), which is 1, so this reads the last argument.
		String param = args[args.length - indexOffset].toLowerCase();
		if (param.isEmpty()) return list;
		return list.stream().filter(n -> CompletionFilter3.startsWithIgnoreCase(param, n)).collect(Collectors.toList());
	}
}
