/*
 * Passes login events from the login plugin to the Velocity proxy plugin. lockableEvent either
 * fires a login request event on the proxy or hands its cancelled flag to the player service, and
 * lockableNewAction forwards an event as is. When lockableEvent gets an unknown step, the
 * exception message comes from a string table. The static initializer fills that table with Base64
 * ciphertexts, and callSite links a MutableCallSite, through bootstrap method c, to method a.
 * Method a decrypts an entry with a DES key built from a long and caches the plaintext.
 * CallSiteLinkage keeps each linked handle, or the error from linking it, in a shared atomic array
 * so linking happens at most once.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class VelocityLoginListener extends AbstractListener {
	/**
	 * 0 >>> 27 is 0 and 0 shifted left by any distance is 0, so the call-site index is 0.
	 */
	private static int siteIndex = 0 >>> 27 | 0 << ~27 + 1;
	/**
	 * The registry used to reach the channel, plugin and services on every call; nothing from it
	 * is cached in this class.
	 */
	final ServiceRegistry services;
	/**
	 * Length of decryptedCache; every index passed to a must be below it.
	 */
	private static int cacheSize;
	private static int encryptedCount;
	/**
	 * Base64 ciphertexts, indexed the same way as decryptedCache.
	 */
	private static String[] encryptedStrings;
	/**
	 * Plaintexts decrypted by a, filled on first use; a null slot means that entry has not been
	 * decrypted yet.
	 */
	private static String[] decryptedCache;
	private static long keyBits;
	private static long keyMaskHigh = Long.reverse(4468027016953212911L);
	private static long keyMaskLow = Long.reverse(1585267068834414592L);
	
	static {
		// The argument has only the top bit set, and reversing the bits moves it to the bottom,
		// giving 1.
		cacheSize = Integer.reverse(-2147483648);
		// For int shifts Java keeps only the low five bits of the distance, so 240 acts as 16 and
		// ~240+1 (that is -240) also acts as 16. 65536 >>> 16 is 1, 65536 << 16 overflows to 0,
		// and 1 | 0 & ~0 leaves 1.
		encryptedCount = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
		// Both arrays must exist before initEncryptedStrings runs, because it writes straight into
		// encryptedStrings.
		decryptedCache = new String[cacheSize];
		encryptedStrings = new String[encryptedCount];
		initEncryptedStrings();
	}

    /**
     * Forwards a {@link LockableEvent} to the proxy or reports its outcome.
     * @param event event
     * @param authMode2 event type
     * @param step processing step
     */
    public void lockableEvent(LockableEvent event, byte authMode2, byte step) {
        // Fetched on every call, so a plugin that is not an nLoginVelocity fails here with
        // ClassCastException.
        nLoginVelocity velocity = (nLoginVelocity) services.channel.getPlugin();
        switch (authMode2) {
            case 0:
                // Mode 0 requires a LoginRequestEvent; any other event type throws
                // ClassCastException at this cast.
                LoginRequestEvent event1 = (LoginRequestEvent) event;
                Player player = event1.getPlayer();
                switch (step) {
                    case 1:
                        // Step 1 fires the event on the proxy. isCancelled in step 2 reads the
                        // flag on this same object, so it only shows what listeners did if step 1
                        // ran first.
                        velocity.callEvent(event1);
                        return;
                    case 2:
                        // reports whether the event was cancelled
                        services.channel.getAuthHandler().getPlayerService().onLoginRequest(services.channel.getAccountManager().getAccount(player), event1.isCancelled());
                        return;
                    default:
                        // Steps other than 1 and 2 are rejected, and the step value is appended to
                        // the message that callSite returns.
                        throw new IllegalArgumentException(callSite(siteIndex, keyMaskHigh ^ keyMaskLow) + step);
                }
            default:
                // Modes other than 0 fall through and the method does nothing.
                break;
        }
    }

    // decrypts and caches the string at the given index; looked up by name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is folded with two constants, so callers pass a pre-mixed value rather
        // than the key itself.
        long keyLong = key ^ 'h' ^ 0xA9679F504D9BF3E2L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08de\u08df\u08e0\u08c0\u08ca\u08ad\u08cd\u08d0\u08d9\u08d5\u08c8\u08b3\u08c1\u08e3", (byte)72, 70));
            }
            // DESKeySpec reads eight key bytes, so the long is split into exactly eight.
            int keyLength = 8;
            byte[] keyBytes = new byte[keyLength];
            // Bytes come out most significant first. For keyLong 0x0102030405060708 the top byte
            // is 0x01, and each loop pass shifts left by eight and takes the new top byte,
            // yielding 02 through 08.
            keyBytes[0] = (byte)(keyLong >>> 56);
            for (int i = 1; i < keyLength; i = ++i) {
                keyBytes[i] = (byte)((keyLong <<= 1 * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with a new eight-byte IV array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The result is stored, so later calls for the same index skip key setup and
            // decryption and return the cached string.
            VelocityLoginListener.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return VelocityLoginListener.decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            // Seeds the static key; the XOR on the next line gives the long that is split into DES
            // key bytes.
            keyBits = -579809742726528900L;
            long key = keyBits ^ 0xA9679F504D9BF3E2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) 69, 83}, StandardCharsets.UTF_8));
            int keyLength = 8;
            byte[] keyBytes = new byte[keyLength];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyLength; i = ++i) {
                keyBytes[i] = (byte)((key <<= 1 * 8) >>> 56);
            }
            // Same key layout and mode as in a.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int index = 0;
            int count = 1;
            // Walks indices from 0 while index is below count, storing the StringDecoder7 result
            // chosen by the switch for each index; indices with no case are skipped.
            do {
                if (index >= count) break;
                switch (index) {
                    case 0: {
                        VelocityLoginListener.encryptedStrings[0] = StringDecoder7.B("\u0188\u0172\u0152\u015d\u014a\u017f\u0192\u0188\u0188\u016c\u0159\u0197\u016e\u019c\u0154\u0158\u0176\u0169\u019d\u0172\u0199\u016d\u016a\u016b", (byte)76, 66);
                        break;
                    }
                    case 1: {
                        VelocityLoginListener.encryptedStrings[0] = StringDecoder7.A("\u0188\u0172\u0152\u015d\u014a\u017f\u0192\u0188\u0188\u016c\u0150\u017b\u0167\u0168\u017a\u0191\u018c\u0172\u0159\u017e\u0172\u0165\u01a4\u01a5\u015e\u0184\u0176\u01ab\u017f\u0197\u019f\u018a", (byte)76, 65);
                        break;
                    }
                    case 2: {
                        VelocityLoginListener.encryptedStrings[0] = StringDecoder7.F("\u0571\u055f\u056d\u0570\u055a\u0554\u055a\u0559\u0574\u0549\u057b\u055e\u058e\u057c\u054b\u0549\u0591\u058b\u055c\u0554\u055e\u058d\u0586\u0594\u0584\u056a\u056f\u0571\u059d\u0573\u057a\u0560", (byte)76, 70);
                        break;
                    }
                    case 4: {
                        VelocityLoginListener.encryptedStrings[0] = StringDecoder7.A("\u0161\u014f\u0182\u018b\u015e\u0194\u0189\u0160\u0183\u0183\u0162\u0169\u017a\u015b\u0150\u017d\u0173\u01a0\u0199\u016f\u016c\u017d\u016a\u016b", (byte)76, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++index;
            } while (true);
            return;
        }
        catch (Throwable throwable) {
            // Anything thrown here escapes unchecked; inside a static initializer the JVM wraps it
            // in ExceptionInInitializerError and the class cannot be used.
            throw VelocityLoginListener.rethrow(throwable);
        }
    }

    // bootstrap method for the string call site; looked up by name "c"
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds the static method named by the byte array, with the descriptor built from the
            // decoded string. asType adapts it to the requested type, and the handle is wrapped as
            // the target of a new MutableCallSite.
            return new MutableCallSite(lookup.findStatic(VelocityLoginListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00a9\u00cb\u00cd\u00ad\u00d1\u00f0\u00e8\u00fe\u00ea\u00b9\u00f7\u00ed\u00fb\u00f5\u00be\u00e3\u0105\u0104\u00fc\u0102\u00fc\u00d1", (byte)1, 66), VelocityLoginListener.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The message includes the requested name and type so a failed link can be traced.
            throw new RuntimeException(StringDecoder7.A("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u045b\u045c\u045d\u043d\u0447\u042a\u044a\u044d\u0456\u0452\u0445\u0430\u043e\u0460\u00da", (byte)1, 65) + string + StringDecoder7.F("\u04f7", (byte)1, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Receives LockableNewActionEvent.
     * @param event The event
     */
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        nLoginVelocity velocity = (nLoginVelocity) services.channel.getPlugin();
        velocity.callEvent(event);
    }


    public VelocityLoginListener(ServiceRegistry services) {
        this.services = services;
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked throwables pass through
     * without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(t) so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String callSite(int arg0, long arg1) {
        // Cell 0 holds the linked call site; the first call links it and later calls reuse it.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(VelocityLoginListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityLoginListener.callSiteType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact type (int, long)String, so the String cast and the
            // int and long arguments must stay as they are or a WrongMethodTypeException is
            // thrown.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle to bootstrap method c, looked up with the signature from
     * bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage;
        try {
            linkage = CallSiteLinkage.cells.get(1);
            if (linkage == null) {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                VelocityLoginListener.class,
                                "c",
                                VelocityLoginListener.bootstrapType()
                        ),
                        null
                );
            }
        }
        catch (ReflectiveOperationException e) {
            // Reflective lookup failures are turned into the matching LinkageError before being
            // stored.
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
        }
        catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        /**
         * Two cells: index 0 for the call site and index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int i, Object obj, LinkageError linkageError) {
            // compareAndSet from null means the first writer wins. Concurrent callers all read
            // back and use that same stored linkage, even if it differs from the one they built.
            cells.compareAndSet(i, null, new CallSiteLinkage(obj, linkageError));
            return (CallSiteLinkage) cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is thrown again on each access.
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] must be the requested MethodType; the returned call site's target has to match
         * it exactly.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Requires at least two parameters with a Lookup first; the result is then passed
                // through an identity handle of the class in args[2], which converts it to that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError error;
            // A LinkageError that is already the cause is returned as is. Otherwise the exception
            // type picks a subclass: for example, NoSuchMethodException gives NoSuchMethodError,
            // and any type not listed gives IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause chain keeps the innermost cause when there is one, or the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked pass-through as rethrow, used for failures from the linked target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

}
