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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ActionMessageHandler implements PluginSpec,
BaseMessageHandler {
	private static int falseResult;

	private static long keySeed;

	private static long firstSiteKey;

	private static int actionCount;

	private static long secondSiteKey;

	private final PluginContext2 taskKey;

	private static int secondSiteIndex;

	private static String[] cache;

	private static int cacheSize;

	private static int argumentCount;

	private static int actionIndex;

	private static int requiredMode = Integer.reverse(-1879048192);

	private static int encryptedCount;

	private static int trueResult = (1073741824 >>> 126 | 1073741824 << ~126 + 1) & ~0;

	private static long firstSiteMask;

	private static String[] encrypted;

	private static int firstSiteIndex;

	static {
		falseResult = (0 >>> 59 | 0 << ~59 + 1) & ~0;
		argumentCount = 0 >>> 10 | 0 << -10;
		actionCount = 32768 >>> 47 | 32768 << -47;
		actionIndex = Integer.reverse(0);
		firstSiteIndex = Integer.reverse(0);
		firstSiteKey = Long.reverse(-286782491858034342L);
		firstSiteMask = Long.reverse(-5044031582654955520L);
		secondSiteIndex = Integer.reverse(Integer.MIN_VALUE);
		secondSiteKey = Long.reverse(5045479466948632922L);
		cacheSize = Integer.reverse(1073741824);
		encryptedCount = 32 >>> 132 | 32 << ~132 + 1;
		cache = new String[cacheSize];
		encrypted = new String[encryptedCount];
		initStrings();
	}

	private static void initStrings() {
		try {
			Cipher evpcipher;
			SecretKeyFactory evpsecret;

			keySeed = 6522338898723774527L;

			long key = keySeed ^ 0x46EC8FAD912E272EL;

			evpcipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (12 + 57),
					(byte) (65 + 18), 47, (byte) (3 + 64), (byte) (13 + 53), (byte) (19 + 48), (byte) (8 + 39),
					(byte) (20 + 60), (byte) (61 + 14), 67, (byte) (24 + 59), (byte) (44 + 9), (byte) (55 + 25),
					(byte) (5 + 92), (byte) (68 + 32), (byte) (74 + 26), (byte) (53 + 52), (byte) (29 + 81),
					(byte) (88 + 15)},StandardCharsets.UTF_8));
			evpsecret = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (5 + 78)},StandardCharsets.UTF_8));

			byte[] bytes = new byte[8];
			bytes[0] = (byte) (key >>> 56);

			for (int i = 1; i < 8; i++) {
				bytes[i] = (byte) (key << i * 8 >>> 56);
			}

			evpcipher.init(Cipher.DECRYPT_MODE, evpsecret.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

			int countsS = 1;

			for (int n = 0; n < countsS; n++) {
				switch (n) {
				case 0: {
					encrypted[0] = StringDecoder7.C("\u04f8\u04f6\u052f\u050c\u04f5\u04f9\u050c\u053f\u051b\u0519\u04fb\u0511\u0542\u0533\u0523\u0513\u0503\u0544\u0529\u0546\u0527\u054c\u0513\u0514",(byte) 89,67);
					encrypted[1] = StringDecoder7.B("\u017f\u0163\u0183\u0183\u019f\u0178\u018a\u0192\u0186\u0169\u017c\u01b6\u0187\u018e\u0192\u016f\u01ae\u0192\u01a9\u0192\u0192\u01b6\u01b1\u01ba\u0178\u0193\u01c1\u0192\u01b3\u01c7\u01bc\u0192\u0195\u01a6\u0196\u01a2\u01bb\u01a2\u019f\u01c7\u01cb\u01a5\u0193\u018b\u01ca\u01ae\u01c5\u0193\u01a5\u01aa\u01d0\u01b5\u0198\u019a\u01bf\u01b0\u01c1\u01cc\u01b2\u01d8\u01a2\u01db\u01b4\u01d9\u01b4\u01e0\u01c7\u01bd\u01d7\u01ed\u01c8\u01ae\u01e7\u01c9\u01c0\u01b9",(byte) 89,66);
					break;
				}

				case 1: {
					encrypted[0] = StringDecoder7.D("\u04f8\u04f6\u052f\u050c\u04f5\u04f9\u050c\u053f\u051b\u0519\u04fb\u04f6\u0525\u0536\u0539\u053f\u0540\u0537\u0536\u0527\u0535\u054c\u0513\u0514",(byte) 89,68);
					encrypted[1] = StringDecoder7.D("\u050e\u04f2\u0512\u0512\u052e\u0507\u0519\u0521\u0515\u04f8\u050b\u0545\u0516\u051d\u0521\u04fe\u053d\u0521\u0538\u0521\u0521\u0545\u0540\u0549\u0507\u0522\u0550\u0521\u0542\u0556\u054b\u0521\u0524\u0535\u0525\u0531\u054a\u0531\u052e\u0556\u055a\u0534\u0522\u051a\u0559\u053d\u0554\u0522\u0534\u0539\u055f\u0544\u0527\u0529\u054e\u053f\u0550\u055b\u0541\u0567\u0531\u056a\u0543\u0568\u0539\u0537\u0551\u0534\u0566\u0539\u053d\u0539\u054f\u0551\u055b\u0548",(byte) 89,68);
					break;
				}

				case 2: {
					encrypted[0] = StringDecoder7.A("\u018b\u018c\u017c\u0176\u0189\u01a7\u019a\u01b0\u019b\u01a2\u0188\u01ad\u018d\u0198\u0199\u0197\u0173\u01a3\u018d\u016f\u01b5\u0187\u0184\u0185",(byte) 89,65);
					break;
				}

				case 4: {
					encrypted[0] = StringDecoder7.D("\u0512\u0512\u0530\u0528\u0506\u0512\u04fd\u04f6\u0521\u0514\u0500\u0522\u053c\u0539\u0528\u0517\u0536\u0545\u0507\u053d\u051c\u054b\u054f\u050b\u0527\u051c\u053b\u0549\u0525\u0548\u0532\u052f",(byte) 89,68);
					break;
				}

				default: {
					break;
				}
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Decrypts the string stored at the given index and caches the result.
	 */
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long derivedKey = key ^ 0x5D ^ 0x46EC8FAD912E272EL;

		if (cache[index] == null) {
			Cipher cipher;
			SecretKeyFactory secret;
			try {
				cipher = Cipher
						.getInstance(new String(new byte[]{68, (byte) (21 + 48), (byte) (63 + 20),
								(byte) (38 + 9), (byte) (28 + 39), (byte) (54 + 12), (byte) (6 + 61), (byte) (37 + 10),
								(byte) (60 + 20), (byte) (8 + 67), (byte) (56 + 11), (byte) (36 + 47), (byte) (22 + 31),
								(byte) (24 + 56), (byte) (34 + 63), (byte) (94 + 6), 100, (byte) (90 + 15), (byte) (98 + 12),
								(byte) (65 + 38)},StandardCharsets.UTF_8));
				secret = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (64 + 4), 69, 83},StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0437\u045e\u043c\u0457\u0460\u0453\u0462\u042f\u0442\u0443",(byte) 2,65));
			}

			byte[] bytes = new byte[8];
			bytes[0] = (byte) (derivedKey >>> 56);
			for (int idx = 1; idx < 8; idx++) {
				bytes[idx] = (byte) (derivedKey << idx * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, secret.generateSecret(new DESKeySpec(bytes)),
					new IvParameterSpec(new byte[8]));

			cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),StandardCharsets.UTF_8);
		}

		return cache[index];
	}

	@Override
	public ActionMessage[] handle(final PluginContext ClassNameInfoAlt,
			final AuthPlayer LoginPlayerEntry, final ServerSession ConfigStore,
			final CommandMessenger ActionRunner) {
		Messages.forEachLine(LoginPlayerEntry, ActionState.PROMPT,
				text -> {
					if (text.contains(decodeSiteA(firstSiteIndex, firstSiteKey ^ firstSiteMask))) {
						ActionRunner.sendWithAction(text, decodeSiteB(secondSiteIndex, secondSiteKey));
					} else {
						ActionRunner.send(text);
					}
				},
				new Object[argumentCount]);

		AuthAction[] actions = new AuthAction[actionCount];
		actions[actionIndex] = AuthAction.DEFAULT;

		return ActionMessage.lookupAll(LoginPlayerEntry, actions);
	}

	@Override
	public boolean shouldHandle(PluginContext ClassNameInfoAlt,
			AuthPlayer LoginPlayerEntry, ServerSession ConfigStore) {

		if (ClassNameInfoAlt.getSettings().getMode() == requiredMode
				&& ClassNameInfoAlt.getFeatures().isEnabled()) {
			if (getSessionState(ConfigStore)
					.isActive()) {
				return (trueResult & 1) != 0;
			}
		}
		return (falseResult & 1) != 0;
	}

	@Generated
	public ActionMessageHandler(PluginContext2 obj) {
		this.taskKey = obj;
	}

	@Override
	@Generated
	public PluginContext2 getTaskKey() {
		return this.taskKey;
	}

	/**
	 * Bootstrap that links a call site to the string decryptor {@code a(int, long)}.
	 */
	private static Object c(final MethodHandles.Lookup lookup, final String t, final MethodType mt) {
		try {
			return new MutableCallSite(
					lookup.findStatic(
							ActionMessageHandler.class,
							new String(new byte[] { 97 },StandardCharsets.UTF_8),
							MethodType.fromMethodDescriptorString(
									StringDecoder7.C("\u049d\u04bf\u04c1\u04a1\u04c5\u04e4\u04dc\u04f2\u04de\u04ad\u04eb\u04e1\u04ef\u04e9\u04b2\u04d7\u04f9\u04f8\u04f0\u04f6\u04f0\u04c5",(byte) 64,67),
									ActionMessageHandler.class.getClassLoader()))
					.asType(mt));
		} catch (final Exception e) {
			throw new RuntimeException(
					StringDecoder7.D("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u0829\u0850\u082e\u0849\u0852\u0845\u0854\u0821\u0834\u0835\u04ca",(byte) 64, 68) + t + StringDecoder7.D("\u04af",(byte) 64, 68) + mt.toString(), e);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	private static String decodeSiteA(int siteIndex, long key) {
		CallSiteLinker linker = CallSiteLinker.cells.get(0);

		if (linker == null) {
			try {
				Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType());
				linker = CallSiteLinker.keep(0, site, null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(0, null, e);
			}
		}

		try {
			CallSite cs = (CallSite) linker.get();
			MethodHandle target = cs.getTarget();
			String result = (String) target.invokeExact(siteIndex, key);

			return result;
		} catch (Throwable trw) {
			throw CallSiteLinker.pass(trw);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinker linker = CallSiteLinker.cells.get(1);

		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(1,
						MethodHandles.lookup().findStatic(ActionMessageHandler.class, "c", bootstrapType()),
						null);
			} catch (ReflectiveOperationException e) {
				linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(1, null, e);
			}
		}

		return (MethodHandle) linker.get();
	}

	private static MethodType bootstrapType() {
		final Class<?>[] a = { MethodHandles.Lookup.class, String.class, MethodType.class};
		final MethodType mt = MethodType.methodType(Object.class, a);
		return mt;
	}

	private static MethodType siteType() {
		final Class<?>[] a = { int.class, long.class };

		final MethodType mt = MethodType.methodType(String.class, a);
		return mt;
	}

	private static String decodeSiteB(int siteIndex, long key) {
		CallSiteLinker linker = CallSiteLinker.cells.get(2);

		if (linker == null) {
			try {
				Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType());
				linker = CallSiteLinker.keep(2, site, null);
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(2, null, e);
			}
		}

		try {
			CallSite cs = (CallSite) linker.get();
			MethodHandle target = cs.getTarget();
			String result = (String) target.invokeExact(siteIndex, key);

			return result;
		} catch (Throwable trw) {
			throw CallSiteLinker.pass(trw);
		}
	}

	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return CallSiteLinker.cells.get(cell);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() >= 2
						&& bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				} else {
					throw new BootstrapMethodError();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
				IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
				if (thrown instanceof IllegalAccessException) {
					error = new IllegalAccessError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(thrown.getMessage());
				}

				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return error;
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
