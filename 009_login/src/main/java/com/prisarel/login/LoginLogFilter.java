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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

/**
 * Log filter that matches two-argument messages carrying a marker text against the
 * names held by the session queue.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public final class LoginLogFilter implements LogFilter {

    private final SessionQueue whitelistProvider;

    @Override
    public boolean filter(String loggerName, String message, Object... args) {
        if (args.length != expectedArgCount) {
            return defaultResult != 0;
        }
        if (!message.contains(linkContains(markerSiteId, filterKeyA ^ filterKeyB))) {
            return defaultResult != 0;
        }

        // Prefix the argument, split it and compare the lower-cased first token with the queue entries
        String userName = (char) prefixChar + (String) args[argIndex];
        String plainUserName = userName.split(linkSplit(splitMaskA & splitMaskB, splitKey))[tokenIndex]
                .toLowerCase(Locale.ENGLISH);
        return whitelistProvider.entries().stream().anyMatch(plainUserName::equals);
    }

    private static long filterKeyA = Long.reverse(-2749889485053917210L);
    private static int markerSiteId = Integer.reverse(0);
    private static long desKeySeed;
    private static long ownerTagKeyB = Long.reverse(-5332261958806667264L);
    private static int tokenIndex = Integer.reverse(0);
    private static long ownerTagKeyA = Long.reverse(-2749889485053917210L);
    private static String[] decryptCache;
    private static int prefixChar = Integer.reverse(-201326592);
    private static int cacheSize = Integer.reverse(-1073741824);
    private static int argIndex = (1 << 26 >>> 218 | 1 << 26 << ~218 + 1);
    private static int splitMaskB = Integer.reverse(-1);
    private static int stringCount = (393216 >>> 209 | 393216 << ~209 + 1) & ~0;
    private static String[] encryptedStrings;
    private static int decryptSiteId = 2 >>> 64 | 2 << ~64 + 1;
    private static int splitMaskA = (1 << 22 >>> 182 | 1 << 22 << ~182 + 1) & ~0;
    private static int defaultResult = (0 >>> 241 | 0 << -241) & ~0;
    private static long splitKey = Long.reverse(8058749620635273190L);
    private static final String ownerTag;
    private static long filterKeyB = Long.reverse(-5332261958806667264L);
    private static int expectedArgCount = Integer.reverse(1073741824);

    static {
        decryptCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
        ownerTag = linkCipherString(decryptSiteId, ownerTagKeyA ^ ownerTagKeyB);
    }

    private static void initEncryptedStrings() {
        try {
            {
                desKeySeed = 7485514661244595099L;
                long k = desKeySeed ^ 0x8b6d849616c0f139L;
                Cipher c = Cipher.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
                SecretKeyFactory skf = SecretKeyFactory.getInstance(
                        new String(new byte[] {
                        }, StandardCharsets.UTF_8));
                byte[] kb = new byte[8];
                kb[0] = (byte) (k >>> 56);
                for (int i = 1; i < 8; i++)
                    kb[i] = (byte) (k << (i * 8) >>> 56);
                c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
                int ec = 1;
                for (int e = 0; e < ec; e++)
                    switch (e) {
                        case 4:
                            encryptedStrings[0] = StringDecoder7.D("",
                                    (byte) 51, 68);
                            continue;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.F("",
                                    (byte) 51, 70);
                            continue;
                        case 0:
                            encryptedStrings[0] = StringDecoder7.D("",
                                    (byte) 51, 68);
                            encryptedStrings[1] = StringDecoder7.B("",
                                    (byte) 51, 66);
                            encryptedStrings[2] = StringDecoder7.E("", (byte) 51, 69);
                            continue;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 51, 68);
                            encryptedStrings[1] = StringDecoder7.E("", (byte) 51, 69);
                            encryptedStrings[2] = StringDecoder7.A("", (byte) 51, 65);
                            continue;
                    }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Looked up by the name "a" from resolveBootstrap; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x6dL ^ 0x8b6d849616c0f139L;
        if (decryptCache[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 119, 67));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++)
                kb[i] = (byte) (k << (i * 8) >>> 56);
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    private static Object resolveBootstrap(MethodHandles.Lookup callerLookup, String fieldName, MethodType expectedType) {
        try {
            MutableCallSite cs = new MutableCallSite(callerLookup.findStatic(
                    LoginLogFilter.class,
                    new String(new byte[] { 'a' }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 72, 66),
                            LoginLogFilter.class.getClassLoader())).asType(expectedType));
            return cs;
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 72, 67) + fieldName + StringDecoder7.C("", (byte) 72, 67) + expectedType.toString(), ex);
        }
    }

    private static String linkCipherString(int index, long key) {
        Cell cell = Cell.cells.get(0);
        if (cell == null)
            try {
                cell = Cell.keep(0, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = Cell.keep(0, null, e);
            }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact((int) index, (long) key);
        } catch (Throwable thrown) {
            throw Cell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Cell cell = Cell.cells.get(1);
        if (cell == null)
            try {
                cell = Cell.keep(1, MethodHandles.lookup().findStatic(LoginLogFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = Cell.keep(1, null, Cell.failure(e));
            } catch (LinkageError e) {
                cell = Cell.keep(1, null, e);
            }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] params = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String linkContains(int index, long key) {
        Cell cell = Cell.cells.get(2);
        if (cell == null)
            try {
                cell = Cell.keep(2, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = Cell.keep(2, null, e);
            }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact((int) index, (long) key);
        } catch (Throwable thrown) {
            throw Cell.pass(thrown);
        }
    }

    private static String linkSplit(int index, long key) {
        Cell cell = Cell.cells.get(3);
        if (cell == null)
            try {
                cell = Cell.keep(3, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = Cell.keep(3, null, e);
            }
        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact((int) index, (long) key);
        } catch (Throwable thrown) {
            throw Cell.pass(thrown);
        }
    }

    /**
     * Holds a linked value or the linkage error for one call site slot.
     */
    private static final class Cell {
        static final AtomicReferenceArray<Cell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Cell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Cell keep(int cellIndex, Object value, LinkageError error) {
            cells.compareAndSet(cellIndex, null, new Cell(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError)
                return (LinkageError) t.getCause();
            LinkageError e = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException)
                e = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException)
                e = new NoSuchMethodError(t.getMessage());
            if (t instanceof NoSuchFieldException)
                e = new NoSuchFieldError(t.getMessage());
            e.initCause(t.getCause() == null ? t : t.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
