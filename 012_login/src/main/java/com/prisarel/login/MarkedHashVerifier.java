/*
 * Checks a plain string against a stored record. If the record contains a marker, only the text
 * before the first match of a split pattern is kept. The rest must split into exactly four parts:
 * part 1 must equal an expected name, ignoring case, and parts 2 and 3 give the salt and the
 * stored hash. The marker, both patterns and the name are not literals. Each comes from a helper
 * that links a MutableCallSite once through CallSiteCache and calls it with a table index and key,
 * which lands in a. The static block must run first, since it computes every index and size and
 * fills the tables.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MarkedHashVerifier {
    /**
     * Reversing all-zero or all-one bits changes nothing, so these are 0 and -1, and zeroBits &
     * onesBits in verify selects table index 0.
     */
    private static int zeroBits = Integer.reverse(0);
    private static int onesBits = Integer.reverse(-1);
    private static long separatorMask = Long.reverse(5543401751845572063L);
    private static int splitIndex;
    private static long splitKeyA;
    private static long splitKeyB;
    private static int emptyIndex;
    private static int splitCountIndex;
    private static long splitKeyC;
    private static long splitKeyD;
    private static int expectedParts;
    private static int mismatchResult;
    private static int nameIndex;
    private static int equalsMask;
    private static int equalsMaskB;
    private static long equalsKey;
    private static int failResult;
    private static int saltIndex;
    private static int hashIndex;
    private static int cacheSize;
    private static int stringTableSize;

    static {
        // Java keeps only the low five bits of an int shift count, so each pair is a 32-bit
        // rotation: 1024 >>> 74 shifts right by 10 to give 1, and 1024 << -74 shifts left by 22,
        // which overflows to 0, so splitIndex is 1.
        splitIndex = (1024 >>> 74 | 1024 << -74) & ~0;
        splitKeyA = Long.reverse(5975747316073139679L);
        splitKeyB = Long.reverse(2161727821137838080L);
        emptyIndex = Integer.reverse(0);
        // Same rotation with 204 mod 32 = 12: 8192 >>> 12 is 2 and the left shift by 20 overflows
        // to 0, so splitCountIndex is 2.
        splitCountIndex = 8192 >>> 204 | 8192 << -204;
        splitKeyC = Long.reverse(5975747316073139679L);
        splitKeyD = Long.reverse(2161727821137838080L);
        // Reversing 2^29 moves that bit to position 2, giving 4 required parts.
        expectedParts = Integer.reverse(536870912);
        // Both this and failResult are 0, so the early exits in verify return false.
        mismatchResult = 0 >>> 109 | 0 << ~109 + 1;
        // 256 rotated right by 72 mod 32 = 8 gives 1.
        nameIndex = 256 >>> 72 | 256 << ~72 + 1;
        // Reversing 0xC0000000 gives 3, and equalsMaskB stays -1 after rotation, so their AND in
        // verify is 3.
        equalsMask = Integer.reverse(-1073741824);
        equalsMaskB = -1 >>> 217 | -1 << ~217 + 1;
        equalsKey = Long.reverse(5543401751845572063L);
        failResult = 0 >>> 148 | 0 << ~148 + 1;
        // Reversing 2^30 gives 2, and hashIndex rotates 0x60000000 right by 29 to get 3.
        saltIndex = Integer.reverse(1073741824);
        hashIndex = 1610612736 >>> 189 | 1610612736 << ~189 + 1;
        // 2^24 rotated right by 22 is 4, and stringTableSize is 2^16 rotated right by 14, also 4,
        // so each table holds slots 0 to 3.
        cacheSize = (16777216 >>> 86 | 16777216 << ~86 + 1) & onesBits;
        stringTableSize = (65536 >>> 78 | 65536 << -78) & ~0;
        // The arrays must exist before initEncryptedStrings writes into them. The fields are
        // declared below with no initializers, so these assignments stand; adding initializers
        // there would reset the fields after this block runs.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
    }

    /**
     * Cache of plaintext by index; a null slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringKey;

    /**
     * Matches bootstrapType. It finds a static method of this class by a name built from bytes and
     * a descriptor from StringDecoder7. It adapts that method to the requested site type and wraps
     * it in a MutableCallSite. Any lookup failure becomes a RuntimeException naming the site and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try
        {
            return new MutableCallSite(caller.findStatic(MarkedHashVerifier.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 107, 69), MarkedHashVerifier.class.getClassLoader())).asType(type));
        }
        catch(Exception ex)
        {
            throw new RuntimeException(StringDecoder7.D("", (byte) 107, 68) + name + StringDecoder7.C("", (byte) 107, 67) + type.toString(), ex);
        }
    }

    /**
     * Any failure here, checked or not, leaves through sneakyThrow and so aborts the static
     * initializer.
     */
    private static void initEncryptedStrings()
    {
        try
        {
            stringKey = -310448930754627766L;
            long prefixKey = stringKey ^ 0xd9d9cb1f80554d9cL;
            Cipher cr;
            SecretKeyFactory skf;
            cr = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] decryptedKey = new byte[8];
            // Key bytes are big-endian: byte i is prefixKey shifted left 8i and then right 56, so
            // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            decryptedKey[0] = (byte)(prefixKey >>> ((8 - 1) * 8));
            for(int i = 1; i < 8; i++)
                decryptedKey[i] = (byte)(prefixKey << i * 8 >>> ((8 - 1) * 8));
            cr.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(decryptedKey)),
                    new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once with t = 0, so the slots come from case 0.
            int count = 1;
            for(int t = 0; t < count; t++)
                switch(t)
                {
                    case 0:
                        // Slots 0 to 3 serve marker, splitRegex, partSeparator and expectedName,
                        // through the indexes computed in the static block.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    default:
                        break;
                }
        }
        catch(Throwable thr)
        {
            throw sneakyThrow(thr);
        }
    }

    // Decrypts and caches the string at index; the bootstrap method looks it up by this name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 120 and then with the constant used in initEncryptedStrings. The
        // result depends only on the key passed in, so each index needs its matching key.
        long prefixKey = key;
        prefixKey ^= 120L;
        prefixKey ^= 0xd9d9cb1f80554d9cL;
        // The cipher is only set up on the first request for an index; later calls return the
        // cached string.
        if(decryptedStrings[index] == null)
        {
            Cipher cr;
            SecretKeyFactory skf;
            try
            {
                cr = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e)
            {
                // The checked lookup failure becomes unchecked and carries no cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 31, 67));
            }
            byte[] decryptedKey = new byte[8];
            decryptedKey[0] = (byte)(prefixKey >>> ((8 - 1) * 8));
            for(int i = 1; i < 8; i++)
                decryptedKey[i] = (byte)(prefixKey << i * 8 >>> ((8 - 1) * 8));
            cr.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(decryptedKey)),
                    new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted with an all-zero IV and read as UTF-8. If
            // decryption throws, the declared exception propagates and the slot stays null, so the
            // next call tries again.
            decryptedStrings[index] = new String(cr.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Checks whether plain, hashed with the salt kept in stored, matches the hash kept in stored.
    public static boolean verify(String plain, String stored) {
        String expected = plain;
        String hash = stored;
        String marker = marker(zeroBits & onesBits, separatorMask);
        // A null stored value throws NullPointerException here.
        if (hash.contains(marker))
        {
            // String.split treats the pattern as a regex; part 0 is the text before its first
            // match.
            String[] arr = hash.split(splitRegex(splitIndex, splitKeyA ^ splitKeyB));
            hash = arr[emptyIndex];
        }
        // This separator is also a regex. Trailing empty parts are dropped, so a record that ends
        // in an empty hash has fewer than four parts and fails.
        String[] arr = hash.split(partSeparator(splitCountIndex, splitKeyC ^ splitKeyD));
        // With four parts the layout is [part0, name, salt, hash]; part 0 is never checked.
        if (arr.length != expectedParts)
        {
            return mismatchResult != 0;
        }
        if (!arr[nameIndex].equalsIgnoreCase(expectedName(equalsMask & equalsMaskB, equalsKey)))
        {
            return failResult != 0;
        }
        String salt = arr[saltIndex];
        String storedHash = arr[hashIndex];
        // decryptKeyed is applied to plain, then to that result joined with the salt. The
        // comparison is exact and case-sensitive, unlike the name check.
        String hashed = KeyedStringDecryptor.decryptKeyed(KeyedStringDecryptor.decryptKeyed(expected) + salt);
        return storedHash.equals(hashed);
    }

    /**
     * Erasure removes the cast, so any throwable, checked ones included, escapes undeclared. The
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links cell 0 on first use by running the bootstrap handle with this class's lookup and
     * siteType. invokeExact needs exactly (int,long)String, hence the primitive arguments and the
     * String cast.
     */
    private static String marker(int index, long key)
    {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if(cache == null)
            try
            {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError exc)
            {
                // The error is stored, so every later call rethrows it instead of linking again.
                cache = CallSiteCache.keep(0, null, exc);
            }
        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable thr)
        {
            // Stored linkage errors and anything thrown by the target pass through unchanged.
            throw CallSiteCache.<RuntimeException>pass(thr);
        }
    }

    /**
     * Cell 1 holds the handle to the bootstrap method. A reflective failure is converted by
     * failure, cached, and rethrown by get on every call.
     */
    private static MethodHandle bootstrapHandle()
    {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if(cache == null)
            try
            {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MarkedHashVerifier.class, "", bootstrapType()), null);
            }
            catch(java.lang.ReflectiveOperationException ex)
            {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch(LinkageError exc)
            {
                cache = CallSiteCache.keep(1, null, exc);
            }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType()
    {
        // Same parameter list as bootstrap.
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class,
                params);
    }

    private static MethodType siteType()
    {
        // Same as a's parameters; site rejects a target of any other type.
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class,
                params);
    }

    /**
     * Same scheme as marker, using cell 2.
     */
    private static String splitRegex(int index, long key)
    {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if(cache == null)
            try
            {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError exc)
            {
                cache = CallSiteCache.keep(2, null, exc);
            }
        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable thr)
        {
            throw CallSiteCache.<RuntimeException>pass(thr);
        }
    }

    /**
     * Same scheme, using cell 3.
     */
    private static String partSeparator(int index, long key)
    {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if(cache == null)
            try
            {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError exc)
            {
                cache = CallSiteCache.keep(3, null, exc);
            }
        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable thr)
        {
            throw CallSiteCache.<RuntimeException>pass(thr);
        }
    }

    /**
     * Same scheme, using cell 4.
     */
    private static String expectedName(int index, long key)
    {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if(cache == null)
            try
            {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError exc)
            {
                cache = CallSiteCache.keep(4, null, exc);
            }
        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable thr)
        {
            throw CallSiteCache.<RuntimeException>pass(thr);
        }
    }

    // Lazily links the call sites above once and keeps either the result or the linkage error.
    private static final class CallSiteCache
    {
        /**
         * Slots: 0 marker, 1 bootstrap handle, 2 splitRegex, 3 partSeparator, 4 expectedName.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int cell, Object value, LinkageError error)
        {
            // Only an empty slot is filled. If two threads link at once, both get the first entry
            // stored and the other is discarded.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get()
        {
            // A failed link stays failed: every call rethrows the same error.
            if(error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments)
        {
            try
            {
                // arguments are (lookup, name, type), so arguments[2] is the expected site type
                // checked below.
                final Object r = bootstrap.invokeWithArguments(arguments);
                if(!(r instanceof CallSite))
                    throw new ClassCastException();
                if(!((CallSite)r).getTarget().type().equals(arguments[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return r;
            }
            catch(Error e)
            {
                // Errors pass through; any other throwable is wrapped in BootstrapMethodError.
                throw e;
            }
            catch(Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments)
        {
            final Class type;

            try
            {
                if(bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                type = (Class)arguments[2];

                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch(Error e)
            {
                throw e;
            }
            catch(Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException thr)
        {
            // A LinkageError cause is used as is. Otherwise the error type follows the reflective
            // exception, defaulting to IncompatibleClassChangeError.
            if(thr.getCause() instanceof LinkageError)
                return (LinkageError) thr.getCause();
            LinkageError r = new IncompatibleClassChangeError(thr.getMessage());
            if(thr instanceof IllegalAccessException)
                r = new IllegalAccessError(thr.getMessage());
            if(thr instanceof NoSuchMethodException)
                r = new NoSuchMethodError(thr.getMessage());
            if(thr instanceof NoSuchFieldException)
                r = new NoSuchFieldError(thr.getMessage());

            // The cause chain takes the reflective exception's cause, or the exception itself when
            // it has none.
            r.initCause(thr.getCause()==null?thr:thr.getCause());
            return r;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
