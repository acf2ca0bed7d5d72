/*
 * Checks a login signature. verify builds one byte sequence from the instance's prefix, the
 * previous signature, a reshaped message and the suffix, encodes it with ByteEncoder, and compares
 * the text with a string field of the supplied JSON. The name of that JSON field comes from
 * decryptStringCall, which links once through a cached call site to the static method a. That
 * method DES-decrypts a Base64 entry of encryptedStrings and caches the plain text per index. All
 * of this state is static, so every instance shares it, and the static block must set keys,
 * offsets and arrays before initStrings fills encryptedStrings.
 */
package com.prisarel.login;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking prefix and suffix in declaration order with no null
 * checks, so a null value fails only later, at getBytes inside verify.
 */
@RequiredArgsConstructor
public class SignatureVerifier {

    private final @Getter String prefix;
    private final @Getter String suffix;

    /**
     * Returns true only when the encoded bytes match the JSON string exactly; a null
     * previousSignature throws NullPointerException when its length is read.
     */
    public boolean verify(JSONObject publicData, String messageData, byte[] previousSignature) {
        // Site index 0 and the XOR of the two static key parts select and unlock the JSON field
        // name, which is decrypted on first use and cached after that.
        String signatureData = publicData.getString(decryptStringCall(siteIndex, xorKeyA ^ xorKeyB));

        // Drops the first substringStart characters of the message and prefixes the single
        // character charCode; a message shorter than substringStart throws
        // StringIndexOutOfBoundsException.
        String prepared = (char) charCode + messageData.substring(substringStart);

        byte[] body = prepared.getBytes(StandardCharsets.UTF_8);

        byte[] retainedSource = prefix.getBytes(StandardCharsets.UTF_8);
        byte[] retainedDestination = suffix.getBytes(StandardCharsets.UTF_8);

        // The buffer is exactly the four lengths summed: for a 2-byte prefix, 3-byte signature,
        // 4-byte body and 1-byte suffix it holds 10 bytes, with the signature at 2, the body at 5
        // and the suffix at 9.
        byte[] checkedSource = new byte[retainedSource.length + previousSignature.length + body.length + retainedDestination.length];
        // The static block sets every source offset to zero, so each copy takes its whole array
        // and the four parts fill the buffer with no gaps.
        System.arraycopy(retainedSource, prefixOffset, checkedSource, prefixDestOffset, retainedSource.length);
        System.arraycopy(previousSignature, bodyOffset, checkedSource, retainedSource.length, previousSignature.length);
        System.arraycopy(body, tailOffset, checkedSource, retainedSource.length + previousSignature.length, body.length);
        System.arraycopy(retainedDestination, suffixOffset, checkedSource, retainedSource.length + previousSignature.length + body.length, retainedDestination.length);

        String auditData = ByteEncoder.instance.encode(checkedSource);
        return auditData.equals(signatureData);
    }

    /**
     * Stored by initStrings; XORed with the fixed mask it gives the key for the one-off decryption
     * there.
     */
    private static long desKeySeed;
    private static long xorKeyA;
    private static long xorKeyB;
    private static int charCode;
    private static int substringStart;
    private static int bodyOffset, tailOffset, suffixOffset;
    private static int prefixOffset;
    private static int prefixDestOffset;

    /**
     * Lengths of decryptedCache and encryptedStrings, set in the static block; any index passed to
     * a must be below them.
     */
    private static int encryptedCount;
    private static String[] decryptedCache;

