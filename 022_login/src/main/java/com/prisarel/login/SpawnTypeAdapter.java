/*
 * Writes a SpawnType into a JSONObject under one key and reads it back under another. Both keys
 * are strings decrypted on first use with DES from a two-slot Base64 table and then cached. Each
 * key lookup goes through a method-handle call site that is built once, stored in an atomic cell
 * and reused. The static initializer must finish first, because it sets the index and key values,
 * sizes both tables and fills the ciphertexts.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SpawnTypeAdapter implements DataSerializer<SpawnType> {

    public static final SpawnTypeAdapter INSTANCE;

    /**
     * Plaintext cache, filled lazily by a() at the same index as encryptedStrings.
     */
    private static String[] decryptedStrings;
    private static final long longKeyA;
    private static final long longKeyB;
    private static final long longKeyC;
    private static final int intKeyA;
    private static final int intKeyB;
    private static final int intKeyC;
    private static final int intKeyD;
    private static final int stringCacheSize;
    private static final int keyCacheSize;
    /**
     * Base64 ciphertexts, filled once in the static initializer.
     */
    private static String[] encryptedStrings;
    public SpawnTypeAdapter() {
    }

    @Override
    public JSONObject serialize(@Nonnull SpawnType spawnType) {
        JSONObject obj = new JSONObject();
        // intKeyB & intKeyA is -1 & 0 = 0, so serialization uses string slot 0.
        obj.put(linkDecryptB(intKeyB & intKeyA, longKeyA), spawnType);
        return obj;
    }

    @Override
    public SpawnType deserialize(@Nonnull JSONObject obj) {
        // intKeyD & intKeyC is 1 & -1 = 1, so reading uses slot 1, a different key string from the
        // one serialize writes.
        return obj.getEnum(SpawnType.class, linkDecryptA(intKeyD & intKeyC, longKeyB));
    }

    @Override
    public Class<?> getValueType() {
        return SpawnType.class;
    }

    // Call-site bootstrap: binds each string site to the decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts a's handle to the type requested by the caller, so the site's target
        // matches the type that Linkage.site checks.
        try {
            return new MutableCallSite(lookup.findStatic(SpawnTypeAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 11, 70), SpawnTypeAdapter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is rethrown unchecked, with the site name and requested type in
            // the message.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 11, 70) + name + StringDecoder7.A("", (byte) 11, 65)
                    + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * This is the shape of every string call site, (int index, long key material) to String.
     * invokeExact in both linkDecrypt methods requires exactly this type.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that both linkDecrypt methods share. Once it is set,
        // it is returned without a new lookup.
        Linkage prev = Linkage.cells.get(1);
        if (prev != null) return (MethodHandle) prev.get();
        Linkage self;
        try {
            self = Linkage.keep(1,
                MethodHandles.lookup().findStatic(SpawnTypeAdapter.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException linkageInit) {
            // A reflective failure is turned into a matching LinkageError and cached, so every
            // later call rethrows that same error through get().
            self = Linkage.keep(1, null, Linkage.failure(linkageInit));
        } catch (LinkageError linkageInit) {
            self = Linkage.keep(1, null, linkageInit);
        }
        return (MethodHandle) self.get();
    }

    private static String linkDecryptA(int key, long lookupHash) {
        // Cell 0 caches the call site for this method, and cell 2 does the same for linkDecryptB.
        // After the first call, only this fast path runs.
        Linkage prev = Linkage.cells.get(0);
        if (prev != null) {
            try {
                return (String) ((CallSite) prev.get()).getTarget().invokeExact(key, lookupHash);
            } catch (Throwable linkageTransfer) {
                // pass rethrows the Throwable unchanged without wrapping it, including checked
                // crypto exceptions from a().
                throw Linkage.pass(linkageTransfer);
            }
        }
        Linkage self;
        try {
            MethodHandle bootstrap = bootstrapHandle();
            // Building the site runs the bootstrap handle. keep then stores it only if no other
            // thread did so first, and returns whichever Linkage is in the cell.
            self = Linkage.keep(0, Linkage.site(bootstrap, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
        } catch (LinkageError linkageInit) {
            // Linkage.site turns non-Error failures into BootstrapMethodError, which is a
            // LinkageError, so this catch caches every failure for later calls.
            self = Linkage.keep(0, null, linkageInit);
        }
        try {
            // The cast to String and the int/long argument types must match the target type
            // exactly, or invokeExact throws WrongMethodTypeException.
            return (String) ((CallSite) self.get()).getTarget().invokeExact(key, lookupHash);
        } catch (Throwable linkageTransfer) {
            throw Linkage.pass(linkageTransfer);
        }
    }

    private static String linkDecryptB(int key, long lookupHash) {
        Linkage prev = Linkage.cells.get(2);
        if (prev != null) {
            try {
                return (String) ((CallSite) prev.get()).getTarget().invokeExact(key, lookupHash);
            } catch (Throwable linkageTransfer) {
                throw Linkage.pass(linkageTransfer);
            }
        }
        Linkage self;
        try {
            MethodHandle bootstrap = bootstrapHandle();
            self = Linkage.keep(2, Linkage.site(bootstrap, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
        } catch (LinkageError linkageInit) {
            self = Linkage.keep(2, null, linkageInit);
        }
        try {
            return (String) ((CallSite) self.get()).getTarget().invokeExact(key, lookupHash);
        } catch (Throwable linkageTransfer) {
            throw Linkage.pass(linkageTransfer);
        }
    }

    private static final class Linkage {
        /**
         * Holds three cells: 0 for linkDecryptA's site, 1 for the bootstrap handle and 2 for
         * linkDecryptB's site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object result, LinkageError failure) {
            this.value = result;
            this.error = failure;
        }

        /**
         * compareAndSet keeps the first Linkage stored under a race. Reading the cell again
         * returns the winner, so all threads share one handle or one error.
         */
        static Linkage keep(int id, Object handle, LinkageError err) {
            cells.compareAndSet(id, null, new Linkage(handle, err));
            return cells.get(id);
        }

        Object get() {
            // A cached failure is thrown on every access instead of retrying the link.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle boot, Object... argv) {
            try {
                Object result = boot.invokeWithArguments(argv);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // argv[2] is the requested MethodType. The check makes sure a later invokeExact
                // with that type cannot fail on type.
                if (!((CallSite) result).getTarget().type().equals(argv[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle boot, Object... argv) {
            try {
                // It accepts only a bootstrap whose first parameter is a Lookup and that has at
                // least two parameters. Its result then passes through an identity handle of the
                // class in argv[2], which fails if the result is not of that type.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) argv[2]).invoke(boot.invokeWithArguments(argv));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the subtype is chosen by the
            // exception class, for example NoSuchMethodException becomes NoSuchMethodError, and
            // anything else becomes IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError root = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) root = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) root = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) root = new NoSuchFieldError(e.getMessage());
            root.initCause(e.getCause() == null ? e : e.getCause());
            return root;
        }

        /**
         * The unchecked generic cast lets checked exceptions escape undeclared. The
         * RuntimeException return type lets callers write "throw pass(x)", so the compiler sees
         * the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }

    static {
        longKeyA = Long.reverse(-5215808529630632508L);
        intKeyD = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 by any distance gives -1, so intKeyC and intKeyB are -1. Rotating 0 gives 0
        // for intKeyA, and Integer.reverse(MIN_VALUE) is 1 for intKeyD.
        intKeyC = (-1 >>> 86 | -1 << ~86 + 1) & ~0;
        // This is the same expression as longKeyA, so both key lookups pass the same long and
        // differ only in index.
        longKeyB = Long.reverse(-5215808529630632508L);
        // Int shift distances are taken mod 32, so 45 becomes 13 and -45 becomes 19. Then 16384
        // (2^14) >>> 13 is 2 and 16384 << 19 overflows to 0, giving 2 slots. 173 and -173 reduce
        // to the same 13 and 19, so keyCacheSize is also 2.
        stringCacheSize = (16384 >>> 45 | 16384 << -45) & ~0;
        intKeyA = (0 >>> 223 | 0 << -223) & ~0;
        intKeyB = -1 >>> 169 | -1 << -169;
        longKeyC = 2569188668646209974L;
        keyCacheSize = 16384 >>> 173 | 16384 << -173;
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[keyCacheSize];

        {
            try {
                long secure = longKeyC ^ 0xc23e55fc968dbe83L;
                Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                byte[] key = new byte[8];
                key[0] = (byte) (secure >>> 56);
                for (int i = 1; i < 8; ++i) {
                    // Byte i is the long's i-th byte from the top. Shifting left by i*8 drops the
                    // higher bytes, and >>> 56 keeps the next one, so for i = 1 this takes bits 48
                    // to 55.
                    key[i] = (byte) (secure << i * 8 >>> 56);
                }

                DESKeySpec spec = new DESKeySpec(key);
                SecretKey keyObject = factory.generateSecret(spec);
                // The all-zero IV is eight bytes, matching the DES block size.
                instance.init(Cipher.DECRYPT_MODE, keyObject, new IvParameterSpec(new byte[8]));
                int switchCounter = 1;
                // switchCounter is 1, so the loop runs only for selector 0, which fills both table
                // slots.
                for (int switchSelector = 0; switchSelector < switchCounter; ++switchSelector) {
                    switch (switchSelector) {
                        case 0: {
                            encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                            encryptedStrings[1] = StringDecoder7.A("", (byte) 38, 65);
                            break;
                        }
                        case 1: {
                            encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                            encryptedStrings[1] = StringDecoder7.C("", (byte) 38, 67);
                            break;
                        }
                        case 2: {
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                            break;
                        }
                        case 4: {
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            } catch (Throwable thrown) {
                // rethrow lets checked exceptions leave the initializer undeclared. The JVM
                // reports any that is not an Error as ExceptionInInitializerError.
                throw rethrow(thrown);
            }
        }

        // INSTANCE is created last, after the tables it depends on exist.
        INSTANCE = new SpawnTypeAdapter();
    }

    // Looked up by its name "a" from bootstrap(), so the name must stay.
    private static String a(int index, long codeInput) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call long, combined with two fixed masks, becomes the 64-bit key material that
        // is split into DES key bytes below.
        long decrypted = codeInput ^ 91L;
        decrypted = decrypted ^ 0xc23e55fc968dbe83L;
        // Each slot is decrypted at most once, and later calls return the cached plaintext.
        if (decryptedStrings[index] == null) {
            Object cipherObj;
            Object keyFactoryObj;
            try {
                cipherObj = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactoryObj = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception and
                // leaves the slot empty.
                throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decrypted >>> 56);

            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (decrypted << j * 8 >>> 56);
            }

            ((Cipher) cipherObj).init(Cipher.DECRYPT_MODE,
                    (SecretKey) ((SecretKeyFactory) keyFactoryObj).generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // index must be below keyCacheSize (2), or the array access throws.
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = ((Cipher) cipherObj).doFinal(decodedBytes);
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Uses the same undeclared-rethrow pattern as Linkage.pass.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
