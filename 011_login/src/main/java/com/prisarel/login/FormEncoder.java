/*
 * Builds URL-encoded form bodies from alternating key and value arguments, and gzip-compresses
 * byte arrays after setting a header on a FileAccess. Each literal these methods use comes from a
 * linkedString helper, which on first use links a MutableCallSite through bootstrap to method a.
 * Method a then Base64-decodes, DES-decrypts and caches the entry from encodedStrings.
 * CallSiteLinkage holds one linking result per helper in an 11-slot atomic array, with slot 1
 * holding the bootstrap handle. The static initializer sets the index and seed fields, allocates
 * both string arrays and fills encodedStrings, and must finish before encodeForm or gzipWrite run.
 */
package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FormEncoder {

    private static int stringPosT;
    private static long seedK;
    private static long seedR;
    private static int sizeAf;
    private static long seedD;
    private static int maskB;
    /**
     * Decryption cache indexed like encodedStrings; null until method a decrypts that slot.
     */
    private static String[] decodedStrings;
    private static long seedAd;
    private static long seedS;
    private static int maskQ;
    private static int maskC;
    /**
     * Base64 ciphertext written by initStringTable and read by method a at the same index.
     */
    private static String[] encodedStrings;
    /**
     * Where encodeForm starts reading arguments; a rotation of 0, so the first argument.
     */
    private static int startIndex;
    private static long seedN;
    private static long seedH;
    private static int maskY;
    private static long seedV;
    private static int offsetO;
    private static long seedM;
    private static int sizeAb;
    private static int cacheSize;
    private static int maskI;
    private static long seedG;
    private static long seedZ;
    private static long seedX;
    private static long seedAc;
    /**
     * encodeForm rejects any argument count that is not a multiple of this value.
     */
    private static int pairWidth;
    private static long seedP;
    private static int maskJ;
    private static long seedU;
    private static long seedAa;
    private static int maskL;
    /**
     * Set in initStringTable and XORed with the shared constant to form the DES key bytes.
     */
    private static long desKeySeed;
    private static int maskW;
    private static int maskF;

    static {
        // x >>> n | x << -n (or ~n + 1, which equals -n) rotates x right by n mod 32 bits;
        // Integer.reverse and Long.reverse mirror the bit order.
        maskB = Integer.reverse(0x0);
        maskC = -0x1 >>>  121 | -0x1 <<  -121;
        seedD = Long.reverse(7491316623081013739L);
        startIndex = 0x0 >>>  92 | 0x0 <<  -92 & -0x1;
        // & binds tighter than | here, so & -0x1 applies only to the left shift, and masking with
        // all ones changes nothing either way.
        maskF = 0x80 >>>  167 | 0x80 <<  -167 & -0x1;
        seedG = Long.reverse(-1155594661470338581L);
        seedH = Long.reverse(-8646911284551352320L);
        maskI = 0x8 >>>  130 | 0x8 <<  ~130 + 1;
        maskJ = -0x1 >>>  237 | -0x1 <<  ~237 + 1 & -0x1;
        seedK = Long.reverse(7491316623081013739L);
        maskL = 0x6000000 >>>  249 | 0x6000000 <<  -249;
        seedM = Long.reverse(-1155594661470338581L);
        seedN = Long.reverse(-8646911284551352320L);
        offsetO = Integer.reverse(0x20000000);
        seedP = Long.reverse(7491316623081013739L);
        maskQ = 0x14000 >>>  46 | 0x14000 <<  ~46 + 1;
        seedR = Long.reverse(-1155594661470338581L);
        seedS = Long.reverse(-8646911284551352320L);
        stringPosT = 0x60 >>>  196 | 0x60 <<  -196;
        seedU = Long.reverse(-1155594661470338581L);
        seedV = Long.reverse(-8646911284551352320L);
        maskW = 0x380 >>>  39 | 0x380 <<  ~39 + 1 & -0x1;
        seedX = Long.reverse(7491316623081013739L);
        maskY = 0x4000000 >>>  119 | 0x4000000 <<  -119;
        seedZ = Long.reverse(-1155594661470338581L);
        seedAa = Long.reverse(-8646911284551352320L);
        sizeAb = 0x240 >>>  38 | 0x240 <<  ~38 + 1;
        seedAc = Long.reverse(-1155594661470338581L);
        seedAd = Long.reverse(-8646911284551352320L);
        cacheSize = Integer.reverse(0x50000000);
        sizeAf = 0x28000 >>>  78 | 0x28000 <<  ~78 + 1 & -0x1;
        // Both arrays must be allocated before initStringTable runs. encodedStrings needs at least
        // ten slots because indexes 0 to 9 are written, and method a indexes both arrays with the
        // same idx, so an idx must be in range for each.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[sizeAf];
        pairWidth = 0x4 >>>  161 | 0x4 <<  -161;
        initStringTable();
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape of bootstrapType. It finds static
     * method a by the descriptor from StringDecoder7, adapts it to the requested type and wraps it
     * in a MutableCallSite. A lookup failure becomes a RuntimeException naming the requested name
     * and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(FormEncoder.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 65, 67), FormEncoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 65, 68) + name + StringDecoder7.E("", (byte) 65, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrap.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's seed XORed with 17 and the constant initStringTable also uses; a
        // mismatched seed makes doFinal throw or return different text.
        long key = seed;
        key ^= 17L;
        key ^= 0xCC8B7A8D80367017L;
        // A cached entry is returned without touching the cipher; concurrent first calls may each
        // decrypt and store the same text.
        if (decodedStrings[idx] != null) {
            return decodedStrings[idx];
        }
        Cipher c;
        SecretKeyFactory skf;
        try {
            c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70));
        }
        byte[] keyBytes = new byte[8];
        // Big-endian split: for 0x1122334455667788, keyBytes[0] is 0x11, and j = 1 gives (key <<
        // 8) >>> 56 = 0x22.
        keyBytes[0] = (byte)(key >>> 56);
        for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)((key << (j * 8)) >>> 56);
        }
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey key2 = skf.generateSecret(keySpec);
        c.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));
        // Decrypts with a zero IV and reads the plaintext as UTF-8 before caching it.
        decodedStrings[idx] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        return decodedStrings[idx];
    }
    public static byte[] encodeForm(Object... args) {
        // Keys and values must come in complete pairs; an odd count would leave a key without a
        // value, so it is rejected before anything is built.
        if (args.length % pairWidth != 0) {
            throw new IllegalArgumentException(linkedString0(maskB & maskC, seedD));
        }
        StringBuilder sb = new StringBuilder();
        // With no arguments the loop never runs and the result is an empty byte array.
        int i = startIndex;
        while (i < args.length) {
            // The separator goes before every pair except the first, so the body has no leading or
            // trailing separator.
            if (sb.length() > 0) {
                sb.append(linkedString1(maskF, seedG ^ seedH));
            }
            Object keyObj = args[i++];
            // A null key is rejected, but a null value is allowed and replaced with a decoded
            // default string below.
            if (keyObj == null) {
                throw new IllegalArgumentException(linkedString2(maskI & maskJ, seedK));
            }
            // i already points at the value; the extra i++ after appending advances past it, so
            // each iteration consumes exactly two arguments.
            Object valObj = args[i];
            try {
                String key = keyObj.toString();
                String value = valObj == null ? linkedString3(maskQ, seedR ^ seedS) : valObj.toString();
                // Key and value are each URL-encoded with the charset name returned by a linked
                // string and joined by another linked string; URLEncoder.encode throws
                // UnsupportedEncodingException if that name is not a supported charset.
                sb.append(java.net.URLEncoder.encode(key, linkedString6(maskL, seedM ^ seedN))).append(linkedString5(offsetO, seedP)).append(java.net.URLEncoder.encode(value, linkedString4(stringPosT, seedU ^ seedV)));
                i++;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        // The assembled text is returned as UTF-8 bytes, ready to send as a request body.
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void initStringTable() {
        try {
            desKeySeed = -2918159570624745481L;
            long key;
            key = desKeySeed;
            // Same XOR constant as in method a; the long is split into eight DES key bytes below.
            key ^= 0xCC8B7A8D80367017L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte)((key << (j * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key2 = skf.generateSecret(keySpec);
            c.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int k = 0; k < i; k++) {
                switch (k) {
                    case 0 -> {
                        // Each slot stores the StringDecoder7 result for its arguments; method a
                        // later Base64-decodes and decrypts it on demand.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 35, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 35, 69);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 35, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 35, 70);
                    }
                    case 2 -> encodedStrings[0] = StringDecoder7.B("", (byte) 35, 66);
                    case 4 -> encodedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                }
            }
        } catch (Throwable thrown) {
            // The original throwable escapes unwrapped, so a failure here surfaces from class
            // initialization.
            throw rethrow(thrown);
        }
    }
    public static byte[] gzipWrite(FileAccess file, byte[] data) {
        // The header is set before compression starts, and its name and value both come from
        // linked strings.
        file.setHeader(linkedString7(maskW, seedX), linkedString8(maskY, seedZ ^ seedAa));
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // open the gzip output stream.
            try (GZIPOutputStream gzip = new GZIPOutputStream(outputStream)) {
                gzip.write(data);
            }
            // get the compressed bytes.
            return outputStream.toByteArray();
        } catch (IOException e) {
            // Any IOException is wrapped unchecked with a decoded message and the original
            // exception as its cause.
            throw new RuntimeException(linkedString9(sizeAb, seedAc ^ seedAd), e);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Stores either a linked value or the LinkageError raised while producing it; a stored cell is
     * never replaced.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: 0 and 2 to 10 for the linkedString helpers, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet fills only an empty cell, and the following get returns the stored
            // entry, so a thread that loses a race uses the winner's result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored linking failure is thrown again on every call instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type); the built call site's target must have exactly
         * the type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters; the result is cast to the class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e2) {
                throw e2;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned directly; otherwise the checks below pick the error
            // type, and a later match overrides an earlier one.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original cause if any, otherwise the reflective exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The unchecked cast to the erased T rethrows any throwable, checked or not, without
         * wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Uses cell 0; on first call the site is built and stored, and a LinkageError is stored too so
     * later calls throw it again.
     */
    private static String linkedString0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the static type (int, long) to String, which site has already
            // checked against the target type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle of the static method with the bootstrapType shape; a
     * ReflectiveOperationException is converted by failure before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(FormEncoder.class, new String(new byte[] {  }), bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Matches method a's int and long parameters; site compares the linked target's type with this
     * value.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params2 = new Class<?>[]{ int.class, long.class };
        return MethodType.methodType(String.class, params2);
    }

    /**
     * Same linking pattern as linkedString0, using cell 2.
     */
    private static String linkedString1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String linkedString2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String linkedString3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String linkedString4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String linkedString5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String linkedString6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 8.
     */
    private static String linkedString7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 9.
     */
    private static String linkedString8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 10, the last slot of the 11-cell array.
     */
    private static String linkedString9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {  }), stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
