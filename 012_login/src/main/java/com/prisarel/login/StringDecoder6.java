/*
 * Supplies four decrypted strings to the BaseBootstrap constructor, each produced by
 * Base64-decoding a stored entry and decrypting it with a DES key derived from a long. The static
 * block allocates the encoded and cache arrays and fills the encoded slots from StringDecoder7
 * before any instance exists. Each decryptSiteN method lazily links a MutableCallSite through the
 * bootstrap c(), keeps it in a CallSiteLinker cell, and invokes its target a(index, key), which
 * decrypts on first use and caches the result per index. Each cell records its linking outcome
 * once, including a failure, so later calls reuse the same site or rethrow the same error.
 */
package com.prisarel.login;

public class StringDecoder6 extends BaseBootstrap {
	/**
	 * Base64 ciphertexts indexed by site index; a() decodes and decrypts the entry at the index it
	 * is given.
	 */
	private static java.lang.String[] encodedStrings3;
	/**
	 * Decrypted results per index; an entry stays null until a() first decrypts it, and after that
	 * a() returns the stored string without decrypting again.
	 */
	private static java.lang.String[] decodedCache;
	private static int encodedCount;
	private static int cacheCount;
	private static int siteIndex0 = (0>>>43|0<<-43)&~0;
	/**
	 * keyMaskA and keyMaskB are only used XORed together as the key for site 0, so changing one
	 * without the other changes the DES key derived for that entry.
	 */
	private static long keyMaskA = Long.reverse(-2478443534960463568L);
	private static long keyMaskB = Long.reverse(-6629298651489370112L);
	/**
	 * Java masks int shift counts to their low five bits, so >>>252 acts as >>>28 and <<-252 as
	 * <<4; on 2^28 these give 1 and 0 (the bit moves past 32 bits), so the index is 1.
	 */
	private static int siteIndex1 = 268435456>>>252|268435456<<-252;
	private static long keyMaskC = Long.reverse(-2478443534960463568L);
	private static long keyMaskD = Long.reverse(-6629298651489370112L);
	/**
	 * Integer.reverse moves the single set bit of 2^30 to position 1, giving index 2; unlike the
	 * other sites, this one's key is keyMaskE alone.
	 */
	private static int siteIndex2 = Integer.reverse(1073741824);
	private static long keyMaskE = Long.reverse(8762541134956294448L);
	/**
	 * -1073741824 has only its top two bits set, and reversing them sets the low two bits, giving
	 * index 3.
	 */
	private static int siteIndex3 = Integer.reverse(-1073741824);
	private static long keyMaskF = Long.reverse(-2478443534960463568L);
	private static long keyMaskG = Long.reverse(-6629298651489370112L);
	private static long seedKey;
	static 
	{
		// Static initializers run in textual order, so the arrays exist before
		// populateEncodedStrings writes into them; 8192>>>11 is 4 and the shift by -11 (masked to
		// 21) pushes the bit past 32 bits to 0, so the cache length is 4.
		decodedCache = new java.lang.String[(cacheCount = ((8192>>>11|8192<<~11+1)&~0))];
		// Reversing 2^29 gives 4, so the encoded slots match the four cache slots and site indexes
		// 0 to 3.
		encodedStrings3 = new java.lang.String[(encodedCount = Integer.reverse(536870912))];
		populateEncodedStrings();
	}
	
