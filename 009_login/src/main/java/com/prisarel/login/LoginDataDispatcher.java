/*
 * Reads a stored authentication state for a user from a DataStore and passes it to the inherited
 * dispatch method. dispatchTo builds two keys by appending fixed suffixes to the given key, turns
 * the stored type name into an AuthAction and resolves it with the stored value. Every fixed
 * string, including the two passed to the superclass constructor, comes from a table of Base64
 * DES-encrypted entries that a decrypts on first use and caches. Each string is read through its
 * own lazily linked MutableCallSite whose result or failure is kept once in CallSiteCache.cells.
 * The static initialiser must fill that table before any string is read.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginDataDispatcher extends AbstractLoginDispatcher {

    // Index/mask/key arguments for the encrypted string lookups
    private static int firstArgIndex = 0 >>> 215 | 0 << ~215 + 1;
    /**
     * ANDed with firstArgIndex to give the table index of the first superclass constructor
     * argument; firstArgKey goes with it to a.
     */
    private static int firstArgMask;
    private static long firstArgKey;
    /**
     * Index, mask and key of the second superclass constructor argument, combined the same way.
     */
    private static int secondArgIndex;
    private static int secondArgMask;
    private static long secondArgKey;
    /**
     * typeSuffixIndex & typeSuffixMask with typeSuffixKey select the suffix appended to the key
     * when reading the state type.
     */
    private static int typeSuffixIndex;
    private static int typeSuffixMask;
    private static long typeSuffixKey;
    /**
     * Index and key of the suffix for the stored value; this pair is used without a mask.
     */
    private static int valueSuffixIndex;
    private static long valueSuffixKey;
    /**
     * cacheSize sizes decryptedStrings and tableSize sizes encryptedStrings, so every index handed
     * to a must be below both.
     */
    private static int cacheSize;
    private static int tableSize;
    /**
     * Index and key resolved into separatorKey during class initialisation.
     */
    private static int firstConstantIndex;
    private static long firstConstantKey;
    /**
     * Index, mask and key resolved into secretPrefix during class initialisation.
     */
    private static int secondConstantIndex;
    private static int secondConstantMask;
    private static long secondConstantKey;

    /**
     * Both finals are assigned in the static block only after the string table is filled, because
     * their lookups go through a.
     */
    private static final String separatorKey;
    private static final String secretPrefix;

    static {
        firstArgMask = (-1 >>> 52 | -1 << ~52 + 1) & ~0;
        firstArgKey = Long.reverse(-4811971219559926399L);
        secondArgIndex = (16384 >>> 174 | 16384 << ~174 + 1) & ~0;
        secondArgMask = Integer.reverse(-1);
        secondArgKey = Long.reverse(-4811971219559926399L);
        typeSuffixIndex = Integer.reverse(1073741824);
        typeSuffixMask = Integer.reverse(-1);
        typeSuffixKey = Long.reverse(-4811971219559926399L);
        valueSuffixIndex = (393216>>>145|393216<<(-145)) & ~0;
        valueSuffixKey = Long.reverse(-4811971219559926399L);
        cacheSize = (786432>>>209|786432<<(-209)) & ~0;
        tableSize = (Integer.reverse(1610612736) & ~0);
        firstConstantIndex = (Integer.reverse(536870912));
        firstConstantKey = Long.reverse(-4811971219559926399L);
        secondConstantIndex = (167772160>>>185|167772160<<(-185)) & ~0;
        secondConstantMask = Integer.reverse(-1);
        secondConstantKey = Long.reverse(-4811971219559926399L);

        // The tables must be allocated before initEncryptedStrings writes into encryptedStrings
        // and filled before the two constants below are resolved.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();

        // linkString0 uses cell 0 and linkString1 uses cell 2; each first call links its site and
        // decrypts its entry, which is then cached.
        separatorKey = linkString0(firstConstantIndex, firstConstantKey);
        secretPrefix = linkString1(secondConstantIndex & secondConstantMask, secondConstantKey);
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method
    private static String a(int id, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 8 and with the constant used in initEncryptedStrings, and
        // the result is split into eight bytes, most significant first, to make the DES key.
        long key = k ^ 8L ^ 0x8136daf0e67ba3ffL;

        // A cached plaintext is returned without looking at the key, so only the first read of an
        // id decrypts.
        if (decryptedStrings[id] == null) {
            Cipher cip;
            SecretKeyFactory skf;
            try {
                cip = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException that does
                // not carry the original exception as cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 13, 65));
            }
            byte[] bkey = new byte[8];
            // For example, 0x1122334455667788L gives bkey = 11 22 33 44 55 66 77 88, since (key <<
            // i*8) >>> 56 keeps byte i counted from the top.
            bkey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bkey[i] = (byte) ((key << i * 8) >>> 56);
            }
            DESKeySpec ks = new DESKeySpec(bkey);
            SecretKey skey = skf.generateSecret(ks);
            cip.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(new byte[8]));
            // The id must be in range for both tables; a slot never filled holds null, which the
            // Base64 decoder rejects with a NullPointerException.
            decryptedStrings[id] = new String(cip.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[id];
    }

    /**
     * Written by initEncryptedStrings; it has no initializer, so its later position in the class
     * does not reset that value.
     */
    private static long cipherKeySeed;

    /**
     * Called once from the static initialiser; any failure is rethrown unchanged, so class
     * initialisation fails.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = -9102798295384843083L;
            final long k = cipherKeySeed;
            final long key = k ^ 0x8136daf0e67ba3ffL;
            // Initialize cipher & key factory
            Cipher cip = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bkey = new byte[8];
            bkey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bkey[i] = (byte) ((key << i * 8) >>> 56);
            }
            DESKeySpec ks = new DESKeySpec(bkey);
            SecretKey skey = skf.generateSecret(ks);
            cip.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(new byte[8]));

            final int qtyCategories = 1;
            int table = 0;
            while (table < qtyCategories) {
                switch (table) {
                    case 0:
                        // Case 0 fills slots 0 to 5, so tableSize must be at least six or this
                        // throws ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 84, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 84, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 84, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    default:
                        break;
                }
                table++;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a MutableCallSite for the static lookup target, whose name comes from a one-byte
     * array and whose signature from a descriptor string, adapted with asType to the requested
     * type; reflective failures become a RuntimeException naming the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(LoginDataDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 27, 67), LoginDataDispatcher.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70) + name + StringDecoder7.C("", (byte) 27, 67) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call and the cast is erased, so a checked exception
     * from initEncryptedStrings leaves this method unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Finds the bootstrap method by bootstrapType and keeps the handle, or the mapped
     * LinkageError, in cell 1, which is shared by all six linkString methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache s = CallSiteCache.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginDataDispatcher.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException ex) {
                s = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError le) {
                s = CallSiteCache.keep(1, null, le);
            }
        }
        return (MethodHandle)s.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Exact (int, long)String type that every string site is built with and checked against.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;


    /**
     * Does nothing when no type is stored under key plus the type suffix; otherwise it reads the
     * value under key plus the value suffix, which is not checked for null before resolve, and
     * dispatches the action for username with the last two arguments null.
     */
    @Override
    protected void dispatchTo(DataStore dataStore, String username, String key) {
        String stateType = dataStore.getStringValue(key + linkString2(typeSuffixIndex & typeSuffixMask, typeSuffixKey));
        if (stateType != null) {
            String value = dataStore.getStringValue(key + linkString3(valueSuffixIndex, valueSuffixKey));
            // Locale.ENGLISH keeps the upper-casing independent of the default locale, whose
            // rules, such as Turkish dotted i, could change the name given to valueOf.
            AuthAction authAction = AuthAction.valueOf(stateType.toUpperCase(Locale.ENGLISH)).resolve(value);

            dispatch(username, authAction, null, null);
        }
    }

    /**
     * Both superclass strings come from the table through cells 5 and 6; class initialisation runs
     * before this, so the table is ready.
     */
    public LoginDataDispatcher(PluginContext pluginContext, ServerContext serverContext) {
        super(pluginContext, serverContext, linkString4(firstArgIndex & firstArgMask, firstArgKey), linkString5(secondArgIndex & secondArgMask, secondArgKey));
    }

    /**
     * Write-once cache of link results, each either a value, a call site or the bootstrap handle,
     * or the LinkageError raised while making it. Seven cells: 1 holds the bootstrap handle, and 0
     * and 2 to 6 hold the sites of linkString0 to linkString5.
     */
    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        private final Object value;

        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so under a race the first stored entry
         * wins and every caller gets that one back.
         */
        private static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so a failed link is never retried.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]; an Error passes through unchanged and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise IncompatibleClassChangeError is the
         * default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match
         * the exception, with the original cause, or the exception itself, as cause.
         */
        private static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                le = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(ex.getMessage());
            }
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
            return le;
        }

        /**
         * Unchecked rethrow used after invokeExact, which declares Throwable, so the target's own
         * exception reaches the caller unwrapped.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    /**
     * Links cell 0 on first use, then calls the cached site's target with exactly (int, long) and
     * a String result, as invokeExact requires; a LinkageError from linking is stored, so later
     * calls fail with the same error.
     */
    private static String linkString0(int insn, long operand) {
        CallSiteCache s = CallSiteCache.cells.get(0);
        if (s == null) {
            try {
                s = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                s = CallSiteCache.keep(0, null, le);
            }
        }
        try {
            return (String)((CallSite)s.get()).getTarget().invokeExact(insn, operand);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same scheme on cell 2, since cell 1 holds the bootstrap handle.
     */
    private static String linkString1(int insn, long operand) {
        CallSiteCache s = CallSiteCache.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                s = CallSiteCache.keep(2, null, le);
            }
        }
        try {
            return (String)((CallSite)s.get()).getTarget().invokeExact(insn, operand);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 3; gives dispatchTo the suffix for the state type key.
     */
    private static String linkString2(int insn, long operand) {
        CallSiteCache s = CallSiteCache.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                s = CallSiteCache.keep(3, null, le);
            }
        }
        try {
            return (String)((CallSite)s.get()).getTarget().invokeExact(insn, operand);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4; gives dispatchTo the suffix for the value key.
     */
    private static String linkString3(int insn, long operand) {
        CallSiteCache s = CallSiteCache.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                s = CallSiteCache.keep(4, null, le);
            }
        }
        try {
            return (String)((CallSite)s.get()).getTarget().invokeExact(insn, operand);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5; gives the first superclass constructor argument.
     */
    private static String linkString4(int insn, long operand) {
        CallSiteCache s = CallSiteCache.cells.get(5);
        if (s == null) {
            try {
                s = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                s = CallSiteCache.keep(5, null, le);
            }
        }
        try {
            return (String)((CallSite)s.get()).getTarget().invokeExact(insn, operand);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 6; gives the second superclass constructor argument.
     */
    private static String linkString5(int insn, long operand) {
        CallSiteCache s = CallSiteCache.cells.get(6);
        if (s == null) {
            try {
                s = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                s = CallSiteCache.keep(6, null, le);
            }
        }
        try {
            return (String)((CallSite)s.get()).getTarget().invokeExact(insn, operand);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
