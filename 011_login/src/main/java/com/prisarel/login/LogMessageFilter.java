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

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public final class LogMessageFilter implements MessageFilter {

    private final CommandAliasRegistry commands;

    private static long constantKey;
    private static int  expectedParamCount = 64 >>> 133 | 64 << -133;
    private static int  commandPrefix;
    private static long constantMask;
    private static long markerKey;
    private static long seed;
    private static int  cacheSize;
    private static String[] encrypted;
    private static int  markerIndex = Integer.reverse(0);
    private static int  commandParamIndex;
    private static int  separatorMask;
    private static final String initialString;
    private static String[] decrypted;
    private static long separatorKey;
    private static int  constantIndex;
    private static int  defaultResult;
    private static int  encryptedCount;
    private static int  separatorIndex;
    private static int  firstTokenIndex;

    static {
        markerKey = Long.reverse(4928002474888277359L);
        commandPrefix = Integer.reverse(-201326592);
        commandParamIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(4928002474888277359L);
        firstTokenIndex = Integer.reverse(0);
        defaultResult = Integer.reverse(0);
        cacheSize = 24 >>> 131 | 24 << ~131 + 1;
        encryptedCount = (3072 >>> 170 | 3072 << ~170 + 1) & ~0;
        constantIndex = (268435456 >>> 91 | 268435456 << -91) & ~0;
        constantKey = Long.reverse(5936808791419268463L);
        constantMask = Long.reverse(1585267068834414592L);
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        loadStrings();
        initialString = constantSite(constantIndex, constantKey ^ constantMask);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            seed = -669787418922858934L;
            long key = seed ^ 0x7ebacede15445a9L;
            Cipher cipher = Cipher.getInstance(
                new String(new byte[] {

                }, StandardCharsets.UTF_8)
            );

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                new String(new byte[] {

                }, StandardCharsets.UTF_8)
            );

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                                          (byte)57, 68);
                        encrypted[1] = StringDecoder7.E("",
                                                              (byte)57, 69);
                        encrypted[2] = StringDecoder7.A("",
                                                              (byte)57, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("",
                                                         (byte)57, 69);
                        encrypted[1] = StringDecoder7.E("",
                                                              (byte)57, 69);
                        encrypted[2] = StringDecoder7.B("",
                                                               (byte)57, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                                               (byte)57, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte)57, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) { throw rethrow(thrown); }
    }

    // Decrypts and caches the string at the given index; linked by name from bootstrap.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException,
                   InvalidKeyException,
                   InvalidKeySpecException,
                   BadPaddingException,
                   IllegalBlockSizeException {
        long derivedKey = key ^ 0x68L ^ 0x7ebacede15445a9L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                    new String(new byte[] {

                    }, StandardCharsets.UTF_8)
                );

                keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] {

                    }, StandardCharsets.UTF_8)
                );

            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                                                                (byte)100, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE,
                        keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));

            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                                          StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    // Links the string call sites to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    LogMessageFilter.class,
                    new String(new byte[] {
                        97,
                    }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                                                                                      (byte)15, 70),
                            LogMessageFilter.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                StringDecoder7.F("", (byte)15, 70) + name
                    + StringDecoder7.B("", (byte)15, 66)
                    + type.toString(),
                e);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object base;
        final LinkageError throwable;

        Linkage(Object base, LinkageError throwable) {
            this.base = base;
            this.throwable = throwable;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object base() {
            if (throwable != null) throw throwable;
            return base;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object cnst(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(
                thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <Y extends Throwable> RuntimeException throwX(Throwable thrown) throws Y {
            throw (Y)thrown;
        }
    }

    // True when the first parameter starts with a registered command.
    @Override
    public boolean filter(String loggerName, String message, Object... params) {
        if (params.length == expectedParamCount && message.contains(markerSite(markerIndex, markerKey))) {
            String command = ((char)commandPrefix + (String) params[commandParamIndex])
                                 .split(separatorSite(separatorIndex & separatorMask, separatorKey))[firstTokenIndex]
                                 .toLowerCase(Locale.ENGLISH);
            return commands.getAliases()
                           .stream()
                           .anyMatch(command::equals);
        }

        return defaultResult != 0;
    }

    private static <B extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws B {
        throw (B) thrown;
    }

    private static String constantSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                                      Linkage.link(bootstrapHandle(),
                                                   MethodHandles.lookup(),
                                                   "",
                                                   siteType()),
                                      null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0,
                                      null,
                                      error);
            }
        }

        try {
            return (String)((CallSite)linked.base()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.throwX(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null)
            try {
                linked = Linkage.keep(1,
                                      MethodHandles.lookup()
                                                   .findStatic(LogMessageFilter.class,
                                                               "",
                                                               bootstrapType()),
                                      null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1,
                                      null,
                                      Linkage.toError(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1,
                                      null,
                                      error);
            }

        return (MethodHandle) linked.base();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String markerSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                                      Linkage.link(bootstrapHandle(),
                                                   MethodHandles.lookup(),
                                                   "",
                                                   siteType()),
                                      null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2,
                                      null,
                                      error);
            }
        }

        try {
            return (String)((CallSite)linked.base()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.throwX(thrown);
        }
    }

    private static String separatorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                                      Linkage.link(bootstrapHandle(),
                                                   MethodHandles.lookup(),
                                                   "",
                                                   siteType()),
                                      null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3,
                                      null,
                                      error);
            }
        }

        try {
            return (String)((CallSite)linked.base()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.throwX(thrown);
        }
    }

}
