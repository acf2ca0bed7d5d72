package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

abstract class Argon2PasswordHasher {

	private final Argon2 hasher;
	protected Argon2PasswordHasher(Argon2 hasher) {
		this.hasher = hasher;
	}

	public String hashPassword(String password) {
		return hasher.hash(Settings.ARGON2_ITERATIONS.asInt(), Settings.ARGON2_MEMORY_MIB.asInt() * kibPerMib, threadCount, password.toCharArray());
	}

	public boolean verifyPassword(String password, String hash) {
		return hasher.verify(hash, password.toCharArray());
	}

	private static int parallelism;
	private static int minProcessors;
	private static int processorStep;
	private static final int threadCount;
	private static int kibPerMib;

	static {
		kibPerMib = Integer.reverse(2097152);
		parallelism = kibPerMib >>> 9 | 1048576 << 32 - 9;
		minProcessors = (0X40000000 >>> 190 | 1073741824 << -190) & ~0;
		processorStep = Integer.reverse(Integer.MIN_VALUE);
		int availableProcessors = Runtime.getRuntime().availableProcessors();
		threadCount = availableProcessors % parallelism != 0 && availableProcessors > minProcessors ? availableProcessors - processorStep : availableProcessors;
	}
}
