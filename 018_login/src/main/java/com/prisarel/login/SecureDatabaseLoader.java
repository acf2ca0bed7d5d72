package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureDatabaseLoader extends SqlQuery {

	public SecureDatabaseLoader(AuthPlugin plugin) {
		super(plugin, StorageType.REMOTE, lookupString9(cipherIndexMask & cipherIndexBase, bootSeedF), lookupString10(bootMaskE & bootMaskA, bootSeedA));
	}

	private static long bootSeedA = Long.reverse(981530676389011412L);

	private static int cacheMaskA = (4718592 >>> 243 | 4718592 << -243) & ~0;

	private static long keyMaskA = Long.reverse(3746994889972252672L);

	private static long keyMaskB = Long.reverse(4152064814057840596L);

	private static long bootSeedB = Long.reverse(981530676389011412L);

	private static int bootMaskA = Integer.reverse(-1);

	private static long bootSeedC = Long.reverse(981530676389011412L);

	private static int bootMaskB = Integer.reverse(-1073741824);

	private static long bootSeedD = Long.reverse(981530676389011412L);

	private static int bootMaskC = (-1610612736 >>> 189 | -1610612736 << ~189 + 1) & ~0;

	private static long keyMaskC = Long.reverse(3746994889972252672L);

	private static long keyMaskD = Long.reverse(4152064814057840596L);

	private static long bootSeedE = Long.reverse(981530676389011412L);

	private static int bootMaskD = (-1 >>> 234 | -1 << -234) & ~0;

	private static long keyMaskE = Long.reverse(4152064814057840596L);

	private static long keyMaskF = Long.reverse(3746994889972252672L);

	private static long bootSeedF = Long.reverse(981530676389011412L);

	private static int bootMaskE = Integer.reverse(Integer.MIN_VALUE);

	private static long keyMaskG = Long.reverse(4152064814057840596L);

	private static long keyMaskH = Long.reverse(3746994889972252672L);

	private static int bootMaskF = (10 >>> 224 | 10 << ~224 + 1) & ~0;

	private static int bootMaskG = (3670016 >>> 83 | 3670016 << -83) & ~0;

	private static int bootMaskH = Integer.reverse(268435456);

	private static long keyMaskI = Long.reverse(4152064814057840596L);

	private static long keyMaskJ = Long.reverse(3746994889972252672L);

	private static int bootMaskI = Integer.reverse(1610612736);

	private static int bootMaskJ = Integer.reverse(536870912);

	private static int bootMaskK = Integer.reverse(1073741824);

	private static int cipherIndexBase = -1 >>> 231 | -1 << -231;

	private static int cipherIndexMask = (0 >>> 83 | 0 << ~83 + 1) & ~0;

	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

	private static int decryptedTableSize = Integer.reverse(-805306368);

	private static int encodedTableSize = Integer.reverse(-805306368);

	// Cache of already decrypted entries, indexed like encodedStrings
	private static String[] decryptedStrings = new String[decryptedTableSize];

	private static String[] encodedStrings = new String[encodedTableSize];

	static {
		initEncodedStrings();
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(SecureDatabaseLoader.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 68, 68), SecureDatabaseLoader.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.D("", (byte) 68, 68) + name + StringDecoder7.D("", (byte) 68, 68) + type.toString(), e);
		}
	}

	// Decrypts the table entry at the given index once and caches the result
	private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = k ^ 0x2cL ^ 0xa68bc89395728c61L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 3, 68));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	private static long desKeySeed;

	// Fills the encoded table; only the first pass of the loop runs
	private static void initEncodedStrings() {
		try {
			desKeySeed = 3169138190872803740L;
			long key = desKeySeed ^ 0xa68bc89395728c61L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			for (int ctx = 1, round = 0; round < ctx; ++round) {
				switch (round) {
				case 0:
					encodedStrings[0] = StringDecoder7.B("", (byte) 14, 66);
					encodedStrings[1] = StringDecoder7.A("", (byte) 14, 65);
					encodedStrings[2] = StringDecoder7.D("", (byte) 14, 68);
					encodedStrings[3] = StringDecoder7.A("", (byte) 14, 65);
					encodedStrings[4] = StringDecoder7.D("", (byte) 14, 68);
					encodedStrings[5] = StringDecoder7.C("", (byte) 14, 67);
					encodedStrings[6] = StringDecoder7.F("", (byte) 14, 70);
					encodedStrings[7] = StringDecoder7.F("", (byte) 14, 70);
					encodedStrings[8] = StringDecoder7.C("", (byte) 14, 67);
					encodedStrings[9] = StringDecoder7.D("", (byte) 14, 68);
					encodedStrings[10] = StringDecoder7.D("", (byte) 14, 68);
					break;
				case 1:
					encodedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
					encodedStrings[1] = StringDecoder7.C("", (byte) 14, 67);
					encodedStrings[2] = StringDecoder7.A("", (byte) 14, 65);
					encodedStrings[3] = StringDecoder7.E("", (byte) 14, 69);
					encodedStrings[4] = StringDecoder7.A("", (byte) 14, 65);
					encodedStrings[5] = StringDecoder7.F("", (byte) 14, 70);
					encodedStrings[6] = StringDecoder7.F("", (byte) 14, 70);
					encodedStrings[7] = StringDecoder7.C("", (byte) 14, 67);
					encodedStrings[8] = StringDecoder7.C("", (byte) 14, 67);
					encodedStrings[9] = StringDecoder7.E("", (byte) 14, 69);
					encodedStrings[10] = StringDecoder7.E("", (byte) 14, 69);
					break;
				case 2:
					encodedStrings[0] = StringDecoder7.B("", (byte) 14, 66);
					break;
				case 4:
					encodedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
					break;
				default:
					break;
				}
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	protected void executeStatement(LoginFileStore config) {
		String chatMessageGapLimit = config.put(lookupString0(bootMaskK & bootMaskD, bootSeedB), lookupString1(bootMaskB, bootSeedE));
		String ipAddress = config.getKeys(lookupString2(bootMaskJ, keyMaskI ^ keyMaskA));
		String serverPort = config.getKeys(lookupString3(bootMaskC, keyMaskE ^ keyMaskJ));
		String username = config.getKeys(lookupString4(bootMaskI, keyMaskG ^ keyMaskF));
		database = DatabasePools.create(this.config, ServerEntry.parse(chatMessageGapLimit, ipAddress, serverPort, username, new Properties(), ConnectionProfile.defaults.options()));
	}

	@Override
	protected void readRow(ResultSet resultSet) {
		try {
			JSONObject data = new JSONObject(resultSet.getString(lookupString5(bootMaskG, bootSeedD)));
			alias = data.getString(lookupString6(bootMaskH, keyMaskD ^ keyMaskC));
			String serverId = data.getString(lookupString7(cacheMaskA, bootSeedC));
			connect(alias, lookupString8(bootMaskF, keyMaskB ^ keyMaskH) + serverId, null, null);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinker cs = CallSiteLinker.cells.get(1);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SecureDatabaseLoader.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				cs = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(1, null, e);
			}
		}
		return (MethodHandle) cs.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, params);
	}

	private static MethodType decryptType() {
		Class<?>[] params = {int.class, long.class};
		return MethodType.methodType(String.class, params);
	}

	private static String lookupString0(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(0);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(0, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString1(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(2);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(2, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString2(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(3);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(3, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString3(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(4);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(4, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString4(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(5);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(5, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString5(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(6);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(6, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(6, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString6(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(7);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(7, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(7, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString7(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(8);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(8, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(8, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString8(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(9);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(9, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(9, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString9(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(10);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(10, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(10, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	private static String lookupString10(int index, long key) {
		CallSiteLinker cs = CallSiteLinker.cells.get(11);
		if (cs == null) {
			try {
				cs = CallSiteLinker.keep(11, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError e) {
				cs = CallSiteLinker.keep(11, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw CallSiteLinker.sneakyThrow(t);
		}
	}

	// Lazily linked call sites and handles, one cell per site
	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(12);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int i, Object value, LinkageError err) {
			cells.compareAndSet(i, null, new CallSiteLinker(value, err));
			return cells.get(i);
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		static Object createCallSite(MethodHandle bsm, Object... args) {
			try {
				Object cs = bsm.invokeWithArguments(args);
				if (!(cs instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return cs;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object createConstant(MethodHandle bsm, Object... args) {
			try {
				if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError r = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
			r.initCause(e.getCause() == null ? e : e.getCause());
			return r;
		}

		static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
			throw (T) t;
		}
	}
}
