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

public class MethodHook {

	private static int defaultPriority = 0 >>> 181 | 0 << ~181 + 1;

	private static int defaultLimit;

	private static int defaultDepth;

	private static int site0Index;

	private static int site0Mask;

	private static long site0Key;

	private static int site1Index;

	private static long site1Key;

	private static long site1KeyMask;

	private static int enabledBits;

	private static int disabledBits;

	private static int site2Index;

	private static long site2Key;

	private static long site2KeyMask;

	private static int site3Index;

	private static long site3Key;

	private static long site3KeyMask;

	private static int site4Index;

	private static long site4Key;

	private static long site4KeyMask;

	private static int site5Index;

	private static long site5Key;

	private static long site5KeyMask;

	private static int site6Index;

	private static long site6Key;

	private static long site6KeyMask;

	private static int site7Index;

	private static int site7Mask;

	private static long site7Key;

	private static int site8Index;

	private static long site8Key;

	private static long site8KeyMask;

	private static int site9Index;

	private static long site9Key;

	private static int site10Index;

	private static long site10Key;

	private static long site10KeyMask;

	private static int site11Index;

	private static long site11Key;

	private static long site11KeyMask;

	private static int site12Index;

	private static int site12Mask;

	private static long site12Key;

	private static int site13Index;

	private static long site13Key;

	private static int site14Index;

	private static long site14Key;

	private static int site15Index;

	private static long site15Key;

	private static long site15KeyMask;

	private static int site16Index;

	private static long site16Key;

	private static long site16KeyMask;

	private static int site17Index;

	private static long site17Key;

	private static int site18Index;

	private static int site18Mask;

	private static long site18Key;

	private static int site19Index;

	private static long site19Key;

	private static int decodedCount;

	private static int encodedCount;

	private static long stringKey;

	private static String[] decodedStrings;

	private static String[] encodedStrings;

	private String nameTemplate;

	private String valueTemplate;

	private int priority = defaultPriority;

	private int limit;

	private int depth;

	static {
		defaultLimit = -536870911 >>> 156 | -536870911 << -156;
		defaultDepth = (24 >>> 226 | 24 << ~226 + 1) & ~0;
		site0Index = (0 >>> 218 | 0 << -218) & ~0;
		site0Mask = (-1 >>> 131 | -1 << ~131 + 1) & ~0;
		site0Key = Long.reverse(3250179475592009575L);
		site1Index = (16777216 >>> 88 | 16777216 << ~88 + 1) & ~0;
		site1Key = Long.reverse(3538409851743721319L);
		site1KeyMask = Long.reverse(2017612633061982208L);
		enabledBits = (1024 >>> 202 | 1024 << -202) & ~0;
		disabledBits = Integer.reverse(0);
		site2Index = Integer.reverse(1073741824);
		site2Key = Long.reverse(3538409851743721319L);
		site2KeyMask = Long.reverse(2017612633061982208L);
		site3Index = Integer.reverse(-1073741824);
		site3Key = Long.reverse(3538409851743721319L);
		site3KeyMask = Long.reverse(2017612633061982208L);
		site4Index = Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << ~221 + 1;
		site4Key = Long.reverse(3538409851743721319L);
		site4KeyMask = Long.reverse(2017612633061982208L);
		site5Index = (10485760 >>> 181 | 10485760 << -181) & ~0;
		site5Key = Long.reverse(3538409851743721319L);
		site5KeyMask = Long.reverse(2017612633061982208L);
		site6Index = (6 >>> 32 | 6 << -32) & ~0;
		site6Key = Long.reverse(3538409851743721319L);
		site6KeyMask = Long.reverse(2017612633061982208L);
		site7Index = (3584 >>> 9 | 3584 << -9) & ~0;
		site7Mask = Integer.reverse(-1);
		site7Key = Long.reverse(3250179475592009575L);
		site8Index = 67108864 >>> 151 | 67108864 << -151;
		site8Key = Long.reverse(3538409851743721319L);
		site8KeyMask = Long.reverse(2017612633061982208L);
		site9Index = Integer.reverse(-1879048192);
		site9Key = Long.reverse(3250179475592009575L);
		site10Index = Integer.reverse(1342177280);
		site10Key = Long.reverse(3538409851743721319L);
		site10KeyMask = Long.reverse(2017612633061982208L);
		site11Index = Integer.reverse(-805306368);
		site11Key = Long.reverse(3538409851743721319L);
		site11KeyMask = Long.reverse(2017612633061982208L);
		site12Index = Integer.reverse(805306368);
		site12Mask = Integer.reverse(-1);
		site12Key = Long.reverse(3250179475592009575L);
		site13Index = (425984 >>> 175 | 425984 << -175) & ~0;
		site13Key = Long.reverse(3250179475592009575L);
		site14Index = Integer.reverse(1879048192);
		site14Key = Long.reverse(3250179475592009575L);
		site15Index = 1920 >>> 7 | 1920 << -7;
		site15Key = Long.reverse(3538409851743721319L);
		site15KeyMask = Long.reverse(2017612633061982208L);
		site16Index = 33554432 >>> 149 | 33554432 << ~149 + 1;
		site16Key = Long.reverse(3538409851743721319L);
		site16KeyMask = Long.reverse(2017612633061982208L);
		site17Index = Integer.reverse(-2013265920);
		site17Key = Long.reverse(3250179475592009575L);
		site18Index = Integer.reverse(1207959552);
		site18Mask = (-1 >>> 53 | -1 << -53) & ~0;
		site18Key = Long.reverse(3250179475592009575L);
		site19Index = (1610612738 >>> 93 | 1610612738 << -93) & ~0;
		site19Key = Long.reverse(3250179475592009575L);
		decodedCount = Integer.reverse(671088640);
		encodedCount = Integer.reverse(671088640);
		decodedStrings = new String[decodedCount];
		encodedStrings = new String[encodedCount];
		initEncodedStrings();
	}

