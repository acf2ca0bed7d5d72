/*
 * Groups account-name entries under a name and answers size and membership questions about them,
 * such as whether a per-IP limit is hit by an account not already in the group. Each boolean
 * result is the low bit of a static int field picked by the branch taken. toString builds its text
 * from three strings fetched through lazily linked call sites. Each callDecrypt method links a
 * MutableCallSite once through the bootstrap, caches it in CallSiteCache and invokes its target,
 * the static method a. That method decrypts a Base64 entry of encryptedStrings with a DES key
 * derived from a long and caches the plain text by index.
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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionGroup {

    private final String name;
    private final Collection<AccountNameEntry> entries;

    /**
     * The collection is kept as given, so getEntries and every check see any later change the
     * caller makes to it.
     */
    SessionGroup(String name, Collection<AccountNameEntry> entries) {
        this.name = name;
        this.entries = entries;
    }

    public String getName() {
        return name;
    }

    public Collection<AccountNameEntry> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Returns the low bit of flagSize when the group holds at least size entries, otherwise the
     * low bit of flagNoMatch. With size 0 the first branch is always taken.
     */
    public boolean sizeReaches(int size) {
        return entries.size() >= size ? (flagSize & 1) != 0 : (flagNoMatch & 1) != 0;
    }

    /**
     * Goes straight to the flagElse bit when accountId is null or the group is empty, so the
     * stream never runs in those cases. Otherwise the lambda yields the flagMatch bit for equal
     * ids and the flagNoMatchLong bit for others. If anyMatch is true the result is the
     * flagMatched bit, else the flagElse bit.
     */
    public boolean hasMatch(@Nullable Long accountId) {
        return accountId != null && !isEmpty() && entries.stream().anyMatch(entry -> entry.accountId == accountId ? (flagMatch & 1) != 0 : (flagNoMatchLong & 1) != 0) ? (flagMatched & 1) != 0 : (flagElse & 1) != 0;
    }

    /**
     * Takes the flagLimit branch only when size reaches the limit and hasMatch is false. For
     * example, limit 3 with two entries returns the flagNoLimit bit without calling hasMatch,
     * since && stops at the size test.
     */
    public boolean matchesLimit(@Nullable Long accountId, int accountsPerIpLimit) {
        return entries.size() >= accountsPerIpLimit && !hasMatch(accountId) ? (flagLimit & 1) != 0 : (flagNoLimit & 1) != 0;
    }

    @Override
    public String toString() {
        // Joins the three fetched strings with the name and the entries' own toString. Each index
        // and key argument is built from static fields with & and ^, so changing those fields
        // changes which cache slot and which DES key are used.
        return SessionGroup.callDecrypt0(maskLow & maskAll, keySeedB)+this.getName()+SessionGroup.callDecrypt1(keyMask, xorKeyA ^ xorKeyC)+this.getEntries()+SessionGroup.callDecrypt2(limitA, xorKeyB ^ xorKeyD);
    }
    /**
     * These fields are declared above the static block, and Java runs static initialisers in text
     * order, so their values exist before the arrays are sized and initStrings runs.
     */
    private static int flagSize = 32 >>> 229 | 32 << -229;
    private static int maskAll = -1 >>> 154 | -1 << ~154 + 1;
    private static int maskLow = Integer.reverse(0);
    private static long xorKeyA = Long.reverse(-1782614568415634030L);
    private static long keySeedB = Long.reverse(6143720775756438930L);
    private static long xorKeyC = Long.reverse(-5620492334958379008L);
    private static long xorKeyB = Long.reverse(-1782614568415634030L);
    private static long xorKeyD = Long.reverse(-5620492334958379008L);
    private static int limitA = Integer.reverse(1073741824);
    private static int keyMask = Integer.reverse(Integer.MIN_VALUE);
    /**
     * encryptedStrings holds Base64 cipher text filled by initStrings. decryptedStrings caches the
     * plain text produced by a, slot for slot by index.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long desSeed;
    private static int encryptedSize = Integer.reverse(-1073741824);
    private static int cacheSize = (24576 >>> 77 | 24576 << ~77 + 1) & ~0;
    private static int flagNoMatch = -1 & 0;
    private static int flagNoLimit = 0 & -1;
    private static int flagLimit = (33554432 >>> 121 | 33554432 << ~121 + 1) & ~0;
    private static int flagMatch = Integer.reverse(0x80000000);
    private static int flagNoMatchLong = 32 & 0;
    private static int flagMatched = 4 >>> 66 | 4 << -66;
    private static int flagElse = 0 & 1;

    static {
        // Both arrays must exist before initStrings writes into encryptedStrings and before a
        // reads or fills decryptedStrings. An index beyond either length makes a throw
        // ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[SessionGroup.cacheSize];
        encryptedStrings = new String[SessionGroup.encryptedSize];
        SessionGroup.initStrings();
    }

    // Bootstrap for the string call sites; binds to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            // The found method is adapted with asType to the caller's requested type, so
            // createCallSite's type check compares exactly that type.
            return new MutableCallSite(lookup.findStatic(SessionGroup.class, new String(new byte[]{(byte)'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)103, 70), SessionGroup.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex2) {
            throw new RuntimeException(StringDecoder7.A("", (byte)103, 65) + s + StringDecoder7.A("", (byte)103, 65) + methodType.toString(), ex2);
        }
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            SessionGroup.desSeed = 5312669097514189543L;
            // The same constant is XORed in by a, so both places derive key bytes from their input
            // the same way.
            final long n = SessionGroup.desSeed ^ 0xD894C05229C68B76L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            // Splits the long into eight bytes, most significant first: byte i is (n << 8i) >>>
            // 56. For example, n = 0x0102030405060708 gives bytes 01 through 08.
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fixed eight-byte array.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // max1 is 1, so the body runs once, with i equal to 0.
            for (int i = 0, max1 = true ? 1 : 0; i < max1; ++i) {
                switch (i) {
                    case 0: {
                        SessionGroup.encryptedStrings[0] = StringDecoder7.F("", (byte)77, 70);
                        SessionGroup.encryptedStrings[1] = StringDecoder7.A("", (byte)77, 65);
                        SessionGroup.encryptedStrings[2] = StringDecoder7.D("", (byte)77, 68);
                        continue;
                    }
                    case 1: {
                        SessionGroup.encryptedStrings[0] = StringDecoder7.D("", (byte)77, 68);
                        SessionGroup.encryptedStrings[1] = StringDecoder7.A("", (byte)77, 65);
                        SessionGroup.encryptedStrings[2] = StringDecoder7.C("", (byte)77, 67);
                        continue;
                    }
                    case 2: {
                        SessionGroup.encryptedStrings[0] = StringDecoder7.F("", (byte)77, 70);
                        continue;
                    }
                    case 4: {
                        SessionGroup.encryptedStrings[0] = StringDecoder7.B("", (byte)77, 66);
                        continue;
                    }
                }
            }
        }
        catch (Throwable t) {
            // Any failure leaves the static block unwrapped here, which makes class initialisation
            // fail.
            throw sneakyThrow(t);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 77 and the shared constant before its bytes become DES
        // key material.
        final long n3 = key ^ 77L ^ 0xD894C05229C68B76L;
        // Decryption happens only on the first request for an index. Later calls return the cached
        // string and ignore key.
        if (SessionGroup.decryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)27, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n3 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. Failures
            // from doFinal propagate as the checked exceptions a declares.
            SessionGroup.decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(SessionGroup.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SessionGroup.decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cache slot 0, and the first call links the call site. A LinkageError from linking is
     * cached too, so every later call rethrows that same error instead of retrying.
     */
    private static String callDecrypt0(int index, long key) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cache.get(0)) == null) {
            try {
                callSiteCache = CallSiteCache.store(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type (int, long) String to match the call site's
            // type exactly, which decryptType supplies.
            return (String)((CallSite)callSiteCache.resolve()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // Anything thrown by the target, checked or not, escapes unwrapped.
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by the three callDecrypt methods. Reflective
     * lookup failures are turned into the matching LinkageError before caching.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cache.get(1)) == null) {
            try {
                callSiteCache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(SessionGroup.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException cause) {
                callSiteCache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(cause));
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle)callSiteCache.resolve();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature: Lookup, String and MethodType in, Object out.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same pattern as callDecrypt0, but on cache slot 2.
     */
    private static String callDecrypt1(int index, long key) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cache.get(2)) == null) {
            try {
                callSiteCache = CallSiteCache.store(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.resolve()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 3. Together with slots 0 to 2, this fills every slot of the four-slot cache.
     */
    private static String callDecrypt2(int index, long key) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cache.get(3)) == null) {
            try {
                callSiteCache = CallSiteCache.store(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.resolve()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    // Holds a lazily linked value or the linkage error that occurred.
    private final static class CallSiteCache
    {
        /**
         * Every store call in this class passes either a value with a null failure or null with a
         * failure.
         */
        final Object payload;
        final LinkageError failure;
        final static AtomicReferenceArray<CallSiteCache> cache;
        
        static {
            // Four slots, indexed 0 to 3 by the callDecrypt methods and bootstrapHandle.
            cache = new AtomicReferenceArray<CallSiteCache>(4);
        }
        
        CallSiteCache(final Object payload, final LinkageError failure) {
            super();
            this.payload = payload;
            this.failure = failure;
        }
        
        static CallSiteCache store(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet installs only while the slot is still null. If two threads link at
            // once, the first store wins and both get that entry back.
            CallSiteCache.cache.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cache.get(n);
        }
        
        Object resolve() {
            // The cached LinkageError is rethrown on every call, so a failed link is never
            // retried.
            if (this.failure != null) {
                throw this.failure;
            }
            return this.payload;
        }
        
        /**
         * Invokes the bootstrap with lookup, name and type, and requires a CallSite back whose
         * target type equals the requested type in array[2]. Errors pass through unchanged; any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object createCallSite(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle with at least two parameters and Lookup first. It invokes that handle
         * and passes the result through an identity handle for the class in array[2], which casts
         * the result to that class.
         */
        static Object createConstant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Prefers an existing LinkageError cause. Otherwise it maps the three reflective
         * exceptions to their matching Error and anything else to IncompatibleClassChangeError.
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
         * cause is that exception.
         */
        static LinkageError toLinkageError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