	private static void populateEncodedStrings()
	{
		try
		{
			seedKey = 904813949456964027L;
			long mixedKey = seedKey^0x316ab2a538036c76L;
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{(byte)68,(byte)(34+35),(byte)(17+66),(byte)(25+22),(byte)(39+28),(byte)(13+53),(byte)(55+12),(byte)(42+5),(byte)80,(byte)(71+4),(byte)(53+14),(byte)(31+52),(byte)(51+2),(byte)(67+13),(byte)(71+26),(byte)(27+73),(byte)(9+91),(byte)(6+99),(byte)(48+62),(byte)(77+26)},java.nio.charset.StandardCharsets.UTF_8));
			javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{(byte)(59+9),(byte)69,(byte)(69+14)},java.nio.charset.StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			// Splits mixedKey into its eight bytes, most significant first: keyBytes[i] is
			// (mixedKey << 8i) >>> 56, so 0x0102030405060708L yields 01, 02, up to 08.
			keyBytes[0] = (byte)(mixedKey>>>56);
			for(int i = 1; i < 8; i++)
			{
				keyBytes[i] = (byte)(mixedKey<<i*8>>>56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
			cipher.init(2, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
			// groupCount is 1, so the loop runs only for group 0 and the case 0 block fills slots
			// 0 to 3.
			int groupCount = 1;
			for(int group = 0; group < groupCount; group++)
			{
				switch(group)
				{
					case 0:
					{
						encodedStrings3[0] = StringDecoder7.A("\u0138\u010a\u013d\u00f3\u013e\u012b\u00fd\u011a\u011a\u00f9\u0135\u0124\u0118\u011d\u0126\u0105\u0142\u013c\u0130\u0130\u012a\u011b\u0118\u0119",(byte)35,65);
						encodedStrings3[1] = StringDecoder7.A("\u0110\u0128\u0134\u011c\u0100\u0130\u012c\u0101\u012f\u0127\u013e\u010d",(byte)35,65);
						encodedStrings3[2] = StringDecoder7.E("\u0521\u054d\u0547\u0528\u0536\u0514\u051d\u0511\u055d\u0562\u0519\u0527",(byte)35,69);
						encodedStrings3[3] = StringDecoder7.D("\u048a\u0461\u0453\u0451\u0471\u048b\u0471\u0490\u04a0\u045d\u0458\u0466",(byte)35,68);
					}
					break;
					case 1:
					{
						encodedStrings3[0] = StringDecoder7.A("\u0138\u010a\u013d\u00f3\u013e\u012b\u00fd\u011a\u011a\u00f9\u0132\u0141\u0147\u0137\u011a\u012d\u0118\u0118\u0139\u014e\u0140\u012b\u0118\u0119",(byte)35,65);
						encodedStrings3[1] = StringDecoder7.D("\u0454\u044e\u0452\u0450\u0476\u045c\u0466\u047f\u047f\u046d\u0476\u047f\u047e\u0473\u0482\u0499\u0467\u0499\u0489\u0462\u047f\u04aa\u0471\u0472",(byte)35,68);
						encodedStrings3[2] = StringDecoder7.A("\u00f8\u0107\u00fd\u00fd\u0131\u0102\u00fb\u00ff\u013c\u0145\u0104\u013b\u0132\u0127\u0109\u0136\u0136\u010d\u0147\u0145\u0141\u0141\u0118\u0119",(byte)35,65);
						encodedStrings3[3] = StringDecoder7.E("\u0546\u053a\u053a\u0544\u0532\u052d\u053e\u0557\u0516\u052b\u052a\u0527",(byte)35,69);
					}
					break;
					case 2:
					{
						encodedStrings3[0] = StringDecoder7.E("\u0552\u0559\u0557\u0519\u0554\u0554\u0547\u0551\u054f\u0535\u0553\u0543\u0530\u0524\u053c\u0520\u0523\u053d\u053b\u0546\u0522\u0535\u0532\u0533",(byte)35,69);
					}
					break;
					case 4:
					{
						encodedStrings3[0] = StringDecoder7.B("\u00f0\u010d\u00f7\u013e\u00ff\u013f\u0136\u00fb\u0147\u011e\u0110\u0148\u011a\u013f\u012a\u0135\u011c\u0128\u011f\u0111\u0146\u0151\u0118\u0119",(byte)35,66);
					}
					break;
					default:
					{
						break;
					}
				}
			}
		}
		catch(java.lang.Throwable throwable)
		{
			// rethrow lets any Throwable, checked or not, leave without a throws clause; the JVM
			// wraps a non-Error thrown from class initialization in ExceptionInInitializerError.
			throw rethrow(throwable);
		}
	}
	
	// Bootstrap for the string call sites; resolved by name in bootstrapHandle()
	private static java.lang.Object c(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) 
	{
		try
		{
			// Looks up a static method of this class from a byte-built name and a descriptor, then
			// adapts it with asType so the target type equals the requested type, which
			// CallSiteLinker.site checks.
			return new java.lang.invoke.MutableCallSite(lookup.findStatic(com.prisarel.login.StringDecoder6.class,new java.lang.String(new byte[]{(byte)97},java.nio.charset.StandardCharsets.UTF_8),java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013f\u0161\u0163\u0143\u0167\u0186\u017e\u0194\u0180\u014f\u018d\u0183\u0191\u018b\u0154\u0179\u019b\u019a\u0192\u0198\u0192\u0167",(byte)76,65),com.prisarel.login.StringDecoder6.class.getClassLoader())).asType(type));
		}
		catch(java.lang.Exception exception)
		{
			// The message carries the requested name and type so a failed link can be traced to
			// its site.
			throw new java.lang.RuntimeException(StringDecoder7.B("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04f1\u04f1\u04bd\u04e2\u04e1\u04d6\u04e0\u04e7\u04e4\u04f1\u016c",(byte)76,66) + name + StringDecoder7.D("\u04d3",(byte)76,68) + type.toString(),exception);
		}
	}
	
	public StringDecoder6(AuthSession2 session)
	{
		// The four site strings are computed in argument order before BaseBootstrap's constructor
		// runs; a failure in any site aborts construction.
		super(session, CallSiteFlags.G, decryptSite0(siteIndex0, keyMaskA^keyMaskB), decryptSite1(siteIndex1, keyMaskC^keyMaskD), decryptSite2(siteIndex2, keyMaskE), decryptSite3(siteIndex3, keyMaskF^keyMaskG));
	}
	
	// Target of the call sites; resolved by name in c()
	private static java.lang.String a(int index, long key)
	throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException
	{
		// The caller's key is XORed with 0x25 and a fixed constant before being split into DES key
		// bytes, so each index decrypts correctly only with the key its site passes.
		long mixedKey = key^0x25L^0x316ab2a538036c76L;
		// index must be 0 to 3, or the array access throws ArrayIndexOutOfBoundsException.
		if(decodedCache[index] == null)
		{
			javax.crypto.Cipher cipher;
			javax.crypto.SecretKeyFactory keyFactory;
			try
			{
				cipher = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{(byte)68,(byte)(63+6),(byte)(36+47),(byte)(5+42),(byte)(31+36),(byte)(44+22),(byte)(19+48),(byte)(29+18),(byte)(31+49),(byte)(15+60),(byte)(51+16),(byte)(8+75),(byte)(46+7),(byte)(70+10),(byte)(35+62),(byte)(9+91),(byte)(21+79),(byte)(95+10),(byte)(87+23),(byte)103},java.nio.charset.StandardCharsets.UTF_8));
				keyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{(byte)(49+19),(byte)69,(byte)83},java.nio.charset.StandardCharsets.UTF_8));
			}
			catch(java.lang.Exception exception)
			{
				throw new java.lang.RuntimeException(StringDecoder7.E("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08ec\u08ec\u08b8\u08dd\u08dc\u08d1\u08db\u08e2\u08df\u08ec",(byte)86,69));
			}
			byte[] keyBytes = new byte[8];
			// Same most-significant-first byte split as in populateEncodedStrings.
			keyBytes[0] = (byte)(mixedKey>>>56);
			for(int i = 1; i < 8; i++)
			{
				keyBytes[i] = (byte)(mixedKey<<i*8>>>56);
			}
			cipher.init(2, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
			// Malformed Base64 throws IllegalArgumentException, and a wrong key or corrupt data
			// surfaces as one of the declared crypto exceptions; in those cases nothing is cached,
			// so the next call tries again.
			decodedCache[index] = new java.lang.String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings3[index])), java.nio.charset.StandardCharsets.UTF_8);
		}
		return decodedCache[index];
	}
	
	/**
	 * The generic T is inferred as an unchecked type at the call site, so checked throwables
	 * escape undeclared; the RuntimeException return type lets callers write throw rethrow(x) to
	 * end the path.
	 */
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable throwable) throws T
	{
		throw (T)throwable;
	}
	
	private static java.lang.String decryptSite0(int index, long key)
	{
		// Cell 0 holds this method's linked site; cells 2 to 4 hold sites 1 to 3, and cell 1 holds
		// the bootstrap handle.
		com.prisarel.login.StringDecoder6.CallSiteLinker linked = com.prisarel.login.StringDecoder6.CallSiteLinker.cells.get(0);
		if(linked == null)
		{
			try
			{
				// On first use, calls the bootstrap with a lookup, a site name and the
				// (int,long)String type; keep stores the result only if the cell is still empty,
				// so concurrent callers share one site.
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(0, com.prisarel.login.StringDecoder6.CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),"\u3e80",decryptType()),null);
			}
			catch(java.lang.LinkageError error)
			{
				// The LinkageError is stored as well, so every later call rethrows that same error
				// from get() instead of retrying.
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(0,null,error);
			}
		}
		try
		{
			// invokeExact needs the call's static types to match the target exactly, here int and
			// long arguments and a String result through the cast; any other types throw
			// WrongMethodTypeException.
			return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index,key);
		}
		catch(java.lang.Throwable thrown)
		{
			// pass rethrows whatever a() threw, including its checked crypto exceptions,
			// unchanged.
			throw com.prisarel.login.StringDecoder6.CallSiteLinker.pass(thrown);
		}
	}

	private static java.lang.invoke.MethodHandle bootstrapHandle()
	{
		// Cell 1 caches the handle to c(), which all four sites share.
		com.prisarel.login.StringDecoder6.CallSiteLinker linked = com.prisarel.login.StringDecoder6.CallSiteLinker.cells.get(1);
		if(linked == null)
		{
			try
			{
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(com.prisarel.login.StringDecoder6.class,"c",bootstrapType()),null);
			}
			catch(java.lang.ReflectiveOperationException exception)
			{
				// failure converts the reflective exception into a LinkageError so it can be
				// cached and rethrown like other link failures.
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(1,null,com.prisarel.login.StringDecoder6.CallSiteLinker.failure(exception));
			}
			catch(java.lang.LinkageError error)
			{
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(1,null,error);
			}
		}
		return (java.lang.invoke.MethodHandle)linked.get();
	}
	
	private static java.lang.invoke.MethodType bootstrapType()
	{
		java.lang.Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
		// Must match c's parameter and return types exactly, or findStatic throws
		// NoSuchMethodException.
		return java.lang.invoke.MethodType.methodType(java.lang.Object.class,parameters);
	}
	
	private static java.lang.invoke.MethodType decryptType()
	{
		java.lang.Class<?>[] parameters = {int.class, long.class};
		// Must match a's signature, since site() compares the linked target's type against this
		// value.
		return java.lang.invoke.MethodType.methodType(java.lang.String.class,parameters);
	}
	
	private static java.lang.String decryptSite1(int index, long key)
	{
		com.prisarel.login.StringDecoder6.CallSiteLinker linked = com.prisarel.login.StringDecoder6.CallSiteLinker.cells.get(2);
		if(linked == null)
		{
			try
			{
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(2, com.prisarel.login.StringDecoder6.CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),"\u3e83",decryptType()),null);
			}
			catch(java.lang.LinkageError error)
			{
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(2, null, error);
			}
		}
		try
		{
			return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index,key);
		}
		catch(java.lang.Throwable thrown)
		{
			throw com.prisarel.login.StringDecoder6.CallSiteLinker.pass(thrown);
		}
	}
	
	private static java.lang.String decryptSite2(int index, long key)
	{
		com.prisarel.login.StringDecoder6.CallSiteLinker linked = com.prisarel.login.StringDecoder6.CallSiteLinker.cells.get(3);
		if(linked == null)
		{
			try
			{
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(3, com.prisarel.login.StringDecoder6.CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),"\u3e86",decryptType()),null);
			}
			catch(java.lang.LinkageError error)
			{
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(3,null,error);
			}
		}
		try
		{
			return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index,key);
		}
		catch(java.lang.Throwable thrown)
		{
			throw com.prisarel.login.StringDecoder6.CallSiteLinker.pass(thrown);
		}
	}
	
	private static java.lang.String decryptSite3(int index, long key)
	{
		com.prisarel.login.StringDecoder6.CallSiteLinker linked = com.prisarel.login.StringDecoder6.CallSiteLinker.cells.get(4);
		if(linked == null)
		{
			try
			{
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(4, com.prisarel.login.StringDecoder6.CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),"\u3e89",decryptType()),null);
			}
			catch(java.lang.LinkageError error)
			{
				linked = com.prisarel.login.StringDecoder6.CallSiteLinker.keep(4, null, error);
			}
		}
		try
		{
			return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index,key);
		}
		catch(java.lang.Throwable thrown)
		{
			throw com.prisarel.login.StringDecoder6.CallSiteLinker.pass(thrown);
		}
	}
	
	private static final class CallSiteLinker
	{
		/**
		 * Five slots, one per site plus the bootstrap handle; once a slot is set, keep never
		 * replaces it.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<com.prisarel.login.StringDecoder6.CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray(5);
		final java.lang.Object value;
		final java.lang.LinkageError error;
		CallSiteLinker(java.lang.Object value, java.lang.LinkageError error)
		{
			this.value = value;
			this.error = error;
		}
		
		static com.prisarel.login.StringDecoder6.CallSiteLinker keep(int cell, java.lang.Object value, java.lang.LinkageError error)
		{
			// Comparing against null means the first stored result wins; a losing caller's value
			// is dropped, and every caller gets the winner's entry back.
			cells.compareAndSet(cell,null,new com.prisarel.login.StringDecoder6.CallSiteLinker(value,error));
			return cells.get(cell);
		}
		
		java.lang.Object get()
		{
			if(this.error != null)
			{
				throw this.error;
			}
			return this.value;
		}
		
		static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments)
		{
			try
			{
				// arguments are the lookup, name and type in that order, matching c's parameters.
				java.lang.Object made = bootstrap.invokeWithArguments(arguments);
				if((made instanceof java.lang.invoke.CallSite == false))
				{
					throw new java.lang.ClassCastException();
				}
				// arguments[2] is the requested MethodType; a target of another type would make
				// invokeExact fail later, so it is rejected while linking.
				if((((java.lang.invoke.CallSite)made).getTarget().type().equals(arguments[2]) == false))
				{
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return (java.lang.Object)made;
			}
			catch(java.lang.Error error)
			{
				// Errors such as LinkageError pass through unchanged; other throwables become
				// BootstrapMethodError, which callers catch as a LinkageError and cache.
				throw error;
			}
			catch(java.lang.Throwable thrown)
			{
				throw new java.lang.BootstrapMethodError(thrown);
			}
		}
		
		static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments)
		{
			try
			{
				if((bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class))
				{
					throw new java.lang.BootstrapMethodError();
				}
				return (java.lang.Object)java.lang.invoke.MethodHandles.identity((java.lang.Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch(java.lang.Error error)
			{
				throw error;
			}
			catch(java.lang.Throwable thrown)
			{
				throw new java.lang.BootstrapMethodError(thrown);
			}
		}
		
		static java.lang.LinkageError failure(java.lang.ReflectiveOperationException thrown)
		{
			// A LinkageError already inside the exception is returned as is rather than wrapped
			// again.
			if((thrown.getCause() instanceof java.lang.LinkageError))
			{
				return (java.lang.LinkageError)thrown.getCause();
			}
			// IncompatibleClassChangeError is the fallback; the three checks below replace it for
			// disjoint exception types, so at most one applies.
			java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
			if((thrown instanceof java.lang.IllegalAccessException))
			{
				error = new java.lang.IllegalAccessError(thrown.getMessage());
			}
			if((thrown instanceof java.lang.NoSuchMethodException))
			{
				error = new java.lang.NoSuchMethodError(thrown.getMessage());
			}
			if((thrown instanceof java.lang.NoSuchFieldException))
			{
				error = new java.lang.NoSuchFieldError(thrown.getMessage());
			}
			// The new error's cause is the underlying cause when there is one, otherwise the
			// reflective exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return (java.lang.LinkageError)error;
		}
		
		static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable thrown) throws T
		{
			throw (T)thrown;
		}
	}
}
