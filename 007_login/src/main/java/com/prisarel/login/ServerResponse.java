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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

/**
 * Represents a response.
 * Contains the data (as a byte array), a tag and an optional cause.
 */
@Getter
public class ServerResponse {

    /**
     * Flag bits checked by {@link #isMarked()} for non-zero and zero tags.
     */
    private static int markedFlag, seedC;
    private static int unmarkedFlag, seedK;

    /**
     * The raw response data.
     */
    private final byte[] data;

    /**
     * The response tag.
     */
    private final int tag;

    /**
     * Throwable that caused the error.
     */
    private final Throwable cause;

    private static int seedH, seedF, seedL;

    /**
     * Returns the response data converted to a UTF-8 string representation.
     *
     * @return the data as a UTF-8 encoded string, or null if the data is null
     */
    public String asString() {
        if (data == null) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static String[] decryptedCache;

    static {
        markedFlag = 8192 >>> 141 | 8192 << ~141 + 1;
        unmarkedFlag = Integer.reverse(0);
        seedC = Integer.reverse(0);
        seedD = Long.reverse(2143111301346751062L);
        seedE = Long.reverse(-5620492334958379008L);
        seedF = (1024 >>> 106 | 1024 << -106) & ~0;
        seedG = Long.reverse(-5783224042825321898L);
        seedH = (536870912 >>> 220 | 536870912 << ~220 + 1) & ~0;
        seedI = Long.reverse(2143111301346751062L);
        seedJ = Long.reverse(-5620492334958379008L);
        seedK = Integer.reverse(-1073741824);
        seedL = Integer.reverse(-1);
        seedM = Long.reverse(-5783224042825321898L);
        cacheSize = (134217728 >>> 57 | 134217728 << ~57 + 1) & ~0;
        encryptedTableSize = (32768 >>> 141 | 32768 << ~141 + 1) & ~0;
        decryptedCache = new String[ServerResponse.cacheSize];
        encryptedTable = new String[ServerResponse.encryptedTableSize];
        initEncryptedTable();
    }

    public ServerResponse(byte[] data, int tag) {
        this(data, tag, null);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle h, Object... arguments) {
            try {
                Object site = h.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle h, Object... arguments) {
            try {
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(h.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Checks if the response is marked.
     *
     * @return for a non-zero tag whether the marked flag is set, otherwise whether the unmarked flag is set
     */
    public boolean isMarked() {
        return tag != 0 ? (markedFlag & 1) != 0 : (unmarkedFlag & 1) != 0;
    }

    private static long seedD;

    private static String[] encryptedTable;

    private static long seedE;

    private static long seedG, seedI;

    public ServerResponse(byte[] data, int tag, Throwable error) {
        this.data = data;
        this.tag = tag;
        this.cause = error;
    }

    // Looked up by name ("a") from the call-site bootstrap.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long t = seed ^ 0x4DL ^ 0x660F56AB86956D36L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 118, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (t >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (t << (i * 8) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static long encryptionSeed;

    private static int cacheSize;

    private static int encryptedTableSize;

    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    l.findStatic(ServerResponse.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 108, 65),
                                    ServerResponse.class.getClassLoader())).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65) + name + StringDecoder7.C("", (byte) 108, 67) + type.toString(),
                    e);
        }
    }

    private static long seedJ;

    private static void initEncryptedTable() {
        try {
            encryptionSeed = 7660525581971996088L;
            long t = encryptionSeed ^ 0x660F56AB86956D36L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (t >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (t << (i * 8) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0, steps = 1; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedTable[0 - 0] = StringDecoder7.A("", (byte) 115, 65);
                        encryptedTable[1 + 0] = StringDecoder7.B("", (byte) 115, 66);
                        encryptedTable[1 + 1] = StringDecoder7.F("", (byte) 115, 70);
                        encryptedTable[2 + 1] = StringDecoder7.B("", (byte) 115, 66);
                        break;
                    case 1:
                        encryptedTable[1 - 1] = StringDecoder7.C("", (byte) 115, 67); // index: 0
                        encryptedTable[0 + 1] = StringDecoder7.D("", (byte) 115, 68); // index: 1
                        encryptedTable[2 + 0] = StringDecoder7.A("", (byte) 115, 65); // index: 2
                        encryptedTable[3 + 0] = StringDecoder7.E("", (byte) 115, 69); // index: 3
                        break;
                    case 2:
                        encryptedTable[2 - 2] = StringDecoder7.E("", (byte) 115, 69);
                        break;
                    case 3:
                        break;
                    case 4:
                        encryptedTable[4 - 4] = StringDecoder7.F("", (byte) 115, 70);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolves an encoded text through a lazily linked call site.
    private static String decodeText0(int index, long seed) {
        com.prisarel.login.ServerResponse.Linkage x = com.prisarel.login.ServerResponse.Linkage.cells.get(0);
        if (x == null) {
            try {
                x = com.prisarel.login.ServerResponse.Linkage.keep(0,
                        com.prisarel.login.ServerResponse.Linkage.site(bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                textSiteType()),
                        null);
            } catch (java.lang.LinkageError e) {
                x = com.prisarel.login.ServerResponse.Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) x.get()).getTarget().invokeExact(index,
                    seed);
        } catch (Throwable t) {
            throw com.prisarel.login.ServerResponse.Linkage.pass(t);
        }
    }

    private static long seedM;

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        com.prisarel.login.ServerResponse.Linkage x = com.prisarel.login.ServerResponse.Linkage.cells.get(1);
        if (x == null) {
            try {
                x = com.prisarel.login.ServerResponse.Linkage.keep(1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(com.prisarel.login.ServerResponse.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (java.lang.ReflectiveOperationException e) {
                x = com.prisarel.login.ServerResponse.Linkage.keep(1,
                        null,
                        com.prisarel.login.ServerResponse.Linkage.failure(e));
            } catch (java.lang.LinkageError e) {
                x = com.prisarel.login.ServerResponse.Linkage.keep(1,
                        null,
                        e);
            }
        }
        return (java.lang.invoke.MethodHandle) x.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] p = {
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, p);
    }

    private static java.lang.invoke.MethodType textSiteType() {
        Class<?>[] p = {
                int.class,
                long.class
        };
        return java.lang.invoke.MethodType.methodType(String.class, p);
    }

    private static String decodeText1(int index, long seed) {
        com.prisarel.login.ServerResponse.Linkage x = com.prisarel.login.ServerResponse.Linkage.cells.get(2);
        if (x == null) {
            try {
                x = com.prisarel.login.ServerResponse.Linkage.keep(2,
                        com.prisarel.login.ServerResponse.Linkage.site(bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                textSiteType()),
                        null);
            } catch (java.lang.LinkageError e) {
                x = com.prisarel.login.ServerResponse.Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) x.get()).getTarget().invokeExact(index,
                    seed);
        } catch (Throwable t) {
            throw com.prisarel.login.ServerResponse.Linkage.pass(t);
        }
    }

    private static String decodeText2(int index, long seed) {
        com.prisarel.login.ServerResponse.Linkage x = com.prisarel.login.ServerResponse.Linkage.cells.get(3);
        if (x == null) {
            try {
                x = com.prisarel.login.ServerResponse.Linkage.keep(3,
                        com.prisarel.login.ServerResponse.Linkage.site(bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                textSiteType()),
                        null);
            } catch (java.lang.LinkageError e) {
                x = com.prisarel.login.ServerResponse.Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) x.get()).getTarget().invokeExact(index,
                    seed);
        } catch (Throwable t) {
            throw com.prisarel.login.ServerResponse.Linkage.pass(t);
        }
    }

    private static String decodeText3(int index, long seed) {
        com.prisarel.login.ServerResponse.Linkage x = com.prisarel.login.ServerResponse.Linkage.cells.get(4);
        if (x == null) {
            try {
                x = com.prisarel.login.ServerResponse.Linkage.keep(4,
                        com.prisarel.login.ServerResponse.Linkage.site(bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                textSiteType()),
                        null);
            } catch (java.lang.LinkageError e) {
                x = com.prisarel.login.ServerResponse.Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) x.get()).getTarget().invokeExact(index,
                    seed);
        } catch (Throwable t) {
            throw com.prisarel.login.ServerResponse.Linkage.pass(t);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decodeText0(seedC, seedD ^ seedE) + Arrays.toString(getData()) + decodeText1(seedF, seedG) + getTag()
                + decodeText2(seedH, seedI ^ seedJ) + getCause() + decodeText3(seedK & seedL, seedM);
    }

}
