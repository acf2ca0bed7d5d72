/*
 * Loads UUID-keyed account entries, naming each account after the server's offline player for that
 * UUID, and gets the string it hands to the loader through a method-handle call site. Static setup
 * sizes one-slot arrays and fills slot 0 with encoded data. The constructor then calls
 * linkCallSite, which asks a bootstrap method for a call site of shape (int, long) String and
 * invokes it; bootstrap() supplies such a site targeting a(), a caching DES decryptor.
 * CallSiteCache keeps resolved handles or linkage failures in a two-cell atomic array, so later
 * calls reuse the first outcome.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;

public class StringDecryptor4 extends EncryptedEntryLoader {

    private static long seedA;
    private static String[] decryptedCache2;
    private static int encryptedCount;
    private static String[] encryptedStrings7;
    /**
     * Integer.reverse(0) is 0, so the constructor always asks for slot 0.
     */
    private static int defaultIndex = Integer.reverse(0);
    private static int cacheSize2;
    private static long keyMaterial;
    private static long seedB = Long.reverse(8708092694725748002L);

    static {
        seedA = Long.reverse(4899916394579099648L);
        // Integer.reverse(MIN_VALUE) is 1, so both arrays get exactly one slot, and any index
        // other than 0 in a() throws ArrayIndexOutOfBoundsException.
        cacheSize2 = Integer.reverse(-2147483648);
        encryptedCount = Integer.reverse(-2147483648);
        decryptedCache2 = new String[cacheSize2];
        encryptedStrings7 = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        keyMaterial = 4946837197861591838L;
        // Xoring keyMaterial with the constant gives the 64-bit value whose eight bytes form the
        // DES key below.
        long l = keyMaterial ^ 0x7d6d989bf783f529L;
        String algorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
        String algorithm1 = new String(new byte[]{}, StandardCharsets.UTF_8);
        try {
            Cipher decipher = Cipher.getInstance(algorithm);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm1);
            // key bytes are the big-endian bytes of l
            DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte) (l >>> 56), (byte) (l << 8 >>> 56), (byte) (l << 16 >>> 56), (byte) (l << 24 >>> 56), (byte) (l << 32 >>> 56), (byte) (l << 40 >>> 56), (byte) (l << 48 >>> 56), (byte) (l << 56 >>> 56)});
            SecretKey key = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            decipher.init(Cipher.DECRYPT_MODE, key, iv);
            // With s2Size at 1 the loop runs once, for i = 0, so only case 0 fills the slot.
            int s2Size = 1;
            for (int i = 0; i < s2Size; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings7[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings7[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings7[0] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings7[0] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // rethrow throws t unchanged, checked or not; a non-Error thrown here is wrapped by
            // the JVM in ExceptionInInitializerError, so the class fails to initialize.
            throw rethrow(t);
        }
    }

    public StringDecryptor4(Player2 player) {
        // The third argument is the string the call site returns for index defaultIndex and key
        // seedB ^ seedA; it is resolved during construction, so a linkage failure makes the
        // constructor throw.
        super(player, EntrySource.UUID_KEYED, linkCallSite(defaultIndex, seedB ^ seedA));
    }

    /**
     * Returns the decrypted string for slot salt: rounds is xored with 0x22 and then with a fixed
     * constant to get the key value l, and the result is cached per slot. The cache is checked
     * before the key is used, so once a slot is filled, later calls get that string whatever key
     * they pass.
     */
    private static String a(int salt, long rounds) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        rounds ^= 0x22;
        long l = 0x7d6d989bf783f529L ^ rounds;
        if (decryptedCache2[salt] != null) {
            return decryptedCache2[salt];
        }

        Cipher decipher;
        SecretKeyFactory keyFactory;
        try {
            String algorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            decipher = Cipher.getInstance(algorithm);
            String algorithm1 = new String(new byte[]{}, StandardCharsets.UTF_8);
            keyFactory = SecretKeyFactory.getInstance(algorithm1);
        } catch (Exception exception) {
            // A failed lookup of the cipher or key factory becomes a RuntimeException with a
            // runtime-decoded message.
            throw new RuntimeException(StringDecoder7.F("",(byte)27,70));
        }

        DESKeySpec keySpec = new DESKeySpec(new byte[]{(byte) (l >>> 56), (byte) (l << 8 >>> 56), (byte) (l << 16 >>> 56), (byte) (l << 24 >>> 56), (byte) (l << 32 >>> 56), (byte) (l << 40 >>> 56), (byte) (l << 48 >>> 56), (byte) (l << 56 >>> 56)});
        SecretKey key = keyFactory.generateSecret(keySpec);
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        decipher.init(Cipher.DECRYPT_MODE, key, iv);

        // The slot text is Base64-decoded, decrypted in one doFinal and read as UTF-8; a wrong key
        // or bad data throws before the store, leaving the slot null so the next call tries again.
        decryptedCache2[salt] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings7[salt])), StandardCharsets.UTF_8);

        return decryptedCache2[salt];
    }

    /**
     * Finds the static method a using a descriptor decoded at runtime, and wraps it in a
     * MutableCallSite adapted by asType to the caller's requested type; any failure is rethrown
     * with the name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandles.Lookup privateLookup = lookup;

            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8); // 'a'
            String descriptor = StringDecoder7.D("", (byte)106, 68);
            Class<?> targetClass = StringDecryptor4.class;
            MethodType methodSignature = MethodType.fromMethodDescriptorString(descriptor, targetClass.getClassLoader());
            MethodHandle handle = privateLookup.findStatic(targetClass, methodName, methodSignature);

            return new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte)106,66) + name +StringDecoder7.F("", (byte)106,70) + type.toString(), ex);
        }
    }
    @Override
    protected void addEntry(String uuid, String passwordHash) {
        // The account name comes from the server's offline player for the parsed UUID, and it is
        // passed on as is even when the server knows no name for it.
        UUID xuid = UuidParser.parse(uuid);
        addAccount(((Server)plugin.getPlatform().getValue()).getOfflinePlayer(xuid).getName(), passwordHash, null, xuid);
    }

    /**
     * The unchecked cast to T lets checked exceptions escape undeclared, and the RuntimeException
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkCallSite(int idx, long key) {
        try {
            // Cell 0 holds either the linked call site or the LinkageError from linking it; every
            // later call reuses that first stored outcome, so a failed link is rethrown, not
            // retried.
            CallSiteCache cache = CallSiteCache.cells.get(0);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(0, CallSiteCache.site(
                            bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                            "",
                            callSiteType()), null);
                } catch (LinkageError error) {
                    cache = CallSiteCache.keep(0, null, error);
                }
            }

            java.lang.invoke.MethodHandle target =
                    ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle; a reflective lookup failure is first converted into
        // a LinkageError, so get() can rethrow it.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(
                        StringDecryptor4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameterTypes = {java.lang.invoke.MethodHandles.Lookup.class,
                String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameterTypes);
    }

    private static java.lang.invoke.MethodType callSiteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Holds a resolved value or the LinkageError that replaced it, in one of two cells that every
     * caller shares.
     */
    private static final class CallSiteCache {

        static final
        java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only while the cell is still null, then returns whatever the cell
         * holds, so racing threads all get the first writer's entry.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache empty = null;
            cells.compareAndSet(index, empty, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so one failure is reported the same way each
         * time.
         */
        Object get() {
            LinkageError current = this.error;
            if (current != null) {
                throw current;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]; Errors pass through, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }

                Object methodType = args[2];
                java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) made;
                if (!callSite.getTarget().type().equals(methodType)) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }

                return made;
            } catch (java.lang.Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup; args[2] is the
         * expected Class, and the identity handle of that class casts the result, failing on a
         * wrong type.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new java.lang.BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }

                Class<?> constantType = (Class<?>) args[2];
                java.lang.invoke.MethodHandle identity = java.lang.invoke.MethodHandles.identity(constantType);
                Object result = bootstrap.invokeWithArguments(args);
                return identity.invoke(result);
            } catch (java.lang.Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception becomes
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
         * IncompatibleClassChangeError, with its cause set to the original cause or the exception
         * itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new java.lang.IncompatibleClassChangeError(
                    exception.getMessage());
            if (exception instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
