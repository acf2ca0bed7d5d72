/*
 * Tracks a position in the Config handler list and picks login handlers from it. resolveHandler
 * advances the shared index past handlers that fail its filters, and getHandler returns the one at
 * the current index. Both are synchronized on the instance, so the index moves consistently across
 * threads. Class loading fills a one-slot table of encoded text, and a lazily linked
 * MutableCallSite, cached in an AtomicReferenceArray, produces getHandler's error message.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginData {

    /**
     * Fixed per instance; used only as filters in resolveHandler.
     */
    private final boolean strict, fileDefaultFlag, fileDefaultTrue;
    /**
     * -1 means no entry visited yet; resolveHandler only moves it forward and never resets it.
     */
    private int index;

    public LoginData(boolean strict, boolean fileDefaultFlag, boolean fileDefaultTrue) {
        this.index = -1;
        this.strict = strict;
        this.fileDefaultFlag = fileDefaultFlag;
        this.fileDefaultTrue = fileDefaultTrue;
    }

    /**
     * Small fixed integers used in the index arithmetic below: keyLen16 and keyByteAddr are steps
     * of one, retKeyHash is the unset index, siteMask leaves a value unchanged under &, and
     * maxArrSize and msbCheck size the one-slot string tables.
     */
    private static final int keyLen8 = 0;
    private static final int keyLen16 = 1;
    private static final int keyByteAddr = 1;
    private static final int isZERO = 0;
    private static final int isNZERO = 1;
    private static final int retKeyHash = -1;
    private static final int siteMask = -1;
    private static final int maxArrSize = 1;
    private static final int msbCheck = 1;
    /**
     * Decoded-text cache filled lazily by a; a slot index must be 0, since both tables hold one
     * entry.
     */
    private static final String[] cacheofstr = new String[maxArrSize];
    /**
     * Base64 ciphertext per slot, set once by initStrings during class loading.
     */
    private static final String[] aesKeys = new String[msbCheck];
    /**
     * Bit-reversed at class load; passed as the key argument when getHandler asks the call site
     * for its message.
     */
    private static final long deriveIdf = Long.reverse(-8022866079809210167L);
    private static long aesKey;

    // Decrypts the string stored in the given slot and caches the result.
    private static String a(int idf, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key bits are the seed XORed with two fixed masks, so each seed gives a different key.
        long keyBits = seed ^ 0x3fL ^ 0xcb0e8c42e16e0bd6L;
        // Decodes only on first request; later calls return the cached text without touching the
        // cipher.
        if (cacheofstr[idf] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception whose
                // message is decoded at run time.
                throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08d2\u08d9\u08cd\u08c3\u08a7\u08dc\u08d7\u08aa\u08b7\u08b8\u08b9\u08cc\u08bb\u08da\u08db",
                        (byte) 66, 70));
            }
            // Splits keyBits into eight bytes, most significant first: for 0x0102030405060708,
            // shifting left by i*8 and then right by 56 yields 01, 02, and so on up to 08.
            byte[] okey = new byte[8];
            okey[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                okey[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so a given key and
            // ciphertext always give the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(okey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored slot, decrypts it and reads the bytes as UTF-8.
            cacheofstr[idf] = new String(cipher.doFinal(Base64.getDecoder().decode(aesKeys[idf])), StandardCharsets.UTF_8);
        }
        return cacheofstr[idf];
    }

    public synchronized LoginHandler2 getHandler() {
        // While index is still -1, resolveHandler has never advanced it, so there is no current
        // handler and an IllegalStateException is thrown.
        if (index == retKeyHash) {
            throw new IllegalStateException(site(keyLen8 & siteMask, deriveIdf));
        }
        // Returns the entry at the current index even if the last resolveHandler call returned
        // null after exhausting a non-empty list, which leaves index on the last entry.
        return Config.get(index).handler();
    }

    @Nullable
    public synchronized LoginHandler2 resolveHandler(AccountRegistry registry, LoginPlayer player, LoginPlayerState state) {
        // Stops when no entry follows the current one; once the list is exhausted, every later
        // call returns null at once because index is never reset.
        if (index + keyByteAddr >= Config.size()) {
            return null;
        }
        // Advances index first, so a rejected entry is consumed and the next attempt starts after
        // it.
        LoginHandler2 loginHandler = Config.get(index += keyLen16).handler();
        // Each rejection recurses to try the next entry. The depth is bounded by the remaining
        // entries, and Java monitors are reentrant, so the nested synchronized calls do not block.
        if (loginHandler instanceof LogFilterRule2 && !fileDefaultTrue) {
            return resolveHandler(registry, player, state);
        }
        // In strict mode only ProxyHooks handlers pass.
        if (strict && !(loginHandler instanceof ProxyHooks)) {
            return resolveHandler(registry, player, state);
        }
        // Handlers that are not Stateful count as open.
        int closed = loginHandler instanceof Stateful && ((Stateful) loginHandler).isClosed() ? isNZERO : isZERO;
        // Keeps only handlers whose closed state equals fileDefaultFlag: with true an open handler
        // is skipped, with false a closed one is.
        if (fileDefaultFlag && closed == 0 || !fileDefaultFlag && closed != 0) {
            return resolveHandler(registry, player, state);
        }
        // The handler's own check runs last, after the type and state filters.
        if (!loginHandler.canLogin(registry, player, state)) {
            return resolveHandler(registry, player, state);
        }
        return loginHandler;
    }

    static {
        // Runs once at class load; an exception here makes class initialization fail.
        initStrings();
    }

    private static void initStrings() {
        try {
            aesKey = -7845536574917798602L;
            // Derives key bits the same way as a, XORing aesKey with the same fixed mask but
            // without the 0x3f term.
            long dkIdf = aesKey ^ 0xcb0e8c42e16e0bd6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] keys = new byte[8];
            keys[0] = (byte)(dkIdf >>> 56);
            for (int i = 1; i < 8; i++) {
                keys[i] = (byte)(dkIdf << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, for slot 0.
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        aesKeys[0] = StringDecoder7.C("\u04a3\u04cc\u04d7\u04cf\u0491\u0493\u049c\u04b7\u04d6\u04d6\u04de\u04dd\u04e2\u04e1\u04d1\u04bc\u04c2\u04e0\u04a5\u04e2\u04dd\u04b8\u04a5\u04b8\u04bd\u04c1\u04b9\u04be\u04e9\u04e7\u04b4\u04eb",
                                (byte) 56, 67);
                        break;
                    case 1:
                        aesKeys[0] = StringDecoder7.D("\u04a3\u04cc\u04d7\u04cf\u0491\u0493\u049c\u04b7\u04d6\u04d6\u04de\u04dd\u04e2\u04e1\u04d1\u04bc\u04c2\u04e0\u04a5\u04e2\u04dd\u04b3\u04e1\u04a7\u04ef\u04ef\u04ed\u04bc\u04cb\u04e6\u04af\u04e6",
                                (byte) 56, 68);
                        break;
                    case 2:
                        aesKeys[0] = StringDecoder7.E("\u055c\u056d\u053f\u0539\u0565\u0560\u0545\u053d\u0566\u0573\u0566\u056b\u0546\u056e\u0552\u0555\u0567\u0538\u0578\u055b\u0540\u0570\u0547\u0548",
                                (byte) 56, 69);
                        break;
                    case 4:
                        aesKeys[0] = StringDecoder7.F("\u0544\u054a\u055b\u0549\u053f\u0531\u0563\u054c\u0533\u0572\u0557\u054a\u0534\u0538\u0565\u0565\u0559\u057e\u054f\u0559\u055a\u054a\u0547\u0548",
                                (byte) 56, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow's generic cast is erased, so checked exceptions escape unwrapped; the throw
            // keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site(int slot, long key) {
        // Cell 0 holds the linked call site or the LinkageError from linking it; get rethrows a
        // stored error on every later call instead of relinking.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Links through the bootstrap handle with this class's lookup, a fixed name and
                // the (int, long)String type; CallSiteLinkage.site checks that the target's type
                // matches.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(siteLinkageHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, supplied by the int and
            // long parameters and the String cast.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle siteLinkageHandle() {
        // Cell 1 caches the handle to bootstrap method c; reflective failures are turned into
        // LinkageError subclasses and remembered the same way.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginData.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters, (Lookup, String, MethodType), returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap that binds the call site to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of LoginData from an encoded name and descriptor and adapts
            // it to the requested type with asType. Any lookup or adaptation failure becomes a
            // RuntimeException naming the requested name and type.
            return new MutableCallSite(lookup.findStatic(LoginData.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0179\u019b\u019d\u017d\u01a1\u01c0\u01b8\u01ce\u01ba\u0189\u01c7\u01bd\u01cb\u01c5\u018e\u01b3\u01d5\u01d4\u01cc\u01d2\u01cc\u01a1",
                    (byte) 105, 66),
                    LoginData.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01b4\u01c1\u01c0\u0183\u01c3\u01bf\u01ba\u01c3\u01ce\u01bd\u018a\u01c8\u01cc\u01c5\u01c8\u01ce\u0190\u0525\u052c\u0520\u0516\u04fa\u052f\u052a\u04fd\u050a\u050b\u050c\u051f\u050e\u052d\u052e\u01ab",
                    (byte) 105, 66) + name
                    + StringDecoder7.C("\u052a", (byte) 105, 67) + type.toString(),
                    e);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Two write-once cells: 0 for the call site, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object linkage;
        final LinkageError error;

        CallSiteLinkage(Object linkage, LinkageError error) {
            this.linkage = linkage;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // First writer wins; a thread that loses gets the value already stored, so concurrent
            // linkers share one result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return linkage;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a non-CallSite result and a target whose type differs from the
                // MethodType in arguments[2]; Errors pass through and other throwables become
                // BootstrapMethodError.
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
                // Requires at least two parameters with Lookup first, then casts the bootstrap
                // result to the class in arguments[2] through an identity handle.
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
            // Prefers an existing LinkageError cause. Otherwise it picks the LinkageError matching
            // the reflective exception's type, defaulting to IncompatibleClassChangeError, and
            // chains the original cause, or the exception itself when there is none.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
