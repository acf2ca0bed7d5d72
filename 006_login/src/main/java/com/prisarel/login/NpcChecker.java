/*
 * Answers whether a Bukkit entity is a Citizens NPC, and turns the Citizens check off for this
 * instance after the first failure. When that happens, it logs a message that is decrypted on
 * demand and built from one Base64 entry filled in during static initialisation. The message is
 * fetched through siteCall, which links a MutableCallSite to the static decrypter a and caches
 * that link in Linkage cells. siteCall also caches the bootstrap handle for c, or any linkage
 * error, so later calls reuse the first result. When Citizens is unavailable or fails, isNpc
 * returns false.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcChecker {

/**
 * Reversing the bits of Integer.MIN_VALUE gives 1, so citizensAvailable starts true.
 */
private static int enabledMarker = Integer.reverse(Integer.MIN_VALUE);
/**
 * Both shifted operands are zero, so this is 0; assigning disabledMarker != 0 later yields false.
 */
private static int disabledMarker = 0 >>> 18 | 0 << ~18 + 1;
/**
 * Evaluates to 0, the only valid index into the one-entry string arrays.
 */
private static int callSiteIndex = Integer.reverse(0);
/**
 * XORed with saltB at the call in isNpc to form the key passed to a.
 */
private static long saltA = Long.reverse(2935928081596845433L);
private static long saltB = Long.reverse(4035225266123964416L);
/**
 * Evaluates to 0, so isNpc's fallback result is false.
 */
private static int defaultResult = Integer.reverse(0);
/**
 * Evaluates to 1, giving decodedStrings one slot.
 */
private static int decodedCount = Integer.reverse(Integer.MIN_VALUE);
/**
 * 8192 is 2^13 and 237 mod 32 is 13, so the right shift gives 1; the left shift by -237 moves 19
 * places, giving 2^32, which wraps to 0 in an int. The OR is therefore 1.
 */
private static int encodedCount = (8192 >>> 237 | 8192 << -237) & ~0;
private static String[] decodedStrings = new String[decodedCount];
private static String[] encodedStrings = new String[encodedCount];
/**
 * Assigned once in initEncodedStrings and not read elsewhere in this class.
 */
private static long seedKey;
/**
 * Per-instance flag, so disabling Citizens in one NpcChecker leaves other instances unaffected.
 */
private boolean citizensAvailable = enabledMarker != 0;

static {
// Fills encodedStrings before any call to a; any failure is rethrown during class initialisation.
initEncodedStrings();
}

// Decrypts the string at the given index on first use and caches it
private static String a(int strIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
// The caller's key is mixed with two fixed constants, so a only yields readable text for the
// matching caller key.
long decodeKey = key ^ 0x1cL ^ 0x92a41483ed40a0adL;
// Decrypts only on the first request for an index; later calls return the cached String.
if(decodedStrings[strIndex] == null) {
Cipher cipher;
SecretKeyFactory keyFactory;
try {
cipher = Cipher.getInstance(new String(new byte[] {(byte)(6 + 62),(byte)(24 + 45),(byte)(57 + 26),(byte)(22 + 25),(byte)(64 + 3),(byte)(44 + 22),(byte)(4 + 63),(byte)(13 + 34),(byte)(31 + 49),(byte)(64 + 11),(byte)(9 + 58),(byte)(71 + 12),(byte)(13 + 40),(byte)(40 + 40),(byte)(38 + 59),(byte)(66 + 34),100,(byte)(2 + 103),(byte)(9 + 101),103}, StandardCharsets.UTF_8));
keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68,69,(byte)(53 + 30)}, StandardCharsets.UTF_8));
} catch(Exception ex) {
// Turns failure to obtain the cipher or key factory into an unchecked exception with a decrypted
// message.
throw new RuntimeException(StringDecoder7.A("\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04b5\u04cb\u04c0\u04b5\u04d5\u04ce\u04ad\u04c4\u04a8",
(byte)62, 65));
}
// Splits the 64-bit key into eight bytes, most significant first. For example, buf[1] takes bits
// 55..48, because shifting left by 8 and then right by 56 leaves just that byte.
byte[] buf = new byte[8];
buf[0] = (byte) (decodeKey >>> 56);
for(int k = 1; k < buf.length; k++)
buf[k] = (byte) (decodeKey << k*8 >>> 56);
// Mode 2 is Cipher.DECRYPT_MODE; the key comes from DESKeySpec over the eight bytes.
cipher.init(2, keyFactory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
// Base64-decodes the stored entry, decrypts it, reads the result as UTF-8, and caches it.
decodedStrings[strIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[strIndex])), StandardCharsets.UTF_8);
}
return decodedStrings[strIndex];
}

