package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class EntryDispatcher extends AbstractDatabaseTask {
	private final String primaryName;
	private final String secondaryName;

	public EntryDispatcher(PluginHost2 session, LoaderConstants constants, String name, String key) {
		super(session, constants);
		this.primaryName = name;
		this.secondaryName = key;
	}

	private static final String[] encodedStrings;
	private static final String[] decodedStrings;
	private static long desKeySeed;
	private static int cacheSize = Integer.reverse(-536870912);
	private static int encodedTableSize = Integer.reverse(-536870912);

	static {
		desKeySeed = 4670946622820313614L;
		decodedStrings = new String[cacheSize];
		encodedStrings = new String[encodedTableSize];
		initDecodeTables();
	}

	private static String concat0(int seedA, long seedB) {
		CallLinkage linkage = CallLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), siteType()), null);
			} catch (LinkageError failure) {
				linkage = CallLinkage.keep(0, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallLinkage linkage = CallLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(EntryDispatcher.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException failure) {
				linkage = CallLinkage.keep(1, null, CallLinkage.failure(failure));
			} catch (LinkageError failure) {
				linkage = CallLinkage.keep(1, null, failure);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType siteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	// Decrypts entry idx of the encoded table once and caches the result.
	private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long k = key ^ 0x50 ^ 0x64795b5e134ca72aL;
		if (decodedStrings[idx] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66));
			}
			byte[] rawKey = new byte[8];
			rawKey[0] = (byte) (k >>> 56);
			for (int i = 1; i < 8; i++) {
				rawKey[i] = (byte) (k << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
			decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
		}
		return decodedStrings[idx];
	}

	// Bootstrap for the call sites below: binds them to the static method named "a".
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(EntryDispatcher.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70),
							EntryDispatcher.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.E("", (byte) 87, 69) + name
					+ StringDecoder7.A("", (byte) 87, 65) + type.toString(), e);
		}
	}

	private static int keyIntB = 5 >>> 32 | 5 << ~32 + 1 & ~0;
	private static long keyLongC = Long.reverse(8095150327274228482L);
	private static long keyLongE = Long.reverse(720575940379279360L);
	private static int keyIntC = Integer.reverse(1610612736);
	private static long keyLongJ = Long.reverse(8815726267653507842L);
	private static int keyIntI = 0 >>> 124 | 0 << ~124 + 1 & ~0;

	private static void initDecodeTables() {
		try {
			long k = desKeySeed ^ 0x64795b5e134ca72aL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] rawKey = new byte[8];
			rawKey[0] = (byte) (k >>> 56);
			for (int i = 1; i < 8; i++) {
				rawKey[i] = (byte) (k << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
			for (int i = 0, decoded = 1; i < decoded; i++) {
				switch (i) {
					case 0:
						encodedStrings[0] = StringDecoder7.A("", (byte) 35, 65);
						encodedStrings[1] = StringDecoder7.C("", (byte) 35, 67);
						encodedStrings[2] = StringDecoder7.F("", (byte) 35, 70);
						encodedStrings[3] = StringDecoder7.F("", (byte) 35, 70);
						encodedStrings[4] = StringDecoder7.F("", (byte) 35, 70);
						encodedStrings[5] = StringDecoder7.A("", (byte) 35, 65);
						encodedStrings[6] = StringDecoder7.C("", (byte) 35, 67);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
						encodedStrings[1] = StringDecoder7.C("", (byte) 35, 67);
						encodedStrings[2] = StringDecoder7.E("", (byte) 35, 69);
						encodedStrings[3] = StringDecoder7.C("", (byte) 35, 67);
						encodedStrings[4] = StringDecoder7.A("", (byte) 35, 65);
						encodedStrings[5] = StringDecoder7.A("", (byte) 35, 65);
						encodedStrings[6] = StringDecoder7.F("", (byte) 35, 70);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.A("", (byte) 35, 65);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.F("", (byte) 35, 70);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static int keyIntH = 128 >>> 134 | 128 << -134 & ~0;
	private static long keyLongD = Long.reverse(8815726267653507842L);
	private static int keyIntE = Integer.reverse(536870912);
	private static long keyLongA = Long.reverse(8815726267653507842L);

	private static int bootstrapMask = 50331648 >>> 88 | 50331648 << -88;
	private static long keyLongB = Long.reverse(8095150327274228482L);
	private static long keyLongH = Long.reverse(720575940379279360L);

	private static String concat1(int seedA, long seedB) {
		CallLinkage linkage = CallLinkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), siteType()), null);
			} catch (LinkageError failure) {
				linkage = CallLinkage.keep(2, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String concat2(int seedA, long seedB) {
		CallLinkage linkage = CallLinkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), siteType()), null);
			} catch (LinkageError failure) {
				linkage = CallLinkage.keep(3, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static int keyIntD = Integer.reverse(Integer.MIN_VALUE);
	private static long keyLongF = Long.reverse(8815726267653507842L);

	private static String concat3(int seedA, long seedB) {
		CallLinkage linkage = CallLinkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), siteType()), null);
			} catch (LinkageError failure) {
				linkage = CallLinkage.keep(4, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String concat4(int seedA, long seedB) {
		CallLinkage linkage = CallLinkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), siteType()), null);
			} catch (LinkageError failure) {
				linkage = CallLinkage.keep(5, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static String concat5(int seedA, long seedB) {
		CallLinkage linkage = CallLinkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), siteType()), null);
			} catch (LinkageError failure) {
				linkage = CallLinkage.keep(6, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static int keyIntF = Integer.reverse(-1);
	private static long keyLongI = Long.reverse(720575940379279360L);

	private static String concat6(int seedA, long seedB) {
		CallLinkage linkage = CallLinkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), siteType()), null);
			} catch (LinkageError failure) {
				linkage = CallLinkage.keep(7, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seedA, seedB);
		} catch (Throwable thrown) {
			throw CallLinkage.pass(thrown);
		}
	}

	private static int keyIntG = 0 >>> 112 | 0 << ~112 + 1 & ~0;
	private static long keyLongG = Long.reverse(8095150327274228482L);

	@Override
	protected void process(CommandSender3 sender) {
		ConnectionConfig data = new ConnectionConfig(primaryName, session());
		Set<String> entries = data.getKeys(secondaryName);
		flagIndexA = entries.size();
		for (String entry : entries) {
			try {
				this.handleEntry(data, entry, secondaryName + concat0(keyIntG, keyLongG ^ keyLongI) + entry + concat1(keyIntD & keyIntF, keyLongF));
			} catch (Exception e) {
				Logger2.error(concat2(keyIntH, keyLongD) + this.source.getName() + concat3(bootstrapMask, keyLongB ^ keyLongH) + (entry == null ? concat4(keyIntE, keyLongA) : entry + concat5(keyIntB, keyLongC ^ keyLongE)) + concat6(keyIntC, keyLongJ), e, new Object[keyIntI]);
			} finally {
				++processedCount;
			}
		}
		entries.clear();
		this.complete(sender);
	}

	private static final class CallLinkage {
		static final AtomicReferenceArray<CallLinkage> cells =
				new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;

		CallLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallLinkage keep(int idx, Object value,
								LinkageError error) {
			cells.compareAndSet(idx, null, new CallLinkage(value, error));
			return cells.get(idx);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap,
						   Object... args) {
			try {
				Object made = bootstrap.invokeWithArguments(args);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error failure) {
				throw failure;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap,
							   Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 ||
						bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error failure) {
				throw failure;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException failure) {
			if (failure.getCause() instanceof LinkageError) {
				return (LinkageError) failure.getCause();
			}
			LinkageError replacement = new IncompatibleClassChangeError(failure.getMessage());
			if (failure instanceof IllegalAccessException) {
				replacement = new IllegalAccessError(failure.getMessage());
			}
			if (failure instanceof NoSuchMethodException) {
				replacement = new NoSuchMethodError(failure.getMessage());
			}
			if (failure instanceof NoSuchFieldException) {
				replacement = new NoSuchFieldError(failure.getMessage());
			}
			replacement.initCause(failure.getCause() == null ? failure : failure.getCause());
			return replacement;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	protected abstract void handleEntry(ConnectionConfig config, String entry, String path);

}
