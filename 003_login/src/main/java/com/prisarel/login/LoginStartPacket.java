/*
 * Carries the immutable details of one login start, with a settable login state, and withData
 * derives copies that carry other data bytes. At class load the static block fills an encoded
 * string table and then reads slot 0 through decryptString to name the Netty attribute key.
 * decryptString gets a call site from a bootstrap handle and invokes its target; the string
 * routine caches each decrypted slot. Linkage keeps the first result or LinkageError of each link
 * step in a shared two-cell atomic array, so every thread sees the same outcome.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@RequiredArgsConstructor
public class LoginStartPacket {
    public static final AttributeKey<LoginStartPacket> ATTRIBUTE_KEY;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Reversing Integer.MIN_VALUE moves the sign bit to bit 0, giving 1, so the decrypted cache
     * has one slot.
     */
    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount;
    private static int siteIndex;
    private static int siteMask;
    private static long siteKey;
    private static long seed;

    private final @Nullable AccountRecord parent;
    private final String username;
    private final String serverHash;
    private final Object payload;
    private final WrapperLoginClientLoginStart loginStart;
    private final @Nullable SignatureVerifier context;
    private final @Nullable byte[] data;

    @Setter
    private StringPair2 loginState;

    static {
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        siteIndex = Integer.reverse(0);
        // Rotating -1 by any distance still gives -1, and & ~0 keeps it, so the mask keeps every
        // bit and siteIndex & siteMask stays 0.
        siteMask = (-1 >>> 209 | -1 << ~209 + 1) & ~0;
        siteKey = Long.reverse(4088179101186154188L);
        // Both arrays have length 1 and a() uses one index for both, so 0 is the only valid index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must run after both arrays exist, because it writes encryptedStrings[0], and before
        // the next line, which decrypts that slot.
        initEncryptedStrings();
        ATTRIBUTE_KEY = AttributeKeys.attributeKey(decryptString(siteIndex & siteMask, siteKey));
    }

    /**
     * loginState is not final, so the constructor does not take it, and the copy starts with a
     * null loginState.
     */
    public LoginStartPacket withData(byte[] data) {
        return new LoginStartPacket(this.parent, this.username, this.serverHash, this.payload, this.loginStart, this.context, data);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // initEncryptedStrings XORs its seed with the same constant, and the caller's key chooses
        // the DES key, so a wrong key makes doFinal throw or return other text.
        long keyMaterial = key ^ 0x69L ^ 0x2fd9a4f4e584ae2dL;
        // Null means not yet decrypted; after the first fill, later calls return the cached string
        // without touching a cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left drops the higher bytes and >>> 56 keeps byte i, so
                // 0x0102030405060708 gives the bytes 1 through 8.
                keyBytes[i] = (byte) (keyMaterial << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded first, then decrypted under the all-zero IV set on the
            // line above.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        // Checked throwables leave through sneakyThrow without a wrapper; inside the static
        // initializer anything that is not an Error reaches callers as
        // ExceptionInInitializerError.
        try {
            seed = 3709283848157412725L;
            long k = seed ^ 0x2fd9a4f4e584ae2dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // With count 1 the loop runs only for z = 0, so case 0 fills encryptedStrings[0].
            int count = 1;
            for (int z = 0; z < count; z++) {
                switch (z) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {throw sneakyThrow(e); }
    }

    // Bootstrap that binds the call site to the string decryption routine.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the target to the requested type, which lets the type check in
            // setupCallSiteObject pass.
            return new MutableCallSite(lookup.findStatic(LoginStartPacket.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 120, 70),
                            LoginStartPacket.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the original exception stays as
            // the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69) + name
                    + StringDecoder7.B("", (byte) 120, 66) + type.toString(), e);
        }
    }

    /**
     * Erasure makes the cast unchecked, so checked exceptions leave without a throws clause or
     * wrapping; the declared return only lets callers write throw.
     */
    private static <Z extends Throwable> RuntimeException sneakyThrow(Throwable e) throws Z {
        throw (Z) e;
    }

    // Resolves the decryption routine through a lazily linked call site.
    private static String decryptString(int index, long key) {
        // Cell 0 holds either the linked call site or the LinkageError from linking, cached for
        // good, so a failed link is never retried.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.setupCallSiteObject(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long)String, so this cast and
            // these argument types must stay in line with decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle the same way cell 0 caches the call site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginStartPacket.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so that get() can
                // rethrow it as an unchecked Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This must match the bootstrap signature (Lookup, String, MethodType)Object for
        // findStatic to succeed.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first entry stored in a cell survives; a thread that loses the race returns
            // the winner's entry, not its own.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every call, and the value is never returned.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object setupCallSiteObject(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so the call site's target must already
                // have exactly that type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object makeConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects bootstraps that do not take a Lookup first plus at least one more
                // parameter.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Identity over the requested class casts the bootstrap result to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException value) {
            // An existing LinkageError cause is used as is; otherwise the Error subtype matching
            // the reflective exception is chosen, with IncompatibleClassChangeError as the
            // fallback.
            if (value.getCause() instanceof LinkageError) {
                return (LinkageError) value.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(value.getMessage());
            if (value instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(value.getMessage());
            }
            if (value instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(value.getMessage());
            }
            if (value instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(value.getMessage());
            }
            // The cause is the original cause when there is one, else the reflective exception
            // itself.
            linkageError.initCause(value.getCause() == null ? value : value.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
