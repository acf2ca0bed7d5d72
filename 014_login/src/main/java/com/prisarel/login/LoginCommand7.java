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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand7 extends BaseCommand {

	public LoginCommand7(PluginContext plugin) {
		super(
				plugin,
				decodeString0(s0Index, s0Key ^ s0Mask),
				decodeString1(s1Index, keyMaterial ^ keyMask),
				playerOnlyFlag != 0,
				consoleFlag != 0,
				new String[aliasCount]
		);
	}

	@Override
	protected void execute(CommandSender3 sender, String[] args) {
		if (sender instanceof Player3) {
			MessageSender.send(sender, Message2.PLAYER_NOT_ALLOWED, new Object[noArgs]); // error: is player
			return;
		}

		if (args.length != argCountA && args.length != argCountB) {
			MessageSender.send(sender, Message2.USAGE, new Object[]{decodeString2(s2Index, s2Key ^ s2Mask) + getDescription().toLowerCase(Locale.ENGLISH) + decodeString3(s3Index, s3Key ^ s3Mask)});
			return;
		}

		Integer days = IntParser.tryParse(args[daysArgIndex]);
		if (days == null || days <= 0) {
			sender.sendMessage(decodeString25(s25Index, s25Key) + args[argIndex1]);
			return;
		}
		if (days <= minimumDays) {
			sender.sendMessage(decodeString4(s4IndexA & s4IndexB, s4Key));
			return;
		}

		synchronized (this) {
			if (lastRunMillis == 1L) {
				sender.sendMessage(decodeString5(s5Index, s5Key ^ s5Mask));
				return;
			}

			long nowMillis = System.currentTimeMillis();
			// The first call only prints the warning; repeating it within the cooldown goes ahead.
			if (nowMillis - lastRunMillis >= cooldownMillis) {
				sender.sendMessage(decodeString6(s6IndexA & s6IndexB, s6Key));
				sender.sendMessage(decodeString7(s7Index, s7Key));
				sender.sendMessage(decodeString8(s8Index, s8Key ^ s8Mask));
				sender.sendMessage(decodeString9(s9Index, s9Key ^ s9Mask) + getDescription().toLowerCase(Locale.ENGLISH) + decodeString10(s10Index, s10Key) + args[msgArgIndex] + decodeString11(s11Index, s11Key));
				sender.sendMessage(decodeString12(s12Index, s12Key ^ s12Mask));
				sender.sendMessage(decodeString13(s13Index, s13Key ^ s13Mask));
				lastRunMillis = nowMillis;
				return;
			}
		}

		Stopwatch stopwatch = new Stopwatch();
		boolean showAdminUsage = args.length >= minArgCount && decodeString14(s14IndexA & s14IndexB, s14Key).equals(args[secondArgIndex]);
		long minMillis = System.currentTimeMillis() - (long) days * timeFactorA * timeFactorB;

		try {
			int deletedPlayers = baseCount;

			if (showAdminUsage) {
				Database database = owner.getCore().getDatabase();

				deletedPlayers = (Integer)
						database.queryValue(String.format(decodeString15(s15Index, s15Key ^ s15Mask), LoginSettings.TABLE_NAME.get(new Object[noArgs]), PluginHolder.TIMESTAMP_COLUMN.getName(), PluginHolder.TIMESTAMP_COLUMN.getName()), new Object[]{minMillis}).getValue();
			} else {
				AccountRowMapper accountRowMapper = owner.getConfig();
				owner.getBridgeHelper();

				Database database = owner.getCore().getDatabase();

				try (QueryStatement queryStatement =
							 database.query(String.format(decodeString16(s16Index, s16Key), LoginSettings.TABLE_NAME.get(new Object[noArgs]), PluginHolder.ID_COLUMN.getName(), PluginHolder.TIMESTAMP_COLUMN.getName(), PluginHolder.TIMESTAMP_COLUMN.getName()), new Object[]{minMillis})) {

					for (ResultSet resultSet = queryStatement.getResultSet(); resultSet.next();) {
						AuthPlayer authPlayer = accountRowMapper.fromResultSet(resultSet);

						if (authPlayer == null || !accountRowMapper.delete(authPlayer)) {
							MessageSender.send(sender, Message2.ERROR, new Object[noArgs]);
							MessageSender.sendResponse(sender, ResponseType.FAILURE);
							return;
						}

						++deletedPlayers;
					}
				}
			}

			sender.sendMessage(decodeString17(s17Index, s17Key) + deletedPlayers + decodeString18(s18Index, s18Key) + (deletedPlayers > countThreshold ? decodeString19(s19IndexA & s19IndexB, s19Key) : decodeString20(s20Index, s20Key)) + decodeString21(s21Index, s21Key));
			sender.sendMessage(decodeString22(s22Index, s22Key ^ s22Mask));
			sender.sendMessage(decodeString23(s23Index, s23Key) + stopwatch.elapsed(TimeUnit.SECONDS, precisionDigits) + decodeString24(s24Index, s24Key));
		} catch (Exception e) {
			e.printStackTrace();

			MessageSender.send(sender, Message2.ERROR, new Object[noArgs]);
			MessageSender.sendResponse(sender, ResponseType.FAILURE);
		} finally {
			synchronized (this) {
				lastRunMillis = 0;
			}
		}
	}

	private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
		try {
			MethodHandle methodHandle = lookup.findStatic(
					LoginCommand7.class,
					new String(new byte[]{0x61}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 62, 69), LoginCommand7.class.getClassLoader())
			);
			return new MutableCallSite(methodHandle.asType(methodType));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.E("", (byte) 62, 69) + methodName + StringDecoder7.B("", (byte) 62, 66) + methodType.toString(), e);
		}
	}

	// Linked by the name "a" in createCallSite; decrypts and caches the string at the given index.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long key = seed ^ 0x12L ^ 0x2BC862E411401A90L;
		if (decryptedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;

			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 65, 67));
			}

			byte[] desKey = new byte[8];
			desKey[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				desKey[i] = (byte) (key << (i * 8) >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

			byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
			byte[] decrypted = cipher.doFinal(encrypted);

			decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	private static void initEncryptedStrings() {
		try {
			long seed = keySeed;
			seed ^= 0x2BC862E411401A90L;

			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

			byte[] desKey = new byte[8];
			desKey[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
				desKey[i] = (byte) (seed << (i * 8) >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

			for (int seg = 0; seg < 1; seg++) {
				switch (seg) {
					case 0: {
						encryptedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
						encryptedStrings[3] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[4] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[5] = StringDecoder7.A("", (byte) 92, 65);
						encryptedStrings[6] = StringDecoder7.E("", (byte) 92, 69);
						encryptedStrings[7] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[8] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[9] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[10] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[11] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[12] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[13] = StringDecoder7.E("", (byte) 92, 69);
						encryptedStrings[14] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[15] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[16] = StringDecoder7.A("", (byte) 92, 65);
						encryptedStrings[17] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[18] = StringDecoder7.E("", (byte) 92, 69);
						encryptedStrings[19] = StringDecoder7.E("", (byte) 92, 69);
						encryptedStrings[20] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[21] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[22] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[23] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[24] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[25] = StringDecoder7.A("", (byte) 92, 65);
						break;
					}
					case 1: {
						encryptedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[2] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
						encryptedStrings[4] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[5] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[6] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[7] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[8] = StringDecoder7.E("", (byte) 92, 69);
						encryptedStrings[9] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[10] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[11] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[12] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[13] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[14] = StringDecoder7.E("", (byte) 92, 69);
						encryptedStrings[15] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[16] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[17] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[18] = StringDecoder7.D("", (byte) 92, 68);
						encryptedStrings[19] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[20] = StringDecoder7.F("", (byte) 92, 70);
						encryptedStrings[21] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[22] = StringDecoder7.E("", (byte) 92, 69);
						encryptedStrings[23] = StringDecoder7.C("", (byte) 92, 67);
						encryptedStrings[24] = StringDecoder7.B("", (byte) 92, 66);
						encryptedStrings[25] = StringDecoder7.B("", (byte) 92, 66);
						break;
					}
					case 2: {
						encryptedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
						break;
					}
					case 4: {
						encryptedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
						break;
					}
					default:
						break;
				}
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static final int s0Index = (0 >>> 72 | 0 << ~72 + 1);
	private static final long s0Key = Long.reverse(-581084313949510103L);
	private static final long s0Mask = Long.reverse(5188146770730811392L);
	private static final int s1Index = 2 >>> 65 | 2 << -65;
	private static final long keyMaterial = Long.reverse(-581084313949510103L);
	private static final long keyMask = Long.reverse(5188146770730811392L);
	private static final int playerOnlyFlag = Integer.reverse(-2147483648);
	private static final int consoleFlag = (0 >>> 177 | 0 << -177) & ~0;
	private static final int aliasCount = (0 >>> 78 | 0 << ~78 + 1) & ~0;
	private static final int noArgs = 0 >>> 195 | 0 << -195;
	private long lastRunMillis;
	private static final int argCountA = Integer.reverse(1073741824);
	private static final int argCountB = Integer.reverse(-1073741824);
	private static final int s2Index = 67108864 >>> 25 | 67108864 << ~25 + 1;
	private static final long s2Key = Long.reverse(-581084313949510103L);
	private static final long s2Mask = Long.reverse(5188146770730811392L);
	private static final int s3Index = 1536 >>> 201 | 1536 << ~201 + 1;
	private static final long s3Key = Long.reverse(-581084313949510103L);
	private static final long s3Mask = Long.reverse(5188146770730811392L);
	private static final int daysArgIndex = Integer.reverse(-2147483648);
	private static final int s25Index = 256 >>> 38 | 256 << -38;
	private static final long s25Key = Long.reverse(-4616309580073474519L);
	private static final int argIndex1 = 128 >>> 7 | 128 << -7;
	private static final int minimumDays = 1879048192 >>> 60 | 1879048192 << ~60 + 1;
	private static final int s4IndexA = Integer.reverse(-1610612736);
	private static final int s4IndexB = Integer.reverse(-1);
	private static final long s4Key = Long.reverse(-4616309580073474519L);
	private static final int s5Index = Integer.reverse(1610612736);
	private static final long s5Key = Long.reverse(-581084313949510103L);
	private static final long s5Mask = Long.reverse(5188146770730811392L);
	private static final long cooldownMillis = Long.reverse(456833887201394688L);
	private static final int s6IndexA = (14680064 >>> 21 | 14680064 << -21) & ~0;
	private static final int s6IndexB = Integer.reverse(-1);
	private static final long s6Key = Long.reverse(-4616309580073474519L);
	private static final int s7Index = Integer.reverse(268435456);
	private static final long s7Key = Long.reverse(-4616309580073474519L);
	private static final int s8Index = Integer.reverse(-1879048192);
	private static final long s8Key = Long.reverse(-581084313949510103L);
	private static final long s8Mask = Long.reverse(5188146770730811392L);
	private static final int s9Index = Integer.reverse(1342177280);
	private static final long s9Key = Long.reverse(-581084313949510103L);
	private static final long s9Mask = Long.reverse(5188146770730811392L);
	private static final int s10Index = Integer.reverse(-805306368);
	private static final long s10Key = Long.reverse(-4616309580073474519L);
	private static final int msgArgIndex = Integer.reverse(-2147483648);
	private static final int s11Index = Integer.reverse(805306368);
	private static final long s11Key = Long.reverse(-4616309580073474519L);
	private static final int s12Index = (851968 >>> 240 | 851968 << -240) & ~0;
	private static final long s12Key = Long.reverse(-581084313949510103L);
	private static final long s12Mask = Long.reverse(5188146770730811392L);
	private static final int s13Index = -1073741823 >>> 221 | -1073741823 << -221;
	private static final long s13Key = Long.reverse(-581084313949510103L);
	private static final long s13Mask = Long.reverse(5188146770730811392L);
	private static final int minArgCount = (384 >>> 7 | 384 << -7) & ~0;
	private static final int s14IndexA = Integer.reverse(-268435456);
	private static final int s14IndexB = Integer.reverse(-1);
	private static final long s14Key = Long.reverse(-4616309580073474519L);
	private static final int secondArgIndex = Integer.reverse(1073741824);
	private static final int timeFactorA = Integer.reverse(25853952);
	private static final int timeFactorB = Integer.reverse(398458880);
	private static final int baseCount = Integer.reverse(0);
	private static final int s15Index = (32 >>> 161 | 32 << ~161 + 1) & ~0;
	private static final long s15Key = Long.reverse(-581084313949510103L);
	private static final long s15Mask = Long.reverse(5188146770730811392L);
	private static final int s16Index = Integer.reverse(-2013265920);
	private static final long s16Key = Long.reverse(-4616309580073474519L);
	private static final int s17Index = (9437184 >>> 179 | 9437184 << -179) & ~0;
	private static final long s17Key = Long.reverse(-4616309580073474519L);
	private static final int s18Index = Integer.reverse(-939524096);
	private static final long s18Key = Long.reverse(-4616309580073474519L);
	private static final int countThreshold = (1048576 >>> 212 | 1048576 << -212) & ~0;
	private static final int s19IndexA = Integer.reverse(671088640);
	private static final int s19IndexB = -1 >>> 219 | -1 << -219;
	private static final long s19Key = Long.reverse(-4616309580073474519L);
	private static final int s20Index = 1409286144 >>> 186 | 1409286144 << ~186 + 1;
	private static final long s20Key = Long.reverse(-4616309580073474519L);
	private static final int s21Index = 176 >>> 99 | 176 << -99;
	private static final long s21Key = Long.reverse(-4616309580073474519L);
	private static final int s22Index = Integer.reverse(-402653184);
	private static final long s22Key = Long.reverse(-581084313949510103L);
	private static final long s22Mask = Long.reverse(5188146770730811392L);
	private static final int s23Index = (12288 >>> 201 | 12288 << ~201 + 1) & ~0;
	private static final long s23Key = Long.reverse(-4616309580073474519L);
	private static final int precisionDigits = (8 >>> 98 | 8 << -98) & ~0;
	private static final int s24Index = (25 >>> 32 | 25 << -32) & ~0;
	private static final long s24Key = Long.reverse(-4616309580073474519L);
	private static final int decryptedSize = (416 >>> 164 | 416 << -164) & ~0;
	private static final int encryptedSize = 52 >>> 129 | 52 << ~129 + 1;
	private static String[] decryptedCache = new String[decryptedSize];
	private static String[] encryptedStrings = new String[encryptedSize];

	private static long keySeed = -7753159700190201873L;

	static {
		initEncryptedStrings();
	}

	private static final class CallSiteLinkage {

		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);

		final Object value;

		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}

				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) result;
				if (!callSite.getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}

				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();

				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();

			LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) failure = new IllegalAccessError(exception.getMessage());
			if (exception instanceof NoSuchMethodException) failure = new NoSuchMethodError(exception.getMessage());
			if (exception instanceof NoSuchFieldException) failure = new NoSuchFieldError(exception.getMessage());
			failure.initCause(exception.getCause() == null ? exception : exception.getCause());

			return failure;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

	private static String decodeString0(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(0, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);

		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand7.class, "", MethodType.methodType(
						Object.class,
						new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class }
				)), null);
			} catch (ReflectiveOperationException failure) {
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(1, null, failure);
			}
		}

		return (MethodHandle) linkage.get();
	}

	private static String decodeString1(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(2, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString2(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(3, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString3(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(4, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString4(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(5, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString5(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(6, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString6(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(7, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString7(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(8, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString8(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(9, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString9(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(10, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString10(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(11, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString11(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(12, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString12(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(13, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString13(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(14, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString14(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(15, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString15(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(16, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString16(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(17, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString17(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(18, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString18(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(19, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString19(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(20, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString20(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(21, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString21(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(22, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString22(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(23, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString23(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(24, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString24(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(25, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String decodeString25(int index, long seed) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);

		if (linkage == null) {
			try {
				MethodType methodType = MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });

				linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType), null);
			} catch (LinkageError failure) {
				linkage = CallSiteLinkage.keep(26, null, failure);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
					.invokeExact(index, seed);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}
}
