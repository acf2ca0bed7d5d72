/*
 * Converts an AccountType to and from a JSONObject holding a single entry whose key string is not
 * written in the source but decrypted at run time. The static block sizes two string arrays, fills
 * the encoded table through initStrings, then sets the index and seed values the codec methods
 * pass to a. a decrypts one encoded entry with a DES key derived from a seed and caches the plain
 * text. fromJson reads the enum under the key at index typeKey, toJson writes it under the key at
 * nameIndex, and c is a call-site bootstrap resolving to a static method of this class.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountTypeSerializer implements JsonCodec<AccountType> {
	/**
	 * fromJson masks typeKey with keyMask to pick its entry: typeKey is
	 * Integer.reverse(Integer.MIN_VALUE), which is 1, and keyMask stays -1, so the index is 1.
	 */
	@SuppressWarnings("all")
	private static int keyMask,
		 typeKey,
		 encodedCount,
		 decryptedCount;
	/**
	 * Seeds folded into the DES key by a: fromJson passes saltB directly, toJson passes saltA XOR
	 * nameSeed, and initStrings sets keySeed.
	 */
	@SuppressWarnings("all")
	private static long keySeed,
						saltA,
						saltB;
	/**
	 * decryptedStrings is a cache parallel to encodedStrings: slot i stays null until a first
	 * decrypts encodedStrings[i].
	 */
	@SuppressWarnings("all")
	private static String[] decryptedStrings,
						 encodedStrings;
	/**
	 * Index and seed used only by toJson.
	 */
	@SuppressWarnings("all")
	private static int nameIndex;
	@SuppressWarnings("all")
	private static long nameSeed;

	// Bootstrap method that links call sites to the static method a
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    	try {
       		// findStatic resolves against this class, with the descriptor parsed through this
       		// class's loader; asType adapts the handle to the call site's type, and
       		// MutableCallSite allows its target to be replaced later.
       		return new MutableCallSite(lookup.findStatic(AccountTypeSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0554\u0576\u0578\u0558\u057c\u059b\u0593\u05a9\u0595\u0564\u05a2\u0598\u05a6\u05a0\u0569\u058e\u05b0\u05af\u05a7\u05ad\u05a7\u057c", (byte) 112, 70), AccountTypeSerializer.class.getClassLoader())).asType(type));
    	} catch (Exception e) {
       		// Any lookup or adaptation failure is wrapped with the requested name and type
       		// appended to the message, keeping the original as cause.
       		throw new RuntimeException(StringDecoder7.D("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08b6\u08ba\u08bb\u08cc\u08d4\u08c4\u08d7\u08d2\u0558", (byte) 112, 68) + name + StringDecoder7.B("\u0199", (byte) 112, 66) + type.toString(), e);
    	}
 	}

	// Decrypts the encoded string at the given index once and caches the result
	private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
	      // initStrings XORs the same constant, so the seed passed in fully determines the 64-bit
	      // key material.
	      long key = seed ^ 46L ^ 0xe92e31dffbc2c704L;
	      // Decryption runs only on the first request for an index; later calls return the cached
	      // string.
	      if(decryptedStrings[index] == null) {
	         Cipher cipher;
	         SecretKeyFactory keyFactory;
	         try {
	            String algorithm = new String(new byte[]{(byte)(10 + 58), (byte)(46 + 23), 83, (byte)(14 + 33), (byte)(29 + 38), (byte)(3 + 63), (byte)(37 + 30), 47, (byte)(78 + 2), (byte)(53 + 22), (byte)(43 + 24), (byte)(14 + 69), (byte)(18 + 35), (byte)(53 + 27), (byte)(52 + 45), (byte)(2 + 98), (byte)(40 + 60), (byte)(95 + 10), (byte)(78 + 32), (byte)(51 + 52)}, StandardCharsets.UTF_8);
	            cipher = Cipher.getInstance(algorithm);
	            algorithm = new String(new byte[]{(byte)(53 + 15), (byte)(57 + 12), (byte)(46 + 37)}, StandardCharsets.UTF_8);
	            keyFactory = SecretKeyFactory.getInstance(algorithm);
	         } catch (Exception e) {
	            // The message carries no cause, so the original lookup exception is not attached.
	            throw new RuntimeException(StringDecoder7.A("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04c8\u04cc\u04cd\u04de\u04e6\u04d6\u04e9\u04e4", (byte)76, 65));
	         }

	         // The key is split big-endian, byte i taking bits 63-8i down to 56-8i; key
	         // 0x0102030405060708 gives bytes 01, 02 and so on up to 08.
	         byte[] keyBytes = new byte[8];
	         keyBytes[0] = (byte)((int)(key >>> 56));

	         for(int i = 1; i < 8; ++i) {
	            keyBytes[i] = (byte)((int)(key << (i << 3) >>> 56));
	         }

	         DESKeySpec keySpec = new DESKeySpec(keyBytes);
	         byte[] iv = new byte[8];
	         // Mode 2 is Cipher.DECRYPT_MODE.
	         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(iv));
	         // The stored entry is Base64 text; the decrypted bytes are read as UTF-8 and cached.
	         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
	      }

	      return decryptedStrings[index];
	   }
	/**
	 * Created before the static block runs, since static initializers execute in textual order;
	 * the implicit constructor reads no static field, so the arrays are not needed yet.
	 */
	public static final AccountTypeSerializer INSTANCE = new AccountTypeSerializer();

	static {
	      saltA = Long.reverse(8358680908399640576L);
	      typeKey = Integer.reverse(Integer.MIN_VALUE);
	      // Each x >>> n | x << -n rotates x right by n mod 32; rotating -1 by any distance leaves
	      // -1.
	      keyMask = -1 >>> 177 | -1 << -177;
	      saltB = Long.reverse(725916601736302222L);
	      // 32 rotated right by 4 is 2 and 524288 rotated right by 18 is also 2, so both arrays
	      // hold two strings.
	      decryptedCount = 32 >>> 164 | 32 << -164;
	      encodedCount = 524288 >>> 146 | 524288 << -146;
	      decryptedStrings = new String[decryptedCount];
	      encodedStrings = new String[encodedCount];
	      // Must follow the array allocations because initStrings writes into encodedStrings.
	      initStrings();
	      // Rotating 0 gives 0, so toJson reads entry 0.
	      nameIndex = 0 >>> 159 | 0 << ~159 + 1;
	      nameSeed = Long.reverse(9084597510135942798L);
	   }

	@Override
	public AccountType fromJson(@Nonnull JSONObject json) {
		int key = typeKey & keyMask;
		String keyName;
		try {
			keyName = a(key, saltB);
		} catch (Exception e) {
			// Checked crypto exceptions from a propagate unwrapped.
			throw rethrow(e);
		}
		return json.getEnum(AccountType.class, keyName);
	}

	@Override
	public Class<?> getValueType() {
		return AccountType.class;
	}

	@Override
	public JSONObject toJson(@Nonnull AccountType value) {
		String keyName;
		try {
			// Uses entry 0 with nameSeed XOR saltA as the seed.
			keyName = a(nameIndex, nameSeed ^ saltA);
		} catch (Exception e) {
			throw rethrow(e);
		}
		// Each call builds a fresh object holding just the one entry.
		JSONObject json = new JSONObject();
		json.put(keyName, value);
		return json;
	}

	// Fills the table of encoded strings
	private static void initStrings() {
	   try {
	      keySeed = 8174227910167578750L;
	      long key = keySeed ^ 0xe92e31dffbc2c704L;
	      String algorithm = new String(new byte[]{(byte)(42 + 26), (byte)(37 + 32), (byte)(40 + 43), (byte)(16 + 31), (byte)(36 + 31), (byte)(46 + 20), (byte)(64 + 3), 47, (byte)(6 + 74), (byte)(43 + 32), (byte)(7 + 60), (byte)(46 + 37), (byte)(30 + 23), (byte)(18 + 62), (byte)(30 + 67), (byte)(35 + 65), (byte)(12 + 88), (byte)(97 + 8), (byte)(71 + 39), 103}, StandardCharsets.UTF_8);
	      Cipher cipher = Cipher.getInstance(algorithm);
	      algorithm = new String(new byte[]{(byte)(53 + 15), (byte)(56 + 13), 83}, StandardCharsets.UTF_8);
	      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);

	      byte[] keyBytes = new byte[8];
	      keyBytes[0] = (byte)((int)(key >>> 56));

	      for(int i = 1; i < 8; ++i) {
	         keyBytes[i] = (byte)((int)(key << (i << 3) >>> 56));
	      }

	      DESKeySpec keySpec = new DESKeySpec(keyBytes);
	      byte[] iv = new byte[8];
	      cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(iv));
	      // With count 1 the loop body runs once with i = 0, so case 0 fills both slots.
	      int count = 1;

	      for(int i = 0; i < count; ++i) {
	         switch(i) {
	         case 0:
	            // StringDecoder7 produces the Base64 text that a later decrypts.
	            encodedStrings[0] = StringDecoder7.D("\u0526\u04f6\u0506\u052a\u0539\u04fa\u053b\u0539\u0509\u0543\u0535\u0508", (byte)89, 68);
	            encodedStrings[1] = StringDecoder7.F("\u057b\u054b\u055b\u057f\u058e\u054f\u0590\u058e\u055e\u0598\u058a\u055d", (byte)89, 70);
	            break;
	         case 1:
	            encodedStrings[0] = StringDecoder7.E("\u058b\u057d\u0565\u057e\u0568\u0594\u056a\u0551\u0585\u0578\u0582\u055d", (byte)89, 69);
	            encodedStrings[1] = StringDecoder7.D("\u0525\u0525\u053a\u0528\u051b\u052b\u04f5\u0529\u050d\u0520\u0539\u0508", (byte)89, 68);
	            break;
	         case 2:
	            encodedStrings[0] = StringDecoder7.B("\u019f\u0176\u0185\u0197\u01a9\u017d\u0167\u016a\u019e\u017b\u01b2\u0179", (byte)89, 66);
	            break;
	         case 3:
	         default:
	            break;
	         case 4:
	            encodedStrings[0] = StringDecoder7.C("\u0530\u0515\u04f9\u0530\u0506\u04fb\u0536\u0541\u051e\u0514\u04fe\u0508", (byte)89, 67);
	         }
	      }
	   } catch (Throwable thrown) {
	      throw rethrow(thrown);
	   }
	   }

	// Rethrows any throwable without wrapping it or declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
		// return type lets callers write throw rethrow(e) so the compiler sees that path end.
		throw (T) thrown;
	}
}
