/*
 * Maps Variant ordinals for PRIMARY and SECONDARY to rotated int values in a static array; a
 * constant absent at run time leaves its slot 0 because the NoSuchFieldError is ignored.
 */
package com.prisarel.login;

class VariantOrdinals {

	private static int firstCase = (2097152 >>> 213 | 2097152 << -213) & ~0;
	private static int secondCase = (33554432 >>> 184 | 33554432 << ~184 + 1) & ~0;

	static final int[] $SwitchMap$com$prisarel$login$Variant = new int[Variant.values().length];
	
	static {
		try {
			$SwitchMap$com$prisarel$login$Variant[Variant.PRIMARY.ordinal()] = firstCase;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			$SwitchMap$com$prisarel$login$Variant[Variant.SECONDARY.ordinal()] = secondCase;
		} catch (NoSuchFieldError ignored) {
		}
	}
	
}
