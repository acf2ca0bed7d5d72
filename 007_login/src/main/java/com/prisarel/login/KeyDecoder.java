/*
 * Supplies random helpers: an int below a bound, an int between two bounds, and strings drawn from
 * a character set, plus lazily decrypted messages for the argument errors of randomBetween. The
 * static block sizes two arrays, fills flagOne with Base64 cipher texts, and creates the Random
 * and SecureRandom instances. Each error message comes from stringSite0, stringSite1 or
 * stringSite2. Each of these builds a MutableCallSite once through the bootstrap method c, caches
 * it in Linkage.cells, and invokes its target with an index and a 64-bit key. The target, a,
 * decrypts flagOne at that index with a DES key derived from the key and caches the plain text in
 * decodedStrings.
 */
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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyDecoder
{
	private static int encodedStrings;
	private static int encodedCount;
	private static long seedHigh;
	/**
	 * Plain-text cache indexed like flagOne; an entry stays null until a decrypts it.
	 */
	private static String decodedStrings[];
	private static final Random random;
	/**
	 * Base64 cipher texts, one per message index, written by initEncodedStrings.
	 */
	private static String flagOne[];
	private static final SecureRandom secureRandom;
	private static long seedLow;
	/**
	 * Returned by randomInt for a zero limit; the expression evaluates to 0.
	 */
	private static int zeroValue = 0 >>> 28 | 0 << -28;
	private static int negativeMarker;
	private static int loopStart;
	private static int decodedCount;
	private static int upperBound;
	private static long boundMessageKey;

	private static int maskValue;
	private static long xorHigh;
	private static long xorLow;
	
	
	static 
	{
		encodedStrings = 0 >>> 57 | 0 << -57;
		xorHigh = Long.reverse(-3305654502332231242L);
		xorLow = Long.reverse(6629298651489370112L);
		// 98 mod 32 is 2, so 4 rotated right by 2 gives 1; negativeMarker is the bit reverse of
		// -1, still -1, so maskValue & negativeMarker in randomBetween yields index 1.
		maskValue = (4 >>> 98 | 4 << -98) & ~0;
		negativeMarker = Integer.reverse(-1);
		// seedHigh and boundMessageKey are reversed from the same literal, so they hold equal
		// keys.
		seedHigh = Long.reverse(-8205570896911330890L);
		// Bit-reversing 0x40000000 moves its single set bit from position 30 to position 1, giving
		// 2, the index of the third message.
		upperBound = Integer.reverse(0x40000000);
		boundMessageKey = Long.reverse(-8205570896911330890L);
		loopStart = 0 >>> 242 | 0 << -242;
		// decodedCount and encodedCount both come out as 3 (0xC0000000 bit-reversed, and 12288
		// rotated right by 204 mod 32 = 12), matching the indices 0 to 2 used by the call sites.
		decodedCount = Integer.reverse(-1073741824);
		encodedCount = (12288 >>> 204 | 12288 << -204) & ~0;
		decodedStrings = new String[decodedCount];
		flagOne = new String[encodedCount];
		// Must run after both arrays exist because it writes into flagOne; an exception here
		// escapes the static block and leaves the class uninitialized.
		initEncodedStrings();
		random = new Random();
		secureRandom = new SecureRandom();
	}
	
	
	/**
	 * Returns a random integer smaller than the bound parameter, or zero when the bound is zero
	 * 
	 * @return random number
	 */
	public static int randomInt(int limit) 
	{
		// nextInt rejects a zero bound, so zero is handled before the call; a negative limit still
		// reaches nextInt and throws IllegalArgumentException, and any other result lies in 0 to
		// limit - 1.
		return limit == 0 ? zeroValue : random.nextInt(limit);
	}

	
	private static void initEncodedStrings() 
    {
		try 
        {
			seedLow = 7892710498283550795L;
			// The key is seedLow XORed with a fixed constant; a applies the same constant to its
			// own key.
			long encodedSeed = seedLow ^ 0x3d950489f29caea3L;
	        Cipher decodedCipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
	        SecretKeyFactory decodedSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
	        byte[] byteArray = new byte[8];
			// Splits the 64-bit value into bytes, most significant first: byte i is the value
			// shifted left by 8*i bits, then right by 56, so byte 1 holds bits 55 to 48.
			byteArray[0] = (byte)(encodedSeed >>> 56);
			for (int i = 1; i < 8; i++)
			{
				byteArray[i] = (byte)(encodedSeed << i * 8 >>> 56);
			}
	        DESKeySpec decodedSecretKeySpec = new DESKeySpec(byteArray);
	        // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
	        decodedCipher.init(2, decodedSecretKeyFactory.generateSecret(decodedSecretKeySpec), new IvParameterSpec(new byte[8]));
	        int total = 1;
			int step = 0;
	        // step runs from 0 to total - 1, and the switch runs the case equal to step; a later
	        // case would overwrite entries that an earlier one set.
	        while (step < total) 
	        {
	        	switch (step) 
				{
	        		case 4:
	        		{
	        			flagOne[0] = StringDecoder7.C("\u0424\u0413\u043b\u043f\u0417\u0434\u0440\u040a\u0441\u0403\u0446\u0449\u0428\u040c\u043e\u042f\u044c\u0448\u044b\u0453\u044a\u0446\u041d\u041e", (byte) 7, 67);
        				break;
	        		}
	        		case 0:
	        		{
	        			// These three entries pair with the message indices 0, 1 and 2 that
	        			// randomBetween passes to its call sites.
	        			flagOne[0] = StringDecoder7.B("\u0105\u00e6\u0106\u00e5\u0100\u00f3\u00e7\u00d8\u0101\u00f0\u00c9\u00fd\u00e1\u00e5\u010d\u0101\u00ce\u0111\u0109\u0107\u00ed\u0108\u00d7\u0118\u00d4\u00eb\u011a\u010a\u00e2\u0121\u00e0\u00e1\u00f0\u0113\u0123\u0100\u011c\u0103\u010b\u00e5\u00e4\u00f9\u00f8\u00f5", (byte) 7, 66);
						flagOne[1] = StringDecoder7.D("\u0443\u03ff\u0420\u0425\u0403\u0444\u0425\u0444\u0449\u0441\u0449\u0426\u0401\u0440\u041a\u044c\u0425\u042b\u0427\u0449\u0420\u0450\u0438\u0412\u045c\u042d\u042f\u0434\u045b\u0448\u0435\u042c\u041e\u0421\u0462\u045c\u0462\u041a\u044a\u0449\u0456\u044a\u042c\u0432", (byte) 7, 68);
						flagOne[2] = StringDecoder7.F("\u0513\u04fb\u050f\u050a\u050a\u0536\u050f\u0536\u050c\u0539\u051d\u0524\u0545\u0519\u0501\u0542\u0536\u0529\u0506\u0547\u0523\u0526\u0509\u051c\u054a\u052c\u0547\u0553\u054a\u0549\u0526\u0535\u0530\u0556\u0548\u0535\u054f\u051f\u0538\u0562\u0543\u0541\u0532\u052b", (byte) 7, 70);
	        			break;
	        		}
	        		case 1:
	        		{
	        			flagOne[0] = StringDecoder7.C("\u0442\u0423\u0443\u0422\u043d\u0430\u0424\u0415\u043e\u042d\u0406\u043a\u041e\u0422\u044a\u043e\u040b\u044e\u0446\u0444\u042a\u0445\u0414\u0455\u0411\u0428\u0457\u0447\u041f\u045e\u041d\u041e\u0453\u0443\u0446\u0447\u0447\u043b\u0451\u0461\u0444\u0454\u045a\u0429\u045e\u045d\u0443\u0469\u0448\u0447\u0435\u044d\u0477\u0476\u043d\u043e", (byte) 7, 67);
						flagOne[1] = StringDecoder7.F("\u053c\u04f8\u0519\u051e\u04fc\u053d\u051e\u053d\u0542\u053a\u0542\u051f\u04fa\u0539\u0513\u0545\u051e\u0524\u0520\u0542\u0519\u0549\u0531\u050b\u0555\u0526\u0528\u052d\u0554\u0541\u052e\u0525\u0547\u0559\u0551\u0552\u0551\u051b\u052e\u0531\u053d\u0562\u0542\u0559\u0536\u0556\u0539\u0525\u055c\u0523\u0557\u053a\u0559\u0549\u0536\u0537", (byte) 7, 70);
						flagOne[2] = StringDecoder7.A("\u00dd\u00c5\u00d9\u00d4\u00d4\u0100\u00d9\u0100\u00d6\u0103\u00e7\u00ee\u010f\u00e3\u00cb\u010c\u0100\u00f3\u00d0\u0111\u00ed\u00f0\u00d3\u00e6\u0114\u00f6\u0111\u011d\u0114\u0113\u00f0\u00ff\u0126\u0125\u00f6\u0107\u0104\u0129\u011b\u00f5\u0101\u012f\u0110\u00f5", (byte) 7, 65);
	        			break;
	        		}
	        		case 2:
	        		{
	        			flagOne[0] = StringDecoder7.C("\u042f\u0419\u0431\u040e\u0411\u041e\u0401\u0413\u043c\u0403\u0420\u0439\u0409\u0419\u0428\u044c\u0425\u040d\u044b\u040e\u043f\u0420\u041d\u041e", (byte) 7, 67);
        				break;
	        		}
				}
				step++;
	        }
		} 
        catch (Throwable s) 
		{
			throw rethrow(s);
		}
    }


	/**
	 * Returns a string of the "times" parameter length with characters chosen from the "content" parameter
	 * 
	 * @param content
	 * @param times
	 * @return result string
	 */
	public static String randomString(char[] content, int times)
	{
		StringBuilder builder = new StringBuilder();
		int i=loopStart;
		while(i<times)
		{	
			// Each character is drawn on its own from SecureRandom, so characters can repeat;
			// times of zero or less yields an empty string, and an empty content with positive
			// times makes nextInt throw IllegalArgumentException.
			builder.append(content[secureRandom.nextInt(content.length)]);
			i=i+1;
		}
		return builder.toString();
	}

	
	/**
	 * Returns a random number between from and to parameters; the bounds are swapped when given in reverse order
	 * 
	 * @param from minimum value
	 * @param to maximum value
	 * @return random number
	 */
	public static int randomBetween(int from, int to) 
	{
		// Bounds are checked before the swap: equal bounds, a negative from, or a to of zero or
		// less each throw with the message for index 0, 1 or 2.
		if (from == to) 
			throw new IllegalArgumentException(stringSite0(encodedStrings,xorHigh^xorLow));

		if (from < 0) 
			throw new IllegalArgumentException(stringSite1(maskValue&negativeMarker,seedHigh));

		if (to <= 0) 
			throw new IllegalArgumentException(stringSite2(upperBound,boundMessageKey));

		if (from > to) 
		{
			int aux = to;
			to = from;
			from = aux;
		}
		
		// The upper bound is exclusive: for from 5 and to 2 the swap gives 2 and 5, and the result
		// is 2 + randomInt(3), one of 2, 3 or 4. Both bounds are now non-negative and distinct, so
		// to - from is at least 1 and cannot overflow.
		return from + randomInt(to - from);
    }

	
	// Looked up by name from the bootstrap method c
	private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
	{
		// The caller's key is XORed with 0x3a and with the constant that initEncodedStrings uses,
		// then split into DES key bytes below.
		seed = seed ^ 0x0000003aL ^ 0x3d950489f29caea3L;
		// Decrypts an entry only on its first request, and later calls with that index return the
		// cached string; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		if (decodedStrings[i] == null)
		{
		        Cipher decodedCipher;
		        SecretKeyFactory decodedSecretKeyFactory;
		        try
		        {
		            decodedCipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
		            decodedSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
		        } 
		        catch (Exception e) 
		        {
					// A failure to obtain the cipher or the key factory is wrapped in an unchecked
					// exception.
					throw new RuntimeException(StringDecoder7.B("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u047d\u045b\u0469\u046e\u046f\u047a\u044e\u046c\u0473\u046e", (byte)0x12, 0x42));
				}
		        byte[] byteArray = new byte[8];
		        byteArray[0] = (byte) (seed >>> 56);
		        for (int k = 1; k < 8; k++) byteArray[k] = (byte) (seed << k * 8 >>> 56);
		        DESKeySpec decodedSecretKeySpec = new DESKeySpec(byteArray);
		        decodedCipher.init(2, decodedSecretKeyFactory.generateSecret(decodedSecretKeySpec), new IvParameterSpec(new byte[8]));
		        // The entry is Base64-decoded, decrypted and read as UTF-8, and the result is
		        // stored so the cipher work happens once per index.
		        decodedStrings[i] = new String(decodedCipher.doFinal(Base64.getDecoder().decode(flagOne[i])), StandardCharsets.UTF_8);
		}
		return decodedStrings[i];
	}

	
	/**
	 * Returns a string of the "size" parameter length with characters chosen from the "str" parameter
	 * 
	 * @param str
	 * @param size
	 * @return result string
	 */
	public static String randomString(String str, int size){
		// A null str throws NullPointerException from toCharArray.
		return randomString(str.toCharArray(),size);
	}
	
	// Bootstrap method of the string call sites, looked up by name
	private static Object c(MethodHandles.Lookup lookup, String value, MethodType type)
	{
	    try
	    {
			// Finds a static method of KeyDecoder whose name and descriptor are built from encoded
			// data, then asType adapts it to the requested type so that invokeExact with (int,
			// long) matches.
			return new MutableCallSite(lookup.findStatic(KeyDecoder.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0437\u0459\u045b\u043b\u045f\u047e\u0476\u048c\u0478\u0447\u0485\u047b\u0489\u0483\u044c\u0471\u0493\u0492\u048a\u0490\u048a\u045f",(byte) 0x1e, 67), KeyDecoder.class.getClassLoader())).asType(type));
	    } 
	    catch (Exception ex) 
	    {
			// Any lookup or descriptor failure becomes a RuntimeException whose message includes
			// the requested name and type.
			throw new RuntimeException(StringDecoder7.D("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07e9\u07c7\u07d5\u07da\u07db\u07e6\u07ba\u07d8\u07df\u07da\u0464", (byte)0x1e, 0x44) + value + StringDecoder7.E("\u0514", (byte)0x1e, 0x45) + type.toString(), ex);
	    }
	}
	
	
	/**
	 * Returns a string of the "times" parameter length with characters chosen from the holder's table
	 * 
	 * @param ingredient
	 * @param times
	 * @return result string
	 */
	public static String randomString(TableHolder ingredient, int times){
		return randomString(ingredient.table,times);
	}
	
	
	/**
	 * Returns the shared Random used by randomInt, not the SecureRandom behind randomString.
	 */
	public static Random getRandom() 
    {
        return random;
    }

    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
            // The cast to T is unchecked and erased, so any Throwable, checked ones included, is
            // thrown unwrapped; the RuntimeException return type lets callers write throw
            // rethrow(s).
            throw (T)t;
    }
	
    private static String stringSite0(int val, long key){
	// Cell 0 caches this site. The first caller creates it through the bootstrap handle with a
	// fixed name and stringSiteType, and a linkage failure is cached too, so later calls rethrow
	// that error instead of retrying.
	Linkage site = Linkage.cells.get(0);
	if (site == null) {
		try {
			site = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
		} catch (LinkageError ex) {
			site = Linkage.keep(0, null, ex);
		}
	}
	try {
		// invokeExact needs exact static types: the int and long arguments and the String cast
		// must match stringSiteType, or WrongMethodTypeException is thrown.
		return (String)((CallSite)site.get()).getTarget().invokeExact(val, key);
	} catch (Throwable ex) {
		throw Linkage.passThrough(ex);
	}
}

private static MethodHandle bootstrapHandle(){
	// Cell 1 holds the handle to c, shared by all three call sites; a failed lookup is turned into
	// a LinkageError and cached.
	Linkage h = Linkage.cells.get(1);
	if (h == null) {
		try {
			h = Linkage.keep(1, MethodHandles.lookup().findStatic(KeyDecoder.class, "c", bootstrapType()), null);
		} catch (ReflectiveOperationException rex) {
			h = Linkage.keep(1, null, Linkage.toLinkageError(rex));
		} catch (LinkageError ex) {
			h = Linkage.keep(1, null, ex);
		}
	}
	return (MethodHandle)h.get();
}

private static MethodType bootstrapType(){
	// Matches c's parameters and its Object return; findStatic needs this exact type.
	Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
	return MethodType.methodType(Object.class, params);
}

private static MethodType stringSiteType(){
	// Every string call site must have this type, (int, long) returning String, as a does.
	Class<?>[] params = new Class<?>[] { Integer.TYPE, Long.TYPE };
	return MethodType.methodType(String.class, params);
}

private static String stringSite1(int val, long key){
	// Same pattern as stringSite0, using cell 2.
	Linkage site = Linkage.cells.get(2);
	if (site == null) {
		try {
			site = Linkage.keep(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
		} catch (LinkageError ex) {
			site = Linkage.keep(2, null, ex);
		}
	}
	try {
		return (String)((CallSite)site.get()).getTarget().invokeExact(val, key);
	} catch (Throwable ex) {
		throw Linkage.passThrough(ex);
	}
}

private static String stringSite2(int val, long key){
	// Same pattern as stringSite0, using cell 3.
	Linkage site = Linkage.cells.get(3);
	if (site == null) {
		try {
			site = Linkage.keep(3, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
		} catch (LinkageError ex) {
			site = Linkage.keep(3, null, ex);
		}
	}
	try {
		return (String)((CallSite)site.get()).getTarget().invokeExact(val, key);
	} catch (Throwable ex) {
		throw Linkage.passThrough(ex);
	}
}

/**
 * Holds one linked value or the LinkageError raised while linking it; cells 0, 2 and 3 hold the
 * three call sites and cell 1 holds the bootstrap handle.
 */
private static final class Linkage {
	final Object value;
	final LinkageError error;
	
	Linkage(Object value, LinkageError error) {
		this.value = value;
		this.error = error;
	}
	
	static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
	
	static Linkage keep(int idx, Object value, LinkageError error){
		// compareAndSet installs only into an empty cell, so when threads race the first result
		// wins, and every caller gets that same entry back from the re-read.
		Linkage.cells.compareAndSet(idx, null, new Linkage(value, error));
		return Linkage.cells.get(idx);
	}
	
	Object get() {
		// A cached failure is rethrown on every access.
		if (error != null) {
			throw error;
		}
		return value;
	}
	
	static Object createSite(MethodHandle mh, Object... a) {
		try {
			// Calls the bootstrap handle with (lookup, name, type); a[2] is that type, so the
			// returned site's target must have exactly the requested type.
			Object result = mh.invokeWithArguments(a);
			if (!(result instanceof CallSite))
				throw new ClassCastException();
			if (!(((CallSite)result).getTarget().type().equals(a[2])))
				throw new WrongMethodTypeException();
			return result;
		} catch (Error e) {
			throw e;
		} catch (Throwable e) {
			throw new BootstrapMethodError(e);
		}
	}
	
	static Object createConstant(MethodHandle mh, Object... a) {
		try {
			if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
				throw new BootstrapMethodError();
			}
			return MethodHandles.identity((Class<?>)a[2]).invoke(mh.invokeWithArguments(a));
		} catch (Error e) {
			throw e;
		} catch (Throwable t) {
			throw new BootstrapMethodError(t);
		}
	}
	
	static LinkageError toLinkageError(ReflectiveOperationException rex) {
		// A LinkageError cause is returned as is. Otherwise the exception kind picks the error:
		// IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception,
		// and IncompatibleClassChangeError for anything else.
		if (rex.getCause() instanceof LinkageError) {
			return (LinkageError)rex.getCause();
		}
		LinkageError ret = new IncompatibleClassChangeError(rex.getMessage());
		if (rex instanceof IllegalAccessException)
			ret = new IllegalAccessError(rex.getMessage());
		if (rex instanceof NoSuchMethodException)
			ret = new NoSuchMethodError(rex.getMessage());
		if (rex instanceof NoSuchFieldException)
			ret = new NoSuchFieldError(rex.getMessage());
		// The new error's cause is the exception's own cause if it has one, otherwise the
		// exception itself.
		ret.initCause(rex.getCause() == null ? rex : rex.getCause());
		return ret;
	}
	
	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException passThrough(Throwable ex) throws T {
		// Uses the same unchecked cast as rethrow, so ex is thrown unwrapped whatever its type.
		throw (T)ex;
	}
}
}
