/*
 * Supplies the three strings that the constructor passes to PasswordHashAuthenticator by
 * decrypting Base64 entries held in a static table. Class initialization allocates the tables and
 * fills encryptedStrings. Each constructor call then goes through linkString0, linkString1 and
 * linkString2. Each of these builds a MutableCallSite once through the bootstrap method c and
 * invokes its target with an index and a long key. That target derives an 8-byte key through
 * DESKeySpec, decrypts the table entry with a zero IV and caches the text in decryptedStrings7.
 * Linked sites, the bootstrap handle and any linkage error are kept in the shared Linkage cells,
 * so each cell is resolved at most once.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DefaultHashAuthenticator extends PasswordHashAuthenticator {
  
  /**
   * Plain-text cache with one slot per table index; a slot stays null until a first decrypts that
   * index successfully.
   */
  private static String[] decryptedStrings7;

	/**
	 * keyMaskA XOR keyMaskB is the key the constructor passes for index 0; keyMaskC and keyMaskD
	 * have the same initializers, so the index 2 request receives the identical key.
	 */
	private static long keyMaskA = Long.reverse(-3847160734956671184L);

	private static long keyMaskB = Long.reverse(-576460752303423488L);
	
	/**
	 * Set by initCipherTexts during class initialization before it derives its own key.
	 */
	private static long seedKey;

	/**
	 * Integer.reverse moves the two top set bits of 0xC0000000 to the bottom, giving 3, the length
	 * of both string tables.
	 */
	private static int cacheSize3 = Integer.reverse(-1073741824);

	private static String[] encryptedStrings;

	private static int tableSize = Integer.reverse(-1073741824);

	private static long ivKey = Long.reverse(3646829044987834160L);

	/**
	 * Integer.reverse(0x40000000) is 2, and ivOffset reverses 0x80000000 to 1, so with zeroValue
	 * of 0 the constructor reads indices 0, 1 and 2.
	 */
	private static int saltOffset = Integer.reverse(1073741824);

	private static long keyMaskC = Long.reverse(-3847160734956671184L);

	private static long keyMaskD = Long.reverse(-576460752303423488L);

	private static int ivOffset = Integer.reverse(-2147483648);

	private static int zeroValue = Integer.reverse(0);

	// Decrypts the string at the given index once and caches it; looked up by name from c.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// Both masks are applied before the cache check, so the key only matters on the first call
		// for an index; later calls return the cached text whatever key they pass.
		key = key ^ 31L ^ 0x9128004b7f55a842L;
		if (decryptedStrings7[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				// Failure to obtain the cipher or key factory becomes an unchecked
				// RuntimeException, so a missing provider surfaces at the first uncached string
				// request.
				cipher = Cipher.getInstance(new String(new byte[] { (byte)68, (byte)69, 
				            (byte)83, (byte)47, (byte)67, (byte)66, 
				            (byte)67, 47, (byte)80, (byte)75, 
				            (byte)67, (byte)83, (byte)53, 
				            (byte)80, (byte)97, (byte)100, 
				            100, (byte)105, (byte)110, 
				            (byte)103 }, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)68, (byte)69, 
				            (byte)83 }, StandardCharsets.UTF_8));
			} catch (Exception e1) {
				throw new RuntimeException(StringDecoder7.B("\u01b4\u01c1\u01c0\u0183\u01c3\u01bf\u01ba\u01c3\u01ce\u01bd\u018a\u01c8\u01cc\u01c5\u01c8\u01ce\u0190\u051d\u0509\u051f\u050b\u050e\u0502\u0528\u0512\u0505\u0514", 
				  					(byte)105, 66));
			}
			// Spreads the 64-bit key into 8 bytes, most significant first: shifting left by 8·i
			// drops the i higher bytes and >>> 56 keeps the next one, so key 0x0102030405060708
			// gives bytes 01 through 08.
			byte[] desKeyData = new byte[8];
			desKeyData[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				desKeyData[i] = (byte) (key << i * 8 >>> 56);
			}
			Key secretKey = keyFactory.generateSecret(new DESKeySpec(desKeyData));
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			// Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
			cipher.init(2, secretKey, iv);
			// doFinal throws BadPaddingException or IllegalBlockSizeException on a wrong key or
			// corrupt entry before the slot is assigned, so the slot stays null and a later call
			// tries again.
			decryptedStrings7[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings7[index];
	}

	/**
	 * Fills encryptedStrings; it runs from the static initializer and therefore needs both arrays
	 * to exist first.
	 */
	private static void initCipherTexts() {
		try {
			seedKey = 933873411770562899L;
			long key = seedKey ^ 0x9128004b7f55a842L;
			Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte)68, (byte)69, 
			            (byte)83, (byte)47, (byte)67, (byte)66, 
			            (byte)67, (byte)47, (byte)80, (byte)75, 
			            (byte)67, 83, (byte)53, (byte)80, 
			            (byte)97, (byte)100, (byte)100, (byte)105, 110, 
			            (byte)103 }, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)68, 69, 
			            83 }, StandardCharsets.UTF_8));
			byte[] desKeyData = new byte[8];
			desKeyData[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				desKeyData[i] = (byte) (key << i * 8 >>> 56);
			}
			Key secretKey = keyFactory.generateSecret(new DESKeySpec(desKeyData));
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher.init(2, secretKey, iv);
      
			// With totalLength of 1 the loop runs once, for y of 0, so case 0 writes slots 0 to 2,
			// which fits the table length of 3.
			int totalLength = 1;
			for (int y = 0; y < totalLength; ++y) {
        switch (y) {
          case 0:
          		encryptedStrings[0] = StringDecoder7.F("\u0574\u0581\u0590\u0562\u0571\u0597\u0573\u058a\u056f\u0569\u056e\u058a\u0573\u056f\u057d\u0558\u058f\u0577\u059d\u0590\u0598\u05a6\u056d\u056e",
          		        (byte)94, 70);
          		encryptedStrings[1] = StringDecoder7.D("\u0540\u0516\u0520\u0519\u0529\u0528\u054c\u052b\u0548\u051f\u0548\u0517",
          		        (byte)94, 68);
          		encryptedStrings[2] = StringDecoder7.C("\u0518\u0508\u051e\u0529\u0504\u0548\u050d\u0521\u0546\u051c\u051d\u0549\u054f\u051d\u0533\u0553\u054e\u0559\u055a\u0537\u0534\u055b\u0522\u0523",
          		        (byte)94, 67);
                      break;
          case 1:
          		encryptedStrings[0] = StringDecoder7.D("\u0529\u0536\u0545\u0517\u0526\u054c\u0528\u053f\u0524\u051e\u0522\u0521\u052c\u050c\u050d\u0543\u0543\u0511\u054e\u054e\u0559\u055b\u0522\u0523",
          		        (byte)94, 68);
          		encryptedStrings[1] = StringDecoder7.E("\u0561\u056c\u0553\u0597\u0568\u0571\u0557\u0553\u0594\u0553\u055a\u0568\u059e\u0594\u0574\u0583\u059b\u0596\u0562\u0558\u0591\u0596\u056d\u056e",
          		        (byte)94, 69);
          		encryptedStrings[2] = StringDecoder7.D("\u0518\u0508\u051e\u0529\u0504\u0548\u050d\u0521\u0546\u051c\u051b\u0524\u053c\u0528\u052f\u0514\u054d\u054c\u054c\u0517\u0529\u0535\u0522\u0523",
          		        (byte)94, 68);
                      break;
          case 2:
            	encryptedStrings[0] = StringDecoder7.F("\u057c\u058a\u0588\u0563\u0566\u0581\u0590\u056b\u0558\u0570\u0572\u0578\u0578\u0598\u0581\u0576\u055d\u055d\u0572\u0587\u0579\u057c\u0571\u05ab\u05aa\u0563\u0576\u0583\u05aa\u0590\u0589\u059f",
            	        (byte)94, 70);
              break;
          case 4:
            	encryptedStrings[0] = StringDecoder7.D("\u04ff\u0531\u051c\u053b\u0529\u0549\u053c\u0508\u0542\u0528\u052f\u053e\u054a\u052b\u0547\u052c\u0558\u0541\u0529\u052b\u052b\u055b\u0522\u0523",
            	        (byte)94, 68);
              break;
          default:
              break;
        }
		  }
		} catch (Throwable t) {
		  // rethrow lets any Throwable, checked ones included, leave unwrapped; thrown from the
		  // static initializer, it makes class initialization fail.
		  throw rethrow(t);
		}
	}
  static {
    // cacheSize3 and tableSize are already 3 here because static field initializers above run in
    // text order before this block.
    decryptedStrings7 = new String[cacheSize3];
    encryptedStrings = new String[tableSize];
    initCipherTexts();
  }

	/**
	 * Each linkString call resolves its call site on first use, so the first construction does the
	 * linking and decryption and later ones read cached text.
	 */
	public DefaultHashAuthenticator(PluginContext context) {
		super(context, TableType.DEFAULT, linkString0(zeroValue, keyMaskA ^ keyMaskB), linkString1(ivOffset, ivKey), linkString2(saltOffset, keyMaskC ^ keyMaskD), null);
	}
  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown unchanged; the RuntimeException
    // return type only lets callers write throw rethrow(t).
    throw (T) thrown;
  }
  // Bootstrap method, looked up by name; links call sites to the decrypting method a.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Resolves a with a type parsed from a descriptor string with this class's loader; asType
      // adapts the handle to the requested type, which Linkage.site then checks exactly.
      MethodHandle handle = lookup.findStatic(DefaultHashAuthenticator.class, 
                                new String(new byte[] { 
                                    (byte)97 
                                    }, StandardCharsets.UTF_8), 
                                MethodType
                                  .fromMethodDescriptorString(
                                    StringDecoder7.F(
                                        "\u052e\u0550\u0552\u0532\u0556\u0575\u056d\u0583\u056f\u053e\u057c\u0572\u0580\u057a\u0543\u0568\u058a\u0589\u0581\u0587\u0581\u0556", 
                                        (byte)74, 70), 
                                    DefaultHashAuthenticator.class
                                      .getClassLoader()));
      // The linkString methods read the target through getTarget on each call.
      return new MutableCallSite(handle.asType(type));
    }
    catch (Exception e) {
      // Any lookup or descriptor failure becomes a RuntimeException that names the requested site
      // and type, and Linkage.site wraps it in BootstrapMethodError.
      throw new RuntimeException(
                      StringDecoder7.B("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04df\u04cb\u04e1\u04cd\u04d0\u04c4\u04ea\u04d4\u04c7\u04d6\u0168", 
                            (byte)74, 66) 
                        + name + StringDecoder7.D("\u04cd", (byte)74, 
                                68) 
                        + type.toString(), e);
    }
  }

  private static String linkString0(int index, long key) {
    // Cell 0 holds the site for index 0 requests; a LinkageError during linking is stored instead,
    // so every later call rethrows that same error rather than retrying.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The site name is the only thing that differs between cells 0, 2 and 3 when calling c,
        // and c uses it only in its error message.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call's static type to be exactly (int,long)String; the String cast
      // and the int and long arguments supply it, and a mismatch throws WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Passes on whatever the target threw, including a's checked cipher exceptions, without
      // wrapping.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to c; a reflective lookup failure is turned into the matching
    // LinkageError by Linkage.failure and cached like any other error.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(DefaultHashAuthenticator.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // (Lookup, String, MethodType) returning Object matches c's signature, so findStatic fails
    // with NoSuchMethodException if the two drift apart.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    // (int, long)String is the shape of a and of every linkString call.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String linkString1(int index, long key) {
    // Same steps as linkString0 with cell 2 and its own site name, so each of the three strings
    // has a separate call site.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String linkString2(int index, long key) {
    // Cells 0, 2 and 3 hold call sites and cell 1 holds the bootstrap handle, which accounts for
    // all four slots.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, stored once per cell together with any linkage error.
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet only succeeds on an empty cell, so when two threads link at once the first
      // stored Linkage wins, both return it, and the losing value or error is dropped.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached error is rethrown on every access, so a failed link stays failed for the life of
      // the class.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // arguments are (lookup, name, type); the result must be a CallSite whose target type
        // equals arguments[2], the requested MethodType.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Accepts only bootstraps with at least two parameters and a Lookup first; the result is
        // passed through an identity handle for the class in arguments[2], which converts it to
        // that class or throws.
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
      // A LinkageError cause is returned as is; otherwise the later checks override the default,
      // so the result is IllegalAccessError, NoSuchMethodError or NoSuchFieldError, or else
      // IncompatibleClassChangeError.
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
      // The cause is the underlying cause when there is one, or else the reflective exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Same erased cast as rethrow: checked throwables escape without being declared or wrapped.
      throw (T) thrown;
    }
  }
}