// Bootstrap that links a call site to the string decryption method "a"
private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
try {
// Finds the static method a and adapts it with asType to the type the caller requested. A mismatch
// in the type descriptor makes findStatic fail.
return new MutableCallSite(lookup.findStatic(NpcChecker.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0517\u0539\u053b\u051b\u053f\u055e\u0556\u056c\u0558\u0527\u0565\u055b\u0569\u0563\u052c\u0551\u0573\u0572\u056a\u0570\u056a\u053f",
(byte)51, 69), NpcChecker.class.getClassLoader())).asType(type));
} catch(Exception ex) {
// The thrown message includes the requested name and type, to help locate the failing link.
throw new RuntimeException(StringDecoder7.A("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u049f\u04b5\u04aa\u049f\u04bf\u04b8\u0497\u04ae\u0492\u0139",
(byte)51, 65) + name + StringDecoder7.D("\u0488", (byte)51, 68)
+ type.toString(), ex);
}
}

private static void initEncodedStrings() {
try {
seedKey = -7011764118822486764L;
// Derives this key from seedKey with the same constant XOR that a uses.
long decodeKey = seedKey ^ 0x92a41483ed40a0adL;
Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte)(6 + 62),(byte)(24 + 45),(byte)(57 + 26),(byte)(22 + 25),(byte)(64 + 3),(byte)(44 + 22),(byte)(4 + 63),(byte)(13 + 34),(byte)(31 + 49),(byte)(64 + 11),(byte)(9 + 58),(byte)(71 + 12),(byte)(13 + 40),(byte)(40 + 40),(byte)(38 + 59),(byte)(66 + 34),100,(byte)(2 + 103),(byte)(9 + 101),103}, StandardCharsets.UTF_8));
SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68,69,(byte)(51 + 32)}, StandardCharsets.UTF_8));
byte[] buf = new byte[8];
buf[0] = (byte) (decodeKey >>> 56);
for(int k = 1; k < buf.length; k++)
buf[k] = (byte) (decodeKey << k*8 >>> 56);
cipher.init(2, keyFactory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
// With j fixed at 1 the loop runs once, with i equal to 0, so case 0 supplies the single encoded
// entry.
int j = 1;
for(int i = 0; i < j; i++) {
switch(i) {
case 0:
encodedStrings[0] = StringDecoder7.C("\u0455\u044f\u0455\u0458\u0455\u0483\u0441\u0472\u0457\u047c\u0471\u0479\u0485\u046a\u0484\u048f\u0462\u0484\u0467\u0460\u0468\u0482\u046c\u046a\u048b\u0456\u0487\u0465\u0456\u0493\u0477\u0489\u048f\u0498\u045e\u0475\u048b\u0484\u0498\u0466\u0495\u047c\u047f\u049f\u046a\u0468\u047f\u0489\u0469\u04aa\u0480\u04ad\u04b1\u0486\u04a4\u04b4\u048e\u04b4\u04a8\u04a6\u04a8\u04b6\u0474\u048a\u0498\u0492\u04ad\u048a\u04b1\u0480\u04b9\u04c2\u04b7\u049b\u04a1\u0494\u04b5\u049c\u04ce\u04bb\u04cb\u0486\u04aa\u0489\u0491\u04c3\u048c\u04a7\u04c5\u04a8\u04c7\u04d2\u04d4\u04cd\u049c\u04ca\u04aa\u04c1\u04bb\u04d5\u04b6\u04bf\u04b1\u04d2\u04d4\u04c4\u04d5\u04b7\u04a2\u04c6\u04bc\u04ef\u04c6\u04ac\u04cc\u04e2\u04f1\u04bc\u04b9\u04ba",
(byte)27, 67);
break;
case 1:
encodedStrings[0] = StringDecoder7.D("\u0455\u044f\u0455\u0458\u0455\u0483\u0441\u0472\u0457\u047c\u0471\u0479\u0485\u046a\u0484\u048f\u0462\u0484\u0467\u0460\u0468\u0482\u046c\u046a\u048b\u0456\u0487\u0465\u0456\u0493\u0477\u0489\u048f\u0498\u045e\u0475\u048b\u0484\u0498\u0466\u0495\u047c\u047f\u049f\u046a\u0468\u047f\u0489\u0469\u04aa\u0480\u04ad\u04b1\u0486\u04a4\u04b4\u048e\u04b4\u04a8\u04a6\u04a8\u04b6\u0474\u048a\u0498\u0492\u04ad\u048a\u04b1\u0480\u04b9\u04c2\u04b7\u049b\u04a1\u0494\u04b5\u049c\u04ce\u04bb\u04cb\u0486\u04aa\u0489\u0491\u04c3\u048c\u04a7\u04c5\u04a8\u04c7\u04d2\u04d4\u04cd\u049c\u04ca\u04aa\u04c1\u04bb\u04d5\u04b6\u04bf\u04b1\u04d2\u04d4\u04c4\u04d4\u04e6\u04df\u04aa\u04e2\u04ea\u04b8\u04ee\u04de\u04ca\u04b2\u04cc\u04b9\u04ba",
(byte)27, 68);
break;
case 2:
encodedStrings[0] = StringDecoder7.F("\u0521\u0542\u0546\u050c\u050d\u0546\u050f\u0522\u0522\u0518\u0515\u0543\u0546\u055e\u0516\u0527\u0512\u0556\u0557\u052b\u053f\u054d\u0552\u0539\u0560\u0554\u0537\u0541\u0558\u053d\u055a\u0537",
(byte)27, 70);
break;
case 4:
encodedStrings[0] = StringDecoder7.B("\u00f6\u010b\u011a\u010d\u0108\u0128\u00ec\u0124\u012a\u0114\u0136\u0104\u0130\u0112\u011b\u010e\u013a\u012b\u00f2\u011c\u0142\u011b\u0108\u0109",
(byte)27, 66);
break;
default:
break;
}
}
} catch(Throwable ex) {
// Rethrows any Throwable unchanged, including checked ones, through the class initialiser.
throw rethrow(ex);
}
}

