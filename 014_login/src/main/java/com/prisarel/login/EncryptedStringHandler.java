/*
 * Routes an incoming message to a player session after rejecting null messages, empty string
 * messages and null data, and builds the text of each rejection by decrypting one entry of a small
 * static string table. The static initializer restores the index, key and size values, allocates a
 * three-slot table and cache, and fills the table with Base64 ciphertext. Each rejection calls a
 * decryptSite method, which lazily links a MutableCallSite through the bootstrap method c to the
 * decryptor a, and caches that link (or the LinkageError met while linking) in a shared
 * AtomicReferenceArray. Method a derives a DES key from its long argument, decrypts the entry and
 * stores the plaintext, so later calls for the same index reuse it.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses supply the wrapper type; target is passed to whichever session handles a message and
 * also supplies the fallback sessions.
 */
public abstract class EncryptedStringHandler<V extends PluginWrapper<?>> implements ConfigStore {

    private static long keyHighMask;

    private static long keyLowMask;

    private static long desKeyBits;

    private static long nullMessageKey;

    /**
     * Restored to 1, so onMessage returns true after a fallback session handles the message.
     */
    private static int resultAfterHandler;

    private static int emptyMessageKey;

    /**
     * Plaintext store indexed like encryptedTable; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;

    private static int encryptedSize;

    /**
     * Base64 ciphertext entries, written by loadEncryptedStrings and read only by a.
     */
    private static String[] encryptedTable;

    /**
     * Both shifts of zero give zero, so this is 0 and the null-message text comes from table slot
     * 0.
     */
    private static int nullArgIndex = (0 >>> 75 | 0 << ~75 + 1) & ~0;

    private static int resultNoHandler;

    private static int emptyStringKey;

    private static int resultTrue;

    /**
     * Built from the same two constants as nullMessageKey with nullMessageMask2 and as keyLowMask
     * with keyHighMask, so all three rejections in onMessage pass the same XORed key.
     */
    private static long nullMessageMask = Long.reverse(-1455311966401980927L);

    private static int cacheSize;

    /**
     * Set once in the constructor and handed to every handleMessage call.
     */
    protected final V target;

    private static long emptyMessageMask = Long.reverse(-3026418949592973312L);

    private static long nullMessageMask2;

    // Index and key values are stored in scrambled form and restored at class load.
    static {
        // Integer.reverse moves bit 31 to bit 0, so this is 1 and selects slot 1 for the
        // empty-string message; resultTrue is 1 by the same step.
        emptyStringKey = Integer.reverse(Integer.MIN_VALUE);
        nullMessageKey = Long.reverse(-1455311966401980927L);
        nullMessageMask2 = Long.reverse(-3026418949592973312L);
        // Bit 30 reversed lands on bit 1, giving 2, the slot for the null-data message.
        emptyMessageKey = Integer.reverse(1073741824);
        keyLowMask = Long.reverse(-1455311966401980927L);
        keyHighMask = Long.reverse(-3026418949592973312L);
        resultTrue = Integer.reverse(Integer.MIN_VALUE);
        // 4 >>> 98 shifts by 98 & 31 = 2, giving 1; 4 << -98 shifts by 30 and pushes the single
        // bit out, giving 0; the result is 1.
        resultAfterHandler = 4 >>> 98 | 4 << ~98 + 1;
        // Zero reversed stays 0, so onMessage returns false when no session is active.
        resultNoHandler = Integer.reverse(0);
        // Rotation right by 233 & 31 = 9: 1536 is 3 << 9, so the right shift gives 3 and the left
        // shift by 23 overflows to 0, leaving 3.
        cacheSize = (1536 >>> 233 | 1536 << -233) & ~0;
        // 100663296 is 3 << 25 and 89 & 31 = 25, so this is also 3, matching the three slots the
        // loader fills.
        encryptedSize = (100663296 >>> 89 | 100663296 << -89) & ~0;
        // Both arrays must exist before loadEncryptedStrings runs, because it writes into
        // encryptedTable.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[encryptedSize];
        loadEncryptedStrings();
    }


    public EncryptedStringHandler(V target) {
        this.target = target;
    }

