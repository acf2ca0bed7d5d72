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

import lombok.Generated;

public final class CommandFilter implements Level2 {
    private static long keySeed;
    private static String[] encodedStrings;
    private static int sid$seedInt;
    private static int sid$flag;
    private static long sid$keyHighA;
    private final LoginSession2 store;
    private static int sid$splitSeed;
    private static long sid$splitKeyA;
    private static int sid$argIndex;
    private static long sid$seedLong;
    private static int sid$argCount = Integer.reverse(1073741824);
    private static long sid$splitKeyB;
    private static int sid$cacheSize;
    private static int sid$splitIndex;
    private static long sid$keyHighB;
    private static String[] decodedStrings;
    private static int sid$encodedCount;
    private static int sid$containsSeed = Integer.reverse(0);
    private static final String marker;
    private static int sid$prefixChar;

    static {
        // small constants are hidden behind bit reversals and rotations
        sid$keyHighA = Long.reverse(-1995230205505115371L);
        sid$keyHighB = Long.reverse(7493989779944505344L);
        sid$prefixChar = Integer.reverse(-201326592);
        sid$argIndex = (33554432 >>> 185 | 33554432 << -185) & ~0;
        sid$splitSeed = Integer.reverse(Integer.MIN_VALUE);
        sid$splitKeyA = Long.reverse(-1995230205505115371L);
        sid$splitKeyB = Long.reverse(7493989779944505344L);
        sid$splitIndex = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        sid$flag = (0 >>> 171 | 0 << -171) & ~0;
        sid$cacheSize = 50331648 >>> 152 | 50331648 << ~152 + 1;
        sid$encodedCount = (6144 >>> 139 | 6144 << ~139 + 1) & ~0;
        sid$seedInt = 33554432 >>> 88 | 33554432 << ~88 + 1;
        sid$seedLong = Long.reverse(-8336298480842773739L);
        decodedStrings = new String[sid$cacheSize];
        encodedStrings = new String[sid$encodedCount];
        initEncodedStrings(); // encrypted strings
        marker = decodeMarker(sid$seedInt, sid$seedLong);
    }

    @Override
    public boolean filter(String expectedChannel, String message, Object... arguments) {
        if (arguments.length == sid$argCount && message.contains(decodeFilterToken(sid$containsSeed, sid$keyHighA ^ sid$keyHighB))) {
            String command = ((char) sid$prefixChar + (String) arguments[sid$argIndex]).split(decodeSplitToken(sid$splitSeed, sid$splitKeyA ^ sid$splitKeyB))[sid$splitIndex].toLowerCase(Locale.ENGLISH);
            return store.commands().stream().anyMatch(command::equals);
        }
        return sid$flag != 0;
    }

    /**
     * Links a call site to the string decoder {@code a}, which is looked up by name.
     */
    private static Object bootstrap(
            MethodHandles.Lookup lookup,
            String name,
            MethodType type
    ) {
        try {
            return new MutableCallSite(
                lookup.findStatic(
                    CommandFilter.class,
                    new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 83, 65), CommandFilter.class.getClassLoader())
                ).asType(type)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 83, 69) + name + StringDecoder7.F("", (byte) 83, 70) + type.toString(), ex);
        }
    }

    @Generated
    CommandFilter(LoginSession2 store) {
        this.store = store;
    }

    /**
     * Decrypts and caches the encoded string with the given id.
     */
    private static String a(final int id, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySuffix = 0x16L ^ 0x51cdcdbe511fe205L;
        long keyL = keySeed ^ keySuffix;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70));
            }
            final byte key_bytes[] = new byte[8];
            key_bytes[0] = (byte) (keyL >>> 56);
            for (int i = 1; i < 8; i++) {
                key_bytes[i] = (byte) (keyL << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key_bytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    /**
     * Fills the table of encoded strings.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = -6280483257060298201L;
            long keyL = keySeed ^ 0x51cdcdbe511fe205L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte key_bytes[] = new byte[8];
            key_bytes[0] = (byte) (keyL >>> 56);
            for (int i = 1; i < 8; i++) {
                key_bytes[i] = (byte) (keyL << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key_bytes)), new IvParameterSpec(new byte[8]));
            int switcher = 1;
            for (int switcherfactor = 0; switcherfactor < switcher; switcherfactor++) {
                switch (switcherfactor) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 23, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeMarker(final int id, long keySeed) {
        CallSiteFactory linked = CallSiteFactory.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteFactory.keep(0, CallSiteFactory.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteFactory.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteFactory.pass(thrown);
        }
    }

    /**
     * Returns the handle of the bootstrap method, resolved once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteFactory linked = CallSiteFactory.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteFactory.keep(1,
                        MethodHandles.lookup().findStatic(CommandFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteFactory.keep(1, null, CallSiteFactory.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteFactory.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
        });
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class,
                long.class,
        });
    }

    private static String decodeFilterToken(int id, long keySeed) {
        CallSiteFactory linked = CallSiteFactory.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteFactory.keep(2, CallSiteFactory.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteFactory.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteFactory.pass(thrown);
        }
    }

    private static String decodeSplitToken(int id, long keySeed) {
        CallSiteFactory linked = CallSiteFactory.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteFactory.keep(3, CallSiteFactory.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteFactory.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keySeed);
        } catch (Throwable thrown) {
            throw CallSiteFactory.pass(thrown);
        }
    }

    /**
     * A cache of linked call sites and handles, or the error that linking raised.
     */
    private static final class CallSiteFactory {
        static final AtomicReferenceArray<CallSiteFactory> cells = new AtomicReferenceArray<>(4);
        final Object call;
        final LinkageError error;

        CallSiteFactory(final Object callsite, final LinkageError error) {
            this.call = callsite;
            this.error = error;
        }

        static CallSiteFactory keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteFactory(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return call;
        }

        static Object bootstrap(MethodHandle bootstrap, Object... arguments) {
            try {
                final Object call = bootstrap.invokeWithArguments(arguments);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) call).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError bootstrapError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                bootstrapError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                bootstrapError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                bootstrapError = new NoSuchFieldError(ex.getMessage());
            }
            bootstrapError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return bootstrapError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