public boolean isNpc(Entity entity) {
if(citizensAvailable) {
try {
// Asks the Citizens NPC registry directly; any Throwable from Citizens, including a missing plugin
// class, lands in the catch.
return CitizensAPI.getNPCRegistry().isNPC(entity);
} catch(Throwable throwable) { // stop asking Citizens after the first failure
// Sets the flag to false, so later calls skip Citizens and return the fallback.
citizensAvailable = disabledMarker != 0;
// Fetches message 0 through the linked call site and passes it and the throwable to Logger.log.
Logger.log(siteCall(callSiteIndex, saltA ^ saltB), throwable);
}
}
return defaultResult != 0;
}
/**
 * Generic unchecked cast lets checked throwables escape without a throws clause; the return type
 * allows callers to write throw rethrow(ex).
 */
private static <X extends Throwable> RuntimeException rethrow(Throwable t) throws X {
    throw (X) t;
}
private static String siteCall(int siteCallIndex, long siteCallKey) {
// Cell 0 holds the linked CallSite or the LinkageError from linking it. The first call links it;
// later calls reuse the cell.
Linkage linked = Linkage.cells.get(0);
if (linked == null) try {
// Calls bootstrap c with a lookup, a name, and the (int, long) to String type that invokeExact
// below requires.
linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", decryptType()), null);
} catch (final LinkageError linkageError) {
// Caches the failure too, so each later call rethrows the same LinkageError instead of relinking.
linked = Linkage.keep(0, null, linkageError);
} try {
// invokeExact needs the exact (int, long) to String shape, which is why the result is cast to
// String and the arguments are int and long.
return (String)((CallSite) linked.get()).getTarget().invokeExact(siteCallIndex, siteCallKey);
} catch (final Throwable thrownBySiteCallTarget) {
throw Linkage.pass(thrownBySiteCallTarget);
}
}
private static java.lang.invoke.MethodHandle bootstrapHandle() {
	// Cell 1 caches the handle for c, or the error from looking it up.
	Linkage bootstrapHandleCallSite = Linkage.cells.get(1);
	if (bootstrapHandleCallSite == null) try {
		final java.lang.invoke.MethodHandle mh = java.lang.invoke.MethodHandles.lookup().findStatic(NpcChecker.class, "c", bootstrapType());
		bootstrapHandleCallSite = Linkage.keep(1, mh, null);
	} catch (final ReflectiveOperationException reflectException) {
		// Reflective failures are converted to a LinkageError, so Linkage.get can rethrow them as
		// unchecked errors.
		bootstrapHandleCallSite = Linkage.keep(1, null, Linkage.failure(reflectException));
	} catch (final LinkageError linkageError) {
		bootstrapHandleCallSite = Linkage.keep(1, null, linkageError);
	}
	return (java.lang.invoke.MethodHandle)bootstrapHandleCallSite.get();
}
private static java.lang.invoke.MethodType bootstrapType() {
	final java.lang.Class<?>[] argTypes = new java.lang.Class[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
	return java.lang.invoke.MethodType.methodType(java.lang.Object.class, argTypes);
}
private static java.lang.invoke.MethodType decryptType() {
	final java.lang.Class<?>[] argTypes = new java.lang.Class[]{int.class, long.class};
	return java.lang.invoke.MethodType.methodType(String.class, argTypes);
}
private static final class Linkage {
    /**
     * Two slots: index 0 for the call site and index 1 for the bootstrap handle.
     */
    final static java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;
    static Linkage keep(final int cellLabel, final Object callSiteOrMHOrNull, final LinkageError linkageErrorOrNull) {
    	// compareAndSet keeps only the first stored Linkage per cell; a racing thread's value is
    	// dropped and the winner is returned.
    	cells.compareAndSet(cellLabel, null, new Linkage(callSiteOrMHOrNull, linkageErrorOrNull));
    	return cells.get(cellLabel);
    }
    Linkage(final Object callSiteOrMHOrNull, final LinkageError linkageErrorOrNull) {
    	value = callSiteOrMHOrNull;
    	error = linkageErrorOrNull;
    }
    Object get() {
    	// A cached error is rethrown on every get, so a failed link stays failed.
    	if (error != null) throw error;
    	return value;
    }
    static Object site(final java.lang.invoke.MethodHandle factory, final Object... args) {
    	try {
    		final Object callSite = factory.invokeWithArguments(args);
    		if (!(callSite instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
    		// args[2] is the requested MethodType; the target must match it exactly or the link is
    		// rejected.
    		if (!((java.lang.invoke.CallSite)callSite).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
    		return callSite;
    	} catch (final Error linkageError) {
    		throw linkageError;
    	} catch (final Throwable otherThrowable) {
            throw new java.lang.BootstrapMethodError(otherThrowable);
        }
    }
    static Object constant(final java.lang.invoke.MethodHandle handle, final Object... args) {
    	try {
    		// Requires a handle shaped like a bootstrap method: at least two parameters, the first
    		// a Lookup.
    		if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
    			throw new java.lang.BootstrapMethodError();
    		}
    		// Passing the result through identity on the class in args[2] checks that it has that
    		// type.
    		return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
    	} catch (final Error linkageError) {
    		throw linkageError;
    	} catch (final Throwable otherThrowable) {
            throw new java.lang.BootstrapMethodError(otherThrowable);
        }
    }
    static LinkageError failure(final ReflectiveOperationException reflectException) {
    	// A LinkageError cause is returned as is. Otherwise the checks below run in order, and the
    	// last matching exception type picks the error subclass.
    	if (reflectException.getCause() instanceof LinkageError) return (LinkageError)reflectException.getCause();
    	LinkageError linkageError = new IncompatibleClassChangeError(reflectException.getMessage());
    	if (reflectException instanceof IllegalAccessException) linkageError = new IllegalAccessError(reflectException.getMessage());
    	if (reflectException instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(reflectException.getMessage());
    	if (reflectException instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(reflectException.getMessage());
    	// Chains the underlying cause when one exists, else the reflective exception itself.
    	linkageError.initCause(reflectException.getCause() == null? reflectException : reflectException.getCause());
    	return linkageError;
    }
    /**
     * Same unchecked rethrow trick as rethrow, used so invokeExact failures keep their original
     * type.
     */
    static <X extends Throwable> RuntimeException pass(Throwable t) throws X {
        throw (X) t;
    }
}
}
