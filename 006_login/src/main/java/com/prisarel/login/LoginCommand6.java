/*
 * Implements a command that sets a new password on a stored account, and builds several of its
 * texts at run time. The static block computes numeric fields and fills a 13-slot array of Base64
 * inputs. a(index, seed) turns one slot into text with a key derived from the seed and caches it
 * in decryptedCache. Each decryptSiteN method links a call site of type (int, long) String once,
 * keeps it in a Linkage cell, then invokes its target. execute checks the argument count, that the
 * account exists and is not restricted, and the password length, then changes the password under
 * the account's lock and reports to the sender and the log.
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
import java.security.spec.InvalidKeySpecException;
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

public class LoginCommand6 extends BaseCommand {
	/**
	 * Each static int and long below is assigned once in the static block and then only read, as
	 * indexes, array sizes or the (id, seed) pairs passed to the decryptSiteN methods.
	 */
	private static int chainIndexA;
	private static int chainIndexB;
	private static long seedLongA;
	private static int maskWordA;
	private static long seedLongB;
	private static int paddingFlag;
	private static int maskWordB;
	private static int maskWordC;
	private static int shiftWordA;
	private static int arraySizeA;
	private static int maskWordD;
	/**
	 * Holds the Base64 inputs read by a(); the static block sizes it before initEncodedStrings
	 * writes slots 0 to 12.
	 */
	private static String[] encodedStrings;
	private static long seedLongC;
	private static int resultIndex;
	private static int shiftWordB;
	private static int maskWordE;
	private static int arraySizeB;
	private static int shiftWordC;
	private static int argIndex;
	private static long seedLongD;
	private static int limitIndex;
	private static long seedLongE;
	private static int arraySizeC;
	private static long seedLongF;
	private static int shiftWordD;
	private static int argCountA;
	private static long seedLongG;
	private static int limitLengthMax;
	private static int argCountB;
	private static int maskWordF;
	private static long seedLongH;
	private static long seedLongI;
	/**
	 * Set inside initEncodedStrings and combined there with a fixed mask to form the 64-bit value
	 * that fills the eight key bytes.
	 */
	private static long desKeyLong;
	private static long seedLongJ;
	/**
	 * Per-index cache of results from a(); a null slot means that index has not been computed yet.
	 */
	private static String[] decryptedCache;
	private static long seedLongK;
	private static int indexMaskA;
	private static int emptyArgCount;
	private static int shiftWordE;
	private static int lengthArgIndex;
	private static int zeroIndex;
	private static long seedLongL;
	private static long seedLongM;
	private static int shiftWordF;
	private static long seedLongN;
	private static int bitsetA;
	private static int maskWordG;
	private static int indexMaskB;
	private static long seedLongO;
	private static int senderIndex;
	private static long seedLongP;
	private static int arrayLenA;
	private static long seedLongQ;
	/**
	 * Integer.reverse(0) is 0, so the constructor passes id 0 to decryptSite11.
	 */
	private static int initialReverse = Integer.reverse(0);
	private static int maskWordH;
	private static int argsLength;
	static {
		// The pattern x >>> n | x << -n rotates x right by n mod 32 (mod 64 for long), and ~n + 1
		// equals -n. For example, argsLength is 196608 (3 << 16) rotated right by 16, which gives
		// 3, so execute needs exactly three arguments.
		seedLongO = Long.reverse(5224418377958791114L);
		bitsetA = (1024 >>> 42 | 1024 << -42) & ~0;
		seedLongF = Long.reverse(-3998953658895984694L);
		seedLongA = Long.reverse(Long.MIN_VALUE);
		chainIndexA = (0 >>> 86 | 0 << ~86 + 1) & ~0;
		paddingFlag = Integer.reverse(0);
		emptyArgCount = Integer.reverse(0);
		argsLength = 196608 >>> 16 | 196608 << -16;
		arrayLenA = Integer.reverse(Integer.MIN_VALUE);
		zeroIndex = Integer.reverse(0);
		indexMaskB = 2 >>> 192 | 2 << -192;
		indexMaskA = (-1 >>> 233 | -1 << ~233 + 1) & ~0;
		seedLongN = Long.reverse(5224418377958791114L);
		maskWordE = (402653184 >>> 91 | 402653184 << -91) & ~0;
		maskWordC = Integer.reverse(-1);
		seedLongC = Long.reverse(5224418377958791114L);
		argIndex = Integer.reverse(Integer.MIN_VALUE);
		argCountA = Integer.reverse(0);
		arraySizeB = (1024 >>> 202 | 1024 << -202) & ~0;
		senderIndex = Integer.reverse(0);
		lengthArgIndex = Integer.reverse(1073741824);
		argCountB = Integer.reverse(0);
		limitIndex = 0 >>> 223 | 0 << -223;
		resultIndex = Integer.reverse(0);
		shiftWordE = 1024 >>> 168 | 1024 << -168;
		seedLongQ = Long.reverse(-3998953658895984694L);
		seedLongK = Long.reverse(Long.MIN_VALUE);
		shiftWordA = 335544320 >>> 90 | 335544320 << ~90 + 1;
		maskWordF = (-1 >>> 67 | -1 << -67) & ~0;
		seedLongL = Long.reverse(5224418377958791114L);
		maskWordH = (786432 >>> 49 | 786432 << -49) & ~0;
		seedLongI = Long.reverse(-3998953658895984694L);
		seedLongJ = Long.reverse(Long.MIN_VALUE);
		maskWordD = Integer.reverse(-536870912);
		limitLengthMax = Integer.reverse(-1);
		seedLongB = Long.reverse(5224418377958791114L);
		shiftWordD = Integer.reverse(1073741824);
		maskWordB = (65536 >>> 205 | 65536 << -205) & ~0;
		maskWordG = Integer.reverse(-1);
		seedLongP = Long.reverse(5224418377958791114L);
		shiftWordC = Integer.reverse(-1879048192);
		seedLongM = Long.reverse(5224418377958791114L);
		shiftWordF = 20 >>> 97 | 20 << -97;
		seedLongE = Long.reverse(5224418377958791114L);
		maskWordA = Integer.reverse(-805306368);
		seedLongG = Long.reverse(-3998953658895984694L);
		seedLongH = Long.reverse(Long.MIN_VALUE);
		shiftWordB = Integer.reverse(805306368);
		chainIndexB = Integer.reverse(-1);
		seedLongD = Long.reverse(5224418377958791114L);
		// Integer.reverse(-1342177280) reverses the bits of 0xB0000000, which gives 13. Both
		// arrays therefore have 13 slots, matching indexes 0 to 12 written below.
		arraySizeA = Integer.reverse(-1342177280);
		arraySizeC = Integer.reverse(-1342177280);
		decryptedCache = new String[arraySizeA];
		encodedStrings = new String[arraySizeC];
		// Must run after both arrays are allocated, because initEncodedStrings writes into
		// encodedStrings directly and would throw NullPointerException otherwise.
		initEncodedStrings();
	}

	/**
	 * Builds a cipher and key like a() does, then fills encodedStrings. Any failure escapes
	 * through rethrow unchanged, so static initialization of the class fails.
	 */
	private static void initEncodedStrings() {
		try {
			desKeyLong = 6046507004300296467L;

			long key = desKeyLong ^ 0x6A7983E0EA5132F5L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			// Splits the long into eight bytes, most significant first. For idx = 1 the shift left
			// by 8 drops the top byte, and >>> 56 then keeps bits 55 to 48.
			for (int idx = 1; idx < 8; idx++) keyBytes[idx] = (byte) ((key << (idx * 8)) >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With count set to 1 the loop body runs only for idx 0, so only the first case
			// assigns slots.
			int count = 1;

			for(int idx = 0; idx < count; ++idx) {
				switch(idx) {
					case 0:
						encodedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
						encodedStrings[1] = StringDecoder7.F("", (byte) 54, 70);
						encodedStrings[2] = StringDecoder7.C("", (byte) 54, 67);
						encodedStrings[3] = StringDecoder7.A("", (byte) 54, 65);
						encodedStrings[4] = StringDecoder7.E("", (byte) 54, 69);
						encodedStrings[5] = StringDecoder7.F("", (byte) 54, 70);
						encodedStrings[6] = StringDecoder7.A("", (byte) 54, 65);
						encodedStrings[7] = StringDecoder7.C("", (byte) 54, 67);
						encodedStrings[8] = StringDecoder7.C("", (byte) 54, 67);
						encodedStrings[9] = StringDecoder7.C("", (byte) 54, 67);
						encodedStrings[10] = StringDecoder7.D("", (byte) 54, 68);
						encodedStrings[11] = StringDecoder7.F("", (byte) 54, 70);
						encodedStrings[12] = StringDecoder7.A("", (byte) 54, 65);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
						encodedStrings[1] = StringDecoder7.C("", (byte) 54, 67);
						encodedStrings[2] = StringDecoder7.C("", (byte) 54, 67);
						encodedStrings[3] = StringDecoder7.B("", (byte) 54, 66);
						encodedStrings[4] = StringDecoder7.F("", (byte) 54, 70);
						encodedStrings[5] = StringDecoder7.C("", (byte) 54, 67);
						encodedStrings[6] = StringDecoder7.F("", (byte) 54, 70);
						encodedStrings[7] = StringDecoder7.B("", (byte) 54, 66);
						encodedStrings[8] = StringDecoder7.A("", (byte) 54, 65);
						encodedStrings[9] = StringDecoder7.B("", (byte) 54, 66);
						encodedStrings[10] = StringDecoder7.D("", (byte) 54, 68);
						encodedStrings[11] = StringDecoder7.E("", (byte) 54, 69);
						encodedStrings[12] = StringDecoder7.E("", (byte) 54, 69);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
				}
			}

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Looked up by name from bootstrap; decrypts a string constant once and caches it.
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// XOR with 1 and then with the same mask used in initEncodedStrings. The seed alone
		// decides the key.
		long derivedKey = seed ^ 1L ^ 0x6A7983E0EA5132F5L;
		// The cache is keyed by index only, so the first seed used for an index fixes the cached
		// text; later calls return it without using their seed. The check is not synchronized, so
		// two threads can both compute the same slot.
		if(decryptedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;

			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				// The cause is dropped here. Only the message from StringDecoder7 is carried.
				throw new RuntimeException(StringDecoder7.E("", (byte) 19, 69));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (derivedKey >>> 56);
			for (int idx = 1; idx < 8; idx++) keyBytes[idx] = (byte) ((derivedKey << (idx * 8)) >>> 56);
			// The IV is eight zero bytes. The key bytes pass through DESKeySpec, which uses the
			// first eight bytes of the array.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			// Base64-decodes the slot, decrypts it and reads the bytes as UTF-8. A null slot would
			// fail in the decoder, and a bad key or padding throws one of the declared checked
			// exceptions.
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}

		return decryptedCache[index];
	}

	@Override
	public void execute(CommandSender3 sender, String[] args) {
		// Wrong argument count: sends a one-value message whose placeholder is a decrypted prefix,
		// the command name lowercased, and a decrypted suffix. Locale.ENGLISH keeps the
		// lowercasing the same under any default locale.
		if (args.length != argsLength) {
			Messages message = Messages.shiftD;
			Object[] values = new Object[arrayLenA];
			values[zeroIndex] = decryptSite0(indexMaskB & indexMaskA, seedLongN) + getName().toLowerCase(Locale.ENGLISH) + decryptSite1(maskWordE & LoginCommand6.maskWordC, seedLongC);

			LanguageMessages.send(sender, message, values);
			return;
		}

		TimeFormatter timer = new TimeFormatter();
		// argIndex is Integer.reverse(Integer.MIN_VALUE) = 1 and lengthArgIndex is
		// Integer.reverse(1 << 30) = 2, so args[1] names the account and args[2] is the new
		// password.
		AccountRecord account = plugin.getConfigStore().findAccount(args[argIndex]);

		// Unknown account: sends keyD with no values and plays the failure sound, and nothing is
		// changed.
		if (account == null) {
			LanguageMessages.send(sender, Messages.keyD, new Object[argCountA]);
			LanguageMessages.playSound(sender, SoundType.failure);
			return;
		}

		if (account.isRestricted()) {
			Messages keys = Messages.accountRestricted;
			// arraySizeB is 1024 rotated right by 202 mod 32 = 10, which is 1, so the single slot
			// (senderIndex 0) receives the stored username.
			Object[] values = new Object[arraySizeB];
			values[senderIndex] = account.getUsername();
			LanguageMessages.send(sender, keys, values);
			LanguageMessages.playSound(sender, SoundType.failure);
			return;
		}

		String password = args[lengthArgIndex];
		// The lower bound comes from ConfigKey.async and the upper bound from
		// ConfigKey.maxPasswordLength. Both are inclusive, so a password whose length equals
		// either bound passes.
		if (password.length() < ConfigKey.async.intValue()) {
			LanguageMessages.send(sender, Messages.passwordTooShort, new Object[argCountB]);
			LanguageMessages.playSound(sender, SoundType.failure);
			return;
		}

		if (password.length() > ConfigKey.maxPasswordLength.intValue()) {
			LanguageMessages.send(sender, Messages.passwordTooLong, new Object[limitIndex]);
			LanguageMessages.playSound(sender, SoundType.failure);
			return;
		}

		// The online-player lookup uses the stored username rather than args[1]. If that player is
		// present, their address is passed along as extra; otherwise extra stays null.
		Player2 accountEntry = plugin.getPlayerManager().getPlayer(account.getUsername());
		String username = account.getUsername(), extra = null;

		if (accountEntry != null) {
			extra = accountEntry.getAddress();
		}

		// Holding account.lock makes the change and the success messages one step against any
		// other code that locks the same object. A failed change sends keyD without the failure
		// sound.
		synchronized (account.lock) {
			if (!plugin.getConfigStore().changePassword(account, username, password, extra)) {
				LanguageMessages.send(sender, Messages.keyD, new Object[resultIndex]);
				return;
			}
			sender.sendMessage(decryptSite2(shiftWordE, seedLongQ ^ seedLongK) + username + decryptSite3(shiftWordA & maskWordF, seedLongL));
			sender.sendMessage(decryptSite4(maskWordH, seedLongI ^ seedLongJ));
			// timer was created before the account lookup, and its elapsed reading in milliseconds
			// is printed here between two decrypted parts.
			sender.sendMessage(
					decryptSite5(maskWordD & limitLengthMax, seedLongB) + timer.elapsed(TimeUnit.MILLISECONDS, shiftWordD) + decryptSite6(maskWordB & maskWordG, seedLongP)
			);
			// The log line joins decrypted parts with the username, the account id and the
			// sender's name.
			Logger2.info(
					decryptSite7(shiftWordC, seedLongM) + username + decryptSite8(shiftWordF, seedLongE) + account.getId() + decryptSite9(maskWordA, seedLongG ^ seedLongH) + sender.getName() + decryptSite10(shiftWordB & chainIndexB, seedLongD)
			);
		}
	}

	/**
	 * Finds a static method of this class whose name comes from a one-byte array and whose type is
	 * parsed from a descriptor using this class's loader. It adapts the handle with asType to the
	 * requested type and wraps it in a MutableCallSite. Any lookup failure becomes a
	 * RuntimeException carrying the requested name and type, with the original as its cause.
	 */
	private static Object bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
		try {
			return new MutableCallSite(paramLookup.findStatic(LoginCommand6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 72, 65), LoginCommand6.class.getClassLoader()))
					.asType(paramMethodType));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.E("", (byte) 72, 69) + paramString + StringDecoder7.C("", (byte) 72, 67) + paramMethodType.toString(), e);
		}
	}

	/**
	 * The name-like values come from decryptSite11 and decryptSite12. Both flags are false, since
	 * chainIndexA and paddingFlag are 0. The alias array is empty, since emptyArgCount is 0.
	 */
	public LoginCommand6(PluginContext context){
    super(context, decryptSite11(initialReverse,seedLongO),decryptSite12(bitsetA,seedLongF^seedLongA),chainIndexA!=0,paddingFlag!=0,new String[emptyArgCount]);
  }

	/**
	 * Generic erasure makes the cast to T unchecked, so any Throwable, checked or not, is thrown
	 * as is without being declared or wrapped.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Uses cell 0. The first call builds the call site, and a LinkageError from bootstrapHandle()
	 * or Linkage.site is stored instead, so every later call throws that same error from
	 * linked.get(). invokeExact needs the exact (int, long) String shape, which is why the result
	 * is cast to String right at the call.
	 */
	private static String decryptSite0(int id,long seed){
		Linkage linked = Linkage.cells.get(0);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(0,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(0,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	/**
	 * Uses cell 1, shared by all decryptSiteN methods, so the bootstrap method is looked up at
	 * most once. A reflective failure is stored as the LinkageError from Linkage.failure and
	 * thrown by get() on each call.
	 */
	private static MethodHandle bootstrapHandle(){
		Linkage linked = Linkage.cells.get(1);
		if(linked==null){
			try{
				Object handle = MethodHandles.lookup().findStatic(LoginCommand6.class,"",bootstrapType());
				linked = Linkage.keep(1,handle,null);
			}catch(java.lang.ReflectiveOperationException error){
				linked = Linkage.keep(1,null,Linkage.failure(error));
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(1,null,error);
			}
		}
		Object value = linked.get();
		return(java.lang.invoke.MethodHandle)value;
	}


	/**
	 * Gives the (Lookup, String, MethodType) Object shape that the lookup in bootstrapHandle
	 * searches for.
	 */
	private static MethodType bootstrapType(){
		Object parameters = new Class[]{
			java.lang.invoke.MethodHandles.Lookup
			.class,java.lang.String.class,java.lang.invoke.MethodType.class
		};
		return java.lang.invoke.MethodType.methodType(java.lang.Object.class,(Class[])parameters);
	}


	/**
	 * Gives the (int, long) String shape that each call site's target must have exactly;
	 * Linkage.site checks this after bootstrapping.
	 */
	private static MethodType decryptSiteType(){
		Object parameters = new Class[]{int.class,long.class
		};
		return java.lang.invoke.MethodType.methodType(java.lang.String.class,(Class[])parameters);
	}


	/**
	 * Same steps as decryptSite0 with cell 2. Cells 3 to 13 serve decryptSite2 to decryptSite12 in
	 * order, so each method needs its own cell number.
	 */
	private static String decryptSite1(int id,long seed){
		Linkage linked = Linkage.cells.get(2);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(2,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(2,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite2(int id,long seed){
		Linkage linked = Linkage.cells.get(3);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(3,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(3,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite3(int id,long seed){
		Linkage linked = Linkage.cells.get(4);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(4,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(4,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite4(int id,long seed){
		Linkage linked = Linkage.cells.get(5);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(5,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(5,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite5(int id,long seed){
		Linkage linked = Linkage.cells.get(6);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(6,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(6,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite6(int id,long seed){
		Linkage linked = Linkage.cells.get(7);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(7,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(7,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite7(int id,long seed){
		Linkage linked = Linkage.cells.get(8);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(8,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(8,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite8(int id,long seed){
		Linkage linked = Linkage.cells.get(9);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(9,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(9,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite9(int id,long seed){
		Linkage linked = Linkage.cells.get(10);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(10,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(10,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite10(int id,long seed){
		Linkage linked = Linkage.cells.get(11);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(11,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(11,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite11(int id,long seed){
		Linkage linked = Linkage.cells.get(12);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(12,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(12,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	private static String decryptSite12(int id,long seed){
		Linkage linked = Linkage.cells.get(13);
		if(linked==null){
			try{
				Object callSite = Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptSiteType());
				linked = Linkage.keep(13,callSite,null);
			}catch(java.lang.LinkageError error){
				linked = Linkage.keep(13,null,error);
			}
		}
		try{
			return(String)((CallSite)linked.get()).getTarget().invokeExact(id,seed);
		}catch(java.lang.Throwable thrown){
			throw Linkage.pass(thrown);
		}
	}


	/**
	 * Caches one lazily linked value or its LinkageError per slot. Fourteen slots cover the
	 * bootstrap handle (cell 1) and the thirteen decryptSiteN methods (cell 0 and cells 2 to 13).
	 */
	private static final class Linkage{
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
		final Object value;
		final LinkageError error;
		Linkage(Object value,LinkageError error){
			this.value = value;
			this.error = error;
		}
		static Linkage keep(int cell,Object value,LinkageError error){
			// compareAndSet lets only the first writer fill a cell. Racing threads all return
			// whatever is stored, so every caller sees the same site or the same error.
			cells.compareAndSet(cell,null,new Linkage(value,error));
			return cells.get(cell);
		}


		/**
		 * Rethrows a stored error on each call instead of retrying the link.
		 */
		Object get(){
			if(error!=null){
				throw error;
			}
			return value;
		}


		/**
		 * arguments[2] is the requested MethodType, so the target type must equal it. Errors pass
		 * through unchanged, and any other Throwable, including the ClassCastException and
		 * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap,Object... arguments){
			try{
				Object made = bootstrap.invokeWithArguments(arguments);
				if(!(made instanceof java.lang.invoke.CallSite)){
					throw new ClassCastException();
				}
				if(!((CallSite)made).getTarget().type().equals(arguments[2])){
					throw new WrongMethodTypeException();
				}
				return made;
			}catch(java.lang.Error error){
				throw error;
			}catch(java.lang.Throwable thrown){
				throw new BootstrapMethodError(thrown);
			}
		}


		/**
		 * Requires a bootstrap taking at least two parameters with Lookup first. It reads
		 * arguments[2] as the wanted Class and passes the result through identity(type), which
		 * casts or unboxes it to that type.
		 */
		static Object constant(MethodHandle bootstrap,Object... arguments){
			try{
				if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=java.lang.invoke.MethodHandles.Lookup.class){
					throw new BootstrapMethodError();
				}
				Class<?> type = (Class<?>)arguments[2];
				Object result = bootstrap.invokeWithArguments(arguments);
				return java.lang.invoke.MethodHandles.identity(type).invoke(result);
			}catch(java.lang.Error error){
				throw error;
			}catch(java.lang.Throwable thrown){
				throw new BootstrapMethodError(thrown);
			}
		}


		/**
		 * Reuses a LinkageError cause if there is one. Otherwise it maps the exception to the
		 * matching error type, or to IncompatibleClassChangeError for other kinds; the three
		 * checked types do not overlap, so at most one override applies.
		 */
		static LinkageError failure(ReflectiveOperationException thrown){
			LinkageError error;
			if(thrown.getCause() instanceof java.lang.LinkageError){
				error = (LinkageError)thrown.getCause();
			}else{
				error = new IncompatibleClassChangeError(thrown.getMessage());
				if(thrown instanceof java.lang.IllegalAccessException){
					error = new IllegalAccessError(thrown.getMessage());
				}
				if(thrown instanceof java.lang.NoSuchMethodException){
					error = new NoSuchMethodError(thrown.getMessage());
				}
				if(thrown instanceof java.lang.NoSuchFieldException){
					error = new NoSuchFieldError(thrown.getMessage());
				}
				error.initCause(thrown.getCause()==null?thrown:thrown.getCause());
			}
			return error;
		}


		/**
		 * Same unchecked-cast rethrow as rethrow(), used so invokeExact failures leave the
		 * decryptSiteN methods unchanged.
		 */
		static <T extends java.lang.Throwable>RuntimeException pass(java.lang.Throwable thrown)throws T{
			throw(T)thrown;
		}
	}

}