    // Bootstrap method: links a call site to the static string decryptor "a".
    private static Object c(MethodHandles.Lookup l, String target, MethodType type) {
        try {
            // asType adapts the handle to the caller's requested type so the exact type check in
            // CallSiteLinkage.site passes; the name argument is used only in the error message.
            return new MutableCallSite(l.findStatic(EncryptedStringHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0149\u016b\u016d\u014d\u0171\u0190\u0188\u019e\u018a\u0159\u0197\u018d\u019b\u0195\u015e\u0183\u01a5\u01a4\u019c\u01a2\u019c\u0171", (byte)81, 66), EncryptedStringHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08d7\u08e6\u08e9\u08e6\u08d8\u08e3\u08ec\u08dc\u08e2\u08f0\u08bc\u08ed\u08d0\u08e3\u0566", (byte)81, 70) + target + StringDecoder7.A("\u015b", (byte)81, 65) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            desKeyBits = -9194031962618219561L;
            long s = desKeyBits ^ 0x7f399291509b3c66L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is the eight bytes of s in big-endian order: shifting left by i * 8 drops
            // the higher bytes and >>> 56 keeps the next one, so i = 1 yields bits 55 to 48.
            keyBytes[0] = (byte)(s >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte)(s << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With end fixed at 1 the loop runs only for j = 0, so only the first case writes
            // slots 0 to 2.
            int end = 1;
            for (int j = 0; j < end; j++) {
                switch (j) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.C("\u04e5\u04c4\u04b1\u04d0\u04cc\u04f1\u04cc\u04e5\u04e4\u04ef\u04b5\u04d8\u04d2\u04e7\u04ff\u04b7\u04e1\u04ff\u04f0\u04f1\u04e1\u04e0\u04f0\u04d3\u04dd\u04f5\u04e8\u0503\u04c6\u04d8\u04e9\u04e6", (byte)65, 67);
                        encryptedTable[1] = StringDecoder7.A("\u016e\u014d\u013a\u0159\u0155\u017a\u0155\u016e\u016d\u0178\u013e\u0161\u015b\u0170\u0188\u0140\u016a\u0188\u0179\u017a\u016a\u016c\u0185\u014f\u016e\u0184\u015e\u0174\u0174\u0183\u0192\u0176\u018c\u016a\u019a\u016c\u0194\u0171\u0197\u0179\u0191\u017d\u019e\u0169", (byte)65, 65);
                        encryptedTable[2] = StringDecoder7.A("\u016b\u0152\u0155\u0168\u015e\u0179\u0174\u013a\u015c\u017d\u0162\u0162\u017a\u0172\u0144\u0142\u018a\u0156\u018a\u0143\u0163\u014b\u016c\u0149\u0160\u017f\u015e\u016c\u014f\u0151\u0190\u0175\u0179\u018a\u0186\u0157\u017e\u015b\u0196\u019b\u016a\u015c\u0196\u0169", (byte)65, 65);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.C("\u04e5\u04c4\u04b1\u04d0\u04cc\u04f1\u04cc\u04e5\u04e4\u04ef\u04b5\u04d8\u04d2\u04e7\u04ff\u04b7\u04e1\u04ff\u04f0\u04f1\u04e1\u04e1\u04be\u0503\u04ea\u04df\u04e9\u0508\u04fe\u0502\u04cf\u04e8\u0508\u04d2\u04db\u04e5\u04cc\u0503\u04ef\u04e6\u0511\u04e7\u04ef\u04e0", (byte)65, 67);
                        encryptedTable[1] = StringDecoder7.A("\u016e\u014d\u013a\u0159\u0155\u017a\u0155\u016e\u016d\u0178\u013e\u0161\u015b\u0170\u0188\u0140\u016a\u0188\u0179\u017a\u016a\u016c\u0185\u014f\u016e\u0184\u015e\u0174\u0174\u0183\u0192\u0176\u016a\u018d\u0159\u0190\u0156\u0159\u0194\u0172\u0180\u017b\u019e\u0169", (byte)65, 65);
                        encryptedTable[2] = StringDecoder7.D("\u04e2\u04c9\u04cc\u04df\u04d5\u04f0\u04eb\u04b1\u04d3\u04f4\u04d9\u04d9\u04f1\u04e9\u04bb\u04b9\u0501\u04cd\u0501\u04ba\u04da\u04c2\u04e3\u04c0\u04d7\u04f6\u04d5\u04e3\u04c6\u04c8\u0507\u04ec\u04dc\u04e3\u04c9\u0509\u04e2\u04d4\u0510\u0503\u04f8\u04e7\u04eb\u04e0", (byte)65, 68);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.D("\u04eb\u04ad\u04c9\u04b3\u04f6\u04e9\u04c9\u04d8\u04fa\u04cb\u04cf\u04f9\u04c9\u04fa\u04db\u04bd\u0501\u04d6\u0504\u04e0\u04f7\u04f4\u04cb\u04cc", (byte)65, 68);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.A("\u0138\u0137\u0144\u0148\u015b\u0155\u013c\u0171\u016d\u015c\u015e\u0185\u017a\u0141\u0145\u0164\u0169\u0189\u0146\u0167\u018d\u0157\u0154\u0155", (byte)65, 65);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable ee) {
            // rethrow lets checked crypto exceptions leave the static initializer unwrapped; there
            // they surface as ExceptionInInitializerError.
            throw rethrow(ee);
        }
    }

    @Override
    public boolean onMessage(PlayerSession session, ChannelScope channelScope, Object msg, byte[] data) {
        // The checks run in this order, so a null message is reported even when data is also null.
        if (msg == null)
            throw new IllegalArgumentException(decryptSite0(nullArgIndex, nullMessageMask ^ emptyMessageMask));
        // Only String messages are tested for emptiness; an empty value of another type passes.
        if (msg instanceof String && ((String)msg).isEmpty())
            throw new IllegalArgumentException(decryptSite1(emptyStringKey, nullMessageKey ^ nullMessageMask2));
        if (data == null)
            throw new IllegalArgumentException(decryptSite2(emptyMessageKey, keyLowMask ^ keyHighMask));
        // An explicit session handles the message itself, and the result is true because
        // resultTrue is 1.
        if (session != null) {
            session.handleMessage(this.target, channelScope, msg, data);
            return (resultTrue != 0);
        }
        // Without an explicit session, the first active one handles the message.
        for (PlayerSession handler : this.target.getWeight().getSessions()) {
            // Inactive sessions are skipped and the loop stops at the first active one.
            if (handler.isActive()) {
                handler.handleMessage(this.target, channelScope, msg, data);
                return (resultAfterHandler != 0);
            }
        }
        return (resultNoHandler != 0);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] keyBytes;
        // The argument is XORed with 0x6B and a fixed constant before its bytes become the DES
        // key, so callers pass a masked value, not the key bytes.
        long s = key ^ 0x6BL ^ 0x7F399291509B3C66L;
        // An index outside 0 to 2 fails here with ArrayIndexOutOfBoundsException before any crypto
        // work; only a null slot triggers decryption.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u04ab\u04ba\u04bd\u04ba\u04ac\u04b7\u04c0\u04b0\u04b6\u04c4\u0490\u04c1\u04a4\u04b7", (byte)49, 65));
            }
            keyBytes = new byte[8];
            keyBytes[0] = (byte)(s >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte)(s << i * 8 >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8, then stored so the next
            // call returns early.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The unchecked cast lets T be inferred as RuntimeException at the call site, so checked
     * throwables escape undeclared; the return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        // Cell 0 holds this site's link; once stored, later calls skip linking.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from bootstrapping is stored too, so every later call rethrows
                // that same error from get().
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which the cast and
            // argument types here supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, shared by all three sites.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageError so they can be stored and
                // rethrown like the others.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }

    private static MethodType decryptType() { return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }); }

    /**
     * Same pattern as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    
    /**
     * Holds either a linked value or the LinkageError met while linking, one per cell.
     */
    private static final class CallSiteLinkage {
        /**
         * Four cells: 0, 2 and 3 for the three sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result; a caller that loses the race gets the
            // winner back from cells.get, so all callers share one outcome per cell.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // args are (lookup, name, type); args[2] is the requested type, which the returned
                // target must equal.
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable ee) {
                throw new BootstrapMethodError(ee);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Accepts only a handle with at least two parameters and a Lookup first; its
                // result goes through an identity handle for the class in args[2], which casts it
                // to that class.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ee) {
                throw new BootstrapMethodError(ee);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the error kind follows the
            // exception type, defaulting to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The cause is the exception's own cause when present, else the exception itself.
            error.initCause((e.getCause() != null) ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // The same unchecked cast as rethrow, so the Throwable from invokeExact leaves the
            // decryptSite methods without a throws clause.
            throw (T)error;
        }
    }

}
