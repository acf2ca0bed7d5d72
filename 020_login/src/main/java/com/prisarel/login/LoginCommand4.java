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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand4 extends BaseCommand {

	private static long seedA = 8368766068682535777L;

	private static long seedB = 6196953087261802496L;

	private static long desKeySeed;

	private static int reversedZero = Integer.reverse(0);

	private static int flagMaskA = -2147483648;

	private static int flagMaskB = -1;

	private static long seedC = 2460043357572445025L;

	private static int boolFlagA = 67108864;

	private static int boolFlagB = -2147483648;

	private static int emptyArrayLength = 0;

	private static int senderIndexL = 4;

	private static int arrayLengthM = 524288;

	private static int indexZero = 0;

	private static int maskO = 1073741824;

	private static int maskP = -1;

	private static long seedQ = 2460043357572445025L;

	private static int shiftR = 3072;

	private static long seedS = 8368766068682535777L;

	private static long seedT = 6196953087261802496L;

	private static int indexU = 4;

	private static int messageCountV = 0;

	private static int messageCountW = 0;

	private static float floatX;

	private static float floatY;

	private static int shiftZ = 2097152;

	private static long seedAa = 2460043357572445025L;

	private static int maskAb = 5242880;

	private static long seedAc = 8368766068682535777L;

	private static long seedAd = 6196953087261802496L;

	private static int indexAe = 0;

	private static int bitMaskAf = 1610612736;

	private static long seedAg = 8368766068682535777L;

	private static long seedAh = 6196953087261802496L;

	private static int indexAi = 0;

	private static int maskAj = -536870912;

	private static long seedAk = 8368766068682535777L;

	private static long seedAl = 6196953087261802496L;

	private static int maskAm = 1073741824;

	private static int shiftAn = 268435456;

	private static int maskAo = -1;

	private static long seedAp = 2460043357572445025L;

	private static int indexAq = 0;

	private static int maskAr = -1879048192;

	private static int maskAs = -1;

	private static long seedAt = 2460043357572445025L;

	private static int shiftAu = 335544320;

	private static long seedAv = 8368766068682535777L;

	private static long seedAw = 6196953087261802496L;

	private static int countAx = 11;

	private static int maskAy = -1;

	private static long seedAz = 2460043357572445025L;

	private static int indexBa = 0;

	private static int stringCountBb = 3;

	private static int encodedCountBc = 805306368;

	private static String[] decryptedStrings;

	private static String[] encodedStrings;

	// The real values are derived from the declared ones when the class loads.
	static {
		seedA = Long.reverse(seedA);
		seedB = Long.reverse(seedB);
		flagMaskA = Integer.reverse(flagMaskA);
		flagMaskB = flagMaskB >>> 35 | flagMaskB << -35;
		seedC = Long.reverse(seedC);
		boolFlagA = boolFlagA >>> 250 | boolFlagA << -250;
		boolFlagB = Integer.reverse(boolFlagB);
		emptyArrayLength = emptyArrayLength >>> 122 | emptyArrayLength << -122;
		senderIndexL = senderIndexL >>> 129 | senderIndexL << -129;
		arrayLengthM = arrayLengthM >>> 179 | arrayLengthM << -179;
		indexZero = Integer.reverse(indexZero);
		maskO = Integer.reverse(maskO);
		maskP = Integer.reverse(maskP);
		seedQ = Long.reverse(seedQ);
		shiftR = shiftR >>> 42 | shiftR << -42;
		seedS = Long.reverse(seedS);
		seedT = Long.reverse(seedT);
		indexU = indexU >>> 2 | indexU << -2;
		messageCountV = Integer.reverse(messageCountV);
		messageCountW = Integer.reverse(messageCountW);
		floatX = Float.intBitsToFloat(274464768 >>> 222 | 274464768 << -222);
		floatY = Float.intBitsToFloat(514 >>> 235 | 514 << -235);
		shiftZ = shiftZ >>> 115 | shiftZ << -115;
		seedAa = Long.reverse(seedAa);
		maskAb = maskAb >>> 148 | maskAb << -148;
		seedAc = Long.reverse(seedAc);
		seedAd = Long.reverse(seedAd);
		indexAe = Integer.reverse(indexAe);
		bitMaskAf = Integer.reverse(bitMaskAf);
		seedAg = Long.reverse(seedAg);
		seedAh = Long.reverse(seedAh);
		indexAi = Integer.reverse(indexAi);
		maskAj = Integer.reverse(maskAj);
		seedAk = Long.reverse(seedAk);
		seedAl = Long.reverse(seedAl);
		maskAm = Integer.reverse(maskAm);
		shiftAn = Integer.reverse(shiftAn);
		maskAo = maskAo >>> 177 | maskAo << -177;
		seedAp = Long.reverse(seedAp);
		indexAq = Integer.reverse(indexAq);
		maskAr = Integer.reverse(maskAr);
		maskAs = Integer.reverse(maskAs);
		seedAt = Long.reverse(seedAt);
		shiftAu = shiftAu >>> 153 | shiftAu << -153;
		seedAv = Long.reverse(seedAv);
		seedAw = Long.reverse(seedAw);
		countAx = countAx >>> 64 | countAx << -64;
		maskAy = maskAy >>> 187 | maskAy << -187;
		seedAz = Long.reverse(seedAz);
		indexBa = Integer.reverse(indexBa);
		stringCountBb = stringCountBb >>> 94 | stringCountBb << -94;
		encodedCountBc = Integer.reverse(encodedCountBc);
		decryptedStrings = new String[stringCountBb];
		encodedStrings = new String[encodedCountBc];
		initEncodedStrings();
	}

	@Override
	public void run(CommandSender2 sender, String[] args) {
		if (args.length != senderIndexL) {
			Object[] usageArgs = new Object[arrayLengthM];
			usageArgs[indexZero] = linkedString0(maskO & maskP, seedQ) + getName3() + linkedString1(shiftR, seedS ^ seedT);
			Messenger2.sendMessage(sender, MessageKey.COMMAND_USAGE, usageArgs);
			return;
		}
		Stopwatch stopwatch = new Stopwatch();
		String targetName = args[indexU];
		AccountManager2 accountValidator = plugin.getAccountManager();
		Account account = accountValidator.resolveTarget(sender, phase, args, targetName);
		if (account == null) {
			return;
		}
		synchronized (account.lock) {
			if (!account.isAvailable()) {
				Messenger2.sendMessage(sender, MessageKey.TARGET_UNAVAILABLE, new Object[messageCountV]);
				Messenger2.sendNotice(sender, NoticeType.FAILURE);
				return;
			}
			if (!accountValidator.process(account)) {
				Messenger2.sendMessage(sender, MessageKey.OPERATION_FAILED, new Object[messageCountW]);
				Messenger2.sendNotice(sender, NoticeType.FAILURE);
				return;
			}
			Messenger2.playSound(sender, NoticeType.SUCCESS, floatX, floatY);
			String targetNameFormatted = account.getName();
			Messenger2.sendFormatted(sender, linkedString2(shiftZ, seedAa) + targetNameFormatted + linkedString3(maskAb, seedAc ^ seedAd), new Object[indexAe]);
			Messenger2.sendFormatted(sender, linkedString4(bitMaskAf, seedAg ^ seedAh), new Object[indexAi]);
			Messenger2.sendFormatted(sender, linkedString5(maskAj, seedAk ^ seedAl) + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, maskAm) + linkedString6(shiftAn & maskAo, seedAp), new Object[indexAq]);
			Logger2.log(linkedString7(maskAr & maskAs, seedAt) + targetNameFormatted + linkedString8(shiftAu, seedAv ^ seedAw) + sender.getName() + linkedString9(countAx & maskAy, seedAz), new Object[indexBa]);
		}
	}

	private static void initEncodedStrings() {
		try {
			desKeySeed = -8733512967579253714L;
			long key = desKeySeed ^ 0x78d3a188cdbb11f2L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] baseKey = new byte[8];
			baseKey[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				baseKey[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(baseKey)), new IvParameterSpec(new byte[8]));
			// Only the first pass runs.
			int passCount = 1;
			for (int i = 0; i < passCount; i++) {
				switch (i) {
					case 0:
						encodedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
						encodedStrings[1] = StringDecoder7.B("", (byte) 20, 66);
						encodedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
						encodedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
						encodedStrings[4] = StringDecoder7.C("", (byte) 20, 67);
						encodedStrings[5] = StringDecoder7.A("", (byte) 20, 65);
						encodedStrings[6] = StringDecoder7.E("", (byte) 20, 69);
						encodedStrings[7] = StringDecoder7.C("", (byte) 20, 67);
						encodedStrings[8] = StringDecoder7.E("", (byte) 20, 69);
						encodedStrings[9] = StringDecoder7.D("", (byte) 20, 68);
						encodedStrings[10] = StringDecoder7.B("", (byte) 20, 66);
						encodedStrings[11] = StringDecoder7.A("", (byte) 20, 65);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
						encodedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
						encodedStrings[2] = StringDecoder7.D("", (byte) 20, 68);
						encodedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
						encodedStrings[4] = StringDecoder7.E("", (byte) 20, 69);
						encodedStrings[5] = StringDecoder7.F("", (byte) 20, 70);
						encodedStrings[6] = StringDecoder7.E("", (byte) 20, 69);
						encodedStrings[7] = StringDecoder7.B("", (byte) 20, 66);
						encodedStrings[8] = StringDecoder7.D("", (byte) 20, 68);
						encodedStrings[9] = StringDecoder7.E("", (byte) 20, 69);
						encodedStrings[10] = StringDecoder7.C("", (byte) 20, 67);
						encodedStrings[11] = StringDecoder7.D("", (byte) 20, 68);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	// Looked up by name from bootstrapSite; decrypts the string at the given index once and caches it.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long k = 0x6aL;
		k ^= seed;
		k ^= 0x78d3a188cdbb11f2L;
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67));
			}
			byte[] baseKey = new byte[8];
			baseKey[0] = (byte) (k >>> 56);
			for (int i = 1; i < 8; i++) {
				baseKey[i] = (byte) (k << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(baseKey)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			MethodHandle bootstrapTarget = lookup.findStatic(LoginCommand4.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 15, 65), LoginCommand4.class.getClassLoader()));
			return new MutableCallSite(bootstrapTarget.asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("", (byte) 15, 66) + name + StringDecoder7.B("", (byte) 15, 66) + type.toString(), e);
		}
	}

	public LoginCommand4(PluginHost plugin) {
		super(plugin, linkedString10(reversedZero, seedA ^ seedB), linkedString11(flagMaskA & flagMaskB, seedC),
				boolFlagA != 0, boolFlagB != 0, new String[emptyArrayLength]);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static String linkedString0(int index, long key) {
		CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(0);
		if (linkage0 == null) {
			try {
				linkage0 = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage0 = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage1 = CallSiteLinkage.cells.get(1);
		if (linkage1 == null) {
			try {
				linkage1 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linkage1 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linkage1 = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linkage1.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameterType2 = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameterType2);
	}

	private static MethodType decryptType() {
		Class<?>[] parameterType1 = {int.class, long.class};
		return MethodType.methodType(String.class, parameterType1);
	}

	private static String linkedString1(int index, long key) {
		CallSiteLinkage linkage2 = CallSiteLinkage.cells.get(2);
		if (linkage2 == null) {
			try {
				linkage2 = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage2 = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage2.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString2(int index, long key) {
		CallSiteLinkage linkage3 = CallSiteLinkage.cells.get(3);
		if (linkage3 == null) {
			try {
				linkage3 = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage3 = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage3.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString3(int index, long key) {
		CallSiteLinkage linkage4 = CallSiteLinkage.cells.get(4);
		if (linkage4 == null) {
			try {
				linkage4 = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage4 = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage4.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString4(int index, long key) {
		CallSiteLinkage linkage5 = CallSiteLinkage.cells.get(5);
		if (linkage5 == null) {
			try {
				linkage5 = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage5 = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage5.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString5(int index, long key) {
		CallSiteLinkage linkage6 = CallSiteLinkage.cells.get(6);
		if (linkage6 == null) {
			try {
				linkage6 = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage6 = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage6.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString6(int index, long key) {
		CallSiteLinkage linkage7 = CallSiteLinkage.cells.get(7);
		if (linkage7 == null) {
			try {
				linkage7 = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage7 = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage7.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString7(int index, long key) {
		CallSiteLinkage linkage8 = CallSiteLinkage.cells.get(8);
		if (linkage8 == null) {
			try {
				linkage8 = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage8 = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage8.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString8(int index, long key) {
		CallSiteLinkage linkage9 = CallSiteLinkage.cells.get(9);
		if (linkage9 == null) {
			try {
				linkage9 = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage9 = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage9.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString9(int index, long key) {
		CallSiteLinkage linkage10 = CallSiteLinkage.cells.get(10);
		if (linkage10 == null) {
			try {
				linkage10 = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage10 = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage10.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString10(int index, long key) {
		CallSiteLinkage linkage11 = CallSiteLinkage.cells.get(11);
		if (linkage11 == null) {
			try {
				linkage11 = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage11 = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage11.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static String linkedString11(int index, long key) {
		CallSiteLinkage linkage12 = CallSiteLinkage.cells.get(12);
		if (linkage12 == null) {
			try {
				linkage12 = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linkage12 = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage12.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	// Caches each lazily linked call site or the error its linking raised.
	private static final class CallSiteLinkage {

		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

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
			if (error == null) {
				return value;
			}
			throw error;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object callSite = bootstrap.invokeWithArguments(args);
				if (!(callSite instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return callSite;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError)
				return (LinkageError) error.getCause();
			LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException)
				mapped = new IllegalAccessError(error.getMessage());

			if (error instanceof NoSuchMethodException)
				mapped = new NoSuchMethodError(error.getMessage());

			if (error instanceof NoSuchFieldException)
				mapped = new NoSuchFieldError(error.getMessage());

			mapped.initCause(error.getCause() == null ? error : error.getCause());
			return mapped;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