    // looked up by name through the call site bootstrap
    private static String a(int siteIdx, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String result;
        // Mixes the caller's key with 0x37 and the same mask that initStrings uses, so the caller
        // never passes the DES key directly.
        long key = xorKey ^ 0x37L ^ 0x12ccf6d9c6be8928L;
        // No lock guards the cache: two threads may both decrypt, and both then write the same
        // text to the slot.
        if (decryptedCache[siteIdx] != null) { // already cached
            result = decryptedCache[siteIdx];
        } else { // need to decrypt
            // get ciphers instances
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                String transformation = new String(new byte[0], StandardCharsets.UTF_8);

                cipher = Cipher.getInstance(transformation);
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or factory becomes a RuntimeException with a fixed message,
                // and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.B("", (byte) 7, 66));
            }

            // parse key from long
            byte[] keyBytes = new byte[8];
            // Splits the long into bytes, most significant first: 0x0102030405060708L becomes 01,
            // 02, up to 08, because each shift moves byte i to the top before the unsigned shift
            // down by 56.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey desKey = factory.generateSecret(new DESKeySpec(keyBytes));

            // init cipher
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]); // zero 8 byte IV
            // The all-zero IV is the same for every index, so the result depends only on the key
            // and the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, desKey, ivParam);

            // decrypt string
            String encryptedString = encryptedStrings[siteIdx];
            // Bad Base64 throws IllegalArgumentException, and a wrong key usually shows up as
            // BadPaddingException from doFinal.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedString);
            decryptedCache[siteIdx] = result = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }
        return result;
    }

    /**
     * Both shifts of zero give zero; this is the only site index verify uses.
     */
    private static int siteIndex = 0 >>> 152 | 0 << -152;

    private static int encryptedCount2;
    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            desKeySeed = -6439601314606657521L;
            // Unlike a, this mask is applied without the extra 0x37.
            long desKey = desKeySeed ^ 0x12CCF6D9C6BE8928L;

            // get ciphers instances
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            // parse key from long
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));

            // init cipher
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]); // zero 8 byte IV
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            // With count fixed at 1 the loop runs once, with functionIdx 0, so encryptedStrings[0]
            // is filled by StringDecoder7.C.
            int count = 1;

            for (int functionIdx = 0; functionIdx < count; functionIdx++) {
                switch (functionIdx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 28, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 28, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 28, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 28, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure leaves the static initializer unchanged, and the JVM then marks the
            // class as failed to initialize.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked exceptions pass without being declared; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

    // lazily linked call site entries
    private static final class CallLinkage {
        // idx 0 -> CallSite;
        // idx 1 -> MH

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);

        /**
         * Holds either the linked object or the linkage error; get uses error first.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int i, Object value, LinkageError error) {
            // The first writer wins; a losing thread discards its own result and returns the cell
            // already stored.
            cells.compareAndSet(i, null, new CallLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link is never retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... refs) {
            try {
                Object site = bsm.invokeWithArguments(refs);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // refs[2] must be the requested MethodType; a site whose target type differs is
                // rejected.
                if (!((CallSite) site).getTarget().type().equals(refs[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... refs) {
            try {
                // The bootstrap must take a Lookup first and at least two arguments.
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Runs the bootstrap, then passes the result through an identity handle of class
                // refs[2], so a value of the wrong type fails as a conversion error.
                return MethodHandles.identity((Class<?>) refs[2])
                        .invoke(bsm.invokeWithArguments(refs));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Keeps an existing LinkageError cause; otherwise maps access, method and field lookup
            // failures to the matching Error, falling back to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // bootstrap: (Lookup, String, MethodType)Object via MH, links to the static method a
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The target's type is parsed from a descriptor string and resolved with this class's
            // loader.
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 9, 66), SignatureVerifier.class.getClassLoader());
            MethodHandle target = caller.findStatic(SignatureVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), mt);
            // asType adapts the target to the requested (int, long)String type; a mismatch throws
            // and is wrapped below with the name and type.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70)
                    + name
                    + StringDecoder7.A("", (byte) 9, 65)
                    + type.toString(), e);
        }
    }

    // call: a(int, long) through a lazily linked call site
    private static String decryptStringCall(int index, long key) {
        // Slot 0 caches the linked call site, or the error from the first attempt to link it.
        CallLinkage cell = CallLinkage.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                String name = "";
                // Passes the lookup, name and type to the bootstrap in the order that site
                // expects.
                cell = CallLinkage.keep(0, CallLinkage.site(bsm, MethodHandles.lookup(), name, decryptType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the parameters and the
            // String cast supply.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    // bootstrap handle lazy init
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, or its lookup failure converted into a LinkageError.
        CallLinkage cell = CallLinkage.cells.get(1);
        if (cell == null) {
            try {
                Class<?> clazz = SignatureVerifier.class;
                String name = "";
                MethodType type = bootstrapType();
                MethodHandle mh = MethodHandles.lookup().findStatic(clazz, name, type);
                cell = CallLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                cell = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    // bootstrap type ((Lookup,String,MethodType)Object)
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // decrypt type: (int, long)String
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    static {
        // Both XOR key parts come from bit-reversed constants, and verify passes their XOR to a.
        xorKeyA = Long.reverse(-1149862866781764251L);
        xorKeyB = Long.reverse(-1441151880758558720L);
        charCode = Integer.reverse(-570425344);
        substringStart = Integer.reverse(167772160);
        // These shift expressions on zero all give zero, like the reversed zeros below.
        prefixOffset = (0 >>> 208 | 0 << -208) & ~0;
        prefixDestOffset = 0 >>> 226 | 0 << ~226 + 1;
        bodyOffset = Integer.reverse(0);
        tailOffset = Integer.reverse(0);
        suffixOffset = Integer.reverse(0);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount2 = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays must exist before initStrings writes encryptedStrings[0].
        decryptedCache = new String[encryptedCount];
        encryptedStrings = new String[encryptedCount2];
        // Runs last, because it relies on every field assigned above.
        initStrings();
    }
}