	// Decrypts and caches the string at the given index; the call-site bootstrap resolves this method by name.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long derivedKey = key ^ 0x38L ^ 0x54143ae79d2f6fa7L;
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 27, 67));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (derivedKey >>> 56);
			for (int position = 1; position < 8; position++) {
				keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	public void fire(TargetServer server, Object... callstackElements) {
		if (nameTemplate == null || valueTemplate == null || limit <= 0) {
			return;
		}
		if (server != null && SqlTableNames.instance.isEnabled()) {
			String serverName = server.getName();
			server.updateStatus(
					ComponentBuilder.format(nameTemplate.replace(stringSite0(site0Index & site0Mask, site0Key), serverName), callstackElements),
					ComponentBuilder.format(valueTemplate.replace(stringSite1(site1Index, site1Key ^ site1KeyMask), serverName), callstackElements),
					priority, limit, depth
			);
		}
	}

	public boolean isEnabled() {
		return nameTemplate != null && valueTemplate != null
				? (enabledBits & 1) != 0
				: (disabledBits & 1) != 0;
	}

	public MethodHook() {
		limit = defaultLimit;
		depth = defaultDepth;
	}

	public static MethodHook parseSpec(String baseKey, ConfigSource configFile) {
		if (!configFile.contains(baseKey + stringSite2(site2Index, site2Key ^ site2KeyMask))
				|| !configFile.contains(baseKey + stringSite3(site3Index, site3Key ^ site3KeyMask))) {
			return Notice.emptyHook;
		}
		MethodHook hook = new MethodHook();
		hook.nameTemplate = EntryNormalizer.normalize(configFile.getString(baseKey + stringSite4(site4Index, site4Key ^ site4KeyMask), stringSite5(site5Index, site5Key ^ site5KeyMask)));
		hook.valueTemplate = EntryNormalizer.normalize(configFile.getString(baseKey + stringSite6(site6Index, site6Key ^ site6KeyMask), stringSite7(site7Index & site7Mask, site7Key)));
		if (configFile.contains(baseKey + stringSite8(site8Index, site8Key ^ site8KeyMask))) {
			hook.priority = configFile.getInt(baseKey + stringSite9(site9Index, site9Key));
		}
		if (configFile.contains(baseKey + stringSite10(site10Index, site10Key ^ site10KeyMask))) {
			hook.limit = configFile.getInt(baseKey + stringSite11(site11Index, site11Key ^ site11KeyMask));
		}
		if (configFile.contains(baseKey + stringSite12(site12Index & site12Mask, site12Key))) {
			hook.depth = configFile.getInt(baseKey + stringSite13(site13Index, site13Key));
		}
		return hook;
	}

	private static void initEncodedStrings() {
		try {
			stringKey = -1807430734387914612L;
			long k0 = stringKey ^ 0x54143AE79D2F6FA7L;
			Cipher localCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] arrayOfByte = new byte[8];
			arrayOfByte[0] = ((byte) (int) (k0 >>> 56));
			for (int j = 1; j < 8; j++) {
				arrayOfByte[j] = ((byte) (int) (k0 << j * 8 >>> 56));
			}
			localCipher.init(2, localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
			int passes = 1;
			for (int pass = 0; pass < passes; pass++) {
				switch (pass) {
				case 0:
					encodedStrings[0] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[1] = StringDecoder7.D("", (byte) 86, 68);
					encodedStrings[2] = StringDecoder7.E("", (byte) 86, 69);
					encodedStrings[3] = StringDecoder7.F("", (byte) 86, 70);
					encodedStrings[4] = StringDecoder7.C("", (byte) 86, 67);
					encodedStrings[5] = StringDecoder7.D("", (byte) 86, 68);
					encodedStrings[6] = StringDecoder7.C("", (byte) 86, 67);
					encodedStrings[7] = StringDecoder7.F("", (byte) 86, 70);
					encodedStrings[8] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[9] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[10] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[11] = StringDecoder7.E("", (byte) 86, 69);
					encodedStrings[12] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[13] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[14] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[15] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[16] = StringDecoder7.D("", (byte) 86, 68);
					encodedStrings[17] = StringDecoder7.C("", (byte) 86, 67);
					encodedStrings[18] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[19] = StringDecoder7.C("", (byte) 86, 67);
					break;
				case 1:
					encodedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
					encodedStrings[1] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[2] = StringDecoder7.C("", (byte) 86, 67);
					encodedStrings[3] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[4] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[5] = StringDecoder7.D("", (byte) 86, 68);
					encodedStrings[6] = StringDecoder7.E("", (byte) 86, 69);
					encodedStrings[7] = StringDecoder7.F("", (byte) 86, 70);
					encodedStrings[8] = StringDecoder7.D("", (byte) 86, 68);
					encodedStrings[9] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[10] = StringDecoder7.C("", (byte) 86, 67);
					encodedStrings[11] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[12] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[13] = StringDecoder7.A("", (byte) 86, 65);
					encodedStrings[14] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[15] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[16] = StringDecoder7.B("", (byte) 86, 66);
					encodedStrings[17] = StringDecoder7.C("", (byte) 86, 67);
					encodedStrings[18] = StringDecoder7.C("", (byte) 86, 67);
					encodedStrings[19] = StringDecoder7.F("", (byte) 86, 70);
					break;
				case 2:
					encodedStrings[0] = StringDecoder7.F("", (byte) 86, 70);
					break;
				case 4:
					encodedStrings[0] = StringDecoder7.B("", (byte) 86, 66);
					break;
				default:
					break;
				}
			}
		} catch (Throwable $e) {
			throw rethrow($e);
		}
	}

	@Override
	@Generated
	public String toString() {
		return stringSite14(site14Index, site14Key) + nameTemplate
				+ stringSite15(site15Index, site15Key ^ site15KeyMask) + valueTemplate
				+ stringSite16(site16Index, site16Key ^ site16KeyMask) + priority
				+ stringSite17(site17Index, site17Key) + limit
				+ stringSite18(site18Index & site18Mask, site18Key) + depth
				+ stringSite19(site19Index, site19Key);
	}

	// Bootstrap for the string call sites: links each site to the decrypting method.
	@SuppressWarnings("unused")
	private static Object $INIT_CALLSITES(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
		try {
			return new MutableCallSite(paramLookup.findStatic(MethodHook.class,
					new String(new byte[] { 97 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 94, 68),
							MethodHook.class.getClassLoader()))
					.asType(paramMethodType));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.C("", (byte) 94, 67) + paramString
					+ StringDecoder7.A("", (byte) 94, 65) + paramMethodType.toString(), e);
		}
	}

	@SuppressWarnings({ "unchecked" })
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static String stringSite0(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(0)) == null) {
			try {
				result = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(0, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(1)) == null) {
			try {
				result = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MethodHook.class, "", type()), null);
			} catch (ReflectiveOperationException referenceError) {
				result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(referenceError));
			} catch (LinkageError referenceError) {
				result = CallSiteLinkage.keep(1, null, referenceError);
			}
		}
		return (MethodHandle) result.get();
	}

	private static MethodType type() {
		MethodType result;
		try {
			result = MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
		} catch (LinkageError typeError) {
			throw typeError;
		}
		return result;
	}

	private static MethodType siteType() {
		MethodType result;
		try {
			result = MethodType.methodType(String.class, new Class[] { int.class, long.class });
		} catch (LinkageError typeError) {
			throw typeError;
		}
		return result;
	}

	private static String stringSite1(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(2)) == null) {
			try {
				result = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(2, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite2(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(3)) == null) {
			try {
				result = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(3, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite3(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(4)) == null) {
			try {
				result = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(4, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite4(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(5)) == null) {
			try {
				result = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(5, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite5(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(6)) == null) {
			try {
				result = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(6, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite6(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(7)) == null) {
			try {
				result = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(7, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite7(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(8)) == null) {
			try {
				result = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(8, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite8(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(9)) == null) {
			try {
				result = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(9, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite9(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(10)) == null) {
			try {
				result = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(10, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite10(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(11)) == null) {
			try {
				result = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(11, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite11(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(12)) == null) {
			try {
				result = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(12, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite12(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(13)) == null) {
			try {
				result = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(13, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite13(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(14)) == null) {
			try {
				result = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(14, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite14(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(15)) == null) {
			try {
				result = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(15, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite15(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(16)) == null) {
			try {
				result = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(16, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite16(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(17)) == null) {
			try {
				result = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(17, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite17(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(18)) == null) {
			try {
				result = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(18, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite18(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(19)) == null) {
			try {
				result = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(19, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String stringSite19(int arg0, long arg1) {
		CallSiteLinkage result;
		if ((result = CallSiteLinkage.cells.get(20)) == null) {
			try {
				result = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError callSiteError) {
				result = CallSiteLinkage.keep(20, null, callSiteError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}
	
	private static final class CallSiteLinkage {
	
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(21);
	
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
	
		/**
		 * Invokes the bootstrap method and checks that it yields a call site of the requested type.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
	
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
	
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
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
	
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
