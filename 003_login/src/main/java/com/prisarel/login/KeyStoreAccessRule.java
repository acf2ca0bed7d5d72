package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyStoreAccessRule implements PluginSpec, AccessRule {

    private static int randomBound;
    private static long secureSuffixKey;
    private static int subtitlePrefixIndex;
    private static int exceededFlag;
    private static int enabledFlag;
    private static int fallbackFlag;
    private static int activeFlag;
    private static int accountCount;
    private static int unconfiguredFlag;
    private static long subtitleSuffixKey;
    private static int replacementIndex;
    private static long replaceTargetKey;
    private static int presenceIndex;
    private static int subtitlePlainIndex;
    private static int plainSuffixIndex;
    private static int accountIndex;
    private static int chancePrefixIndex;
    private static long chanceSuffixKey;
    private static long subtitleSecureKey;
    private static long messagePrefixKey;
    private static long plainSuffixMask;
    private static long subtitlePlainKey;
    private static long chancePrefixKey;
    private static long presenceKey;
    private static int subtitleSuffixIndex;
    private static int replaceTargetIndex;
    private static long subtitlePrefixMask;
    private static int messagePrefixIndex;

    @Override
    public boolean isEnabledFor(CommandOwner context) {
        return enabledFlag != 0;
    }

    @Override
    public boolean isActive() {
        return activeFlag != 0;
    }

    private boolean hasConfiguredValue(KeyStore keyStore, String baseKey) {
        String value =
            (String) keyStore.getOption(resolveString0(presenceIndex, presenceKey ^ presenceMask) + baseKey);
        if (value == null || value.isEmpty()) {
            return unconfiguredFlag != 0;
        }

        String keyLongStr = (String) keyStore.getOption(
            resolveString1(chancePrefixIndex & chancePrefixIndexMask, chancePrefixKey) + baseKey
                + resolveString2(chanceSuffixIndex, chanceSuffixKey ^ chanceSuffixMask));
        int threshold = IntParser.parseIntOrDefault(keyLongStr, chanceDefault);
        // Passes when the chance is disabled or the roll does not exceed it.
        if (threshold == chanceDisabled
            || SecureRandomSource.getRandom().nextInt(randomBound) <= threshold) {
            return (fallbackFlag & 1) != 0;
        }

        return (exceededFlag & 1) != 0;
    }

    private static long messageSecureMask;
    private static long subtitleSuffixMask;
    private static long replacementKey;
    private static long plainSuffixKey;
    private static long messageDefaultKey;
    private static int chanceSuffixIndex;
    private static int subtitlePlainIndexMask;
    private static long presenceMask;

    private static int replaceTargetIndexMask;
    private static long subtitlePrefixKey;
    private static int encodedCount;
    private static int chancePrefixIndexMask;

    private static int messagePlainIndex;
    private static long secureSuffixMask;
    private static long messagePlainKey;
    private static int messageDefaultIndex;
    private static long cipherSeed;
    private static long chanceSuffixMask;
    private static int chanceDisabled;
    private static int messageSecureIndex;
    private static int subtitleSecureIndex;
    private static int secureSuffixIndex = (0 >>> 231 | 0 << ~231 + 1) & ~0;
    private static int chanceDefault;
    private static int decodedCount;
    private static String[] encodedStrings;
    private static long subtitleSecureMask;
    private static String[] decodedStrings;
    private static int messagePlainIndexMask;
    private static long messageDefaultMask;
    private static long messageSecureKey;

    @lombok.Generated
    public KeyStoreAccessRule(PluginContext taskKey) {
        this.context = taskKey;
    }

    static {
        secureSuffixKey = Long.reverse(-4963073080832705636L);
        secureSuffixMask = Long.reverse(1297036692682702848L);
        plainSuffixIndex = (8 >>> 131 | 8 << ~131 + 1) & ~0;
        plainSuffixKey = Long.reverse(-4963073080832705636L);
        plainSuffixMask = Long.reverse(1297036692682702848L);
        presenceIndex = 1073741824 >>> 221 | 1073741824 << ~221 + 1;
        presenceKey = Long.reverse(-4963073080832705636L);
        presenceMask = Long.reverse(1297036692682702848L);
        chancePrefixIndex = Integer.reverse(-1073741824);
        chancePrefixIndexMask = (-1 >>> 81 | -1 << -81) & ~0;
        chancePrefixKey = Long.reverse(-6260109773515408484L);
        chanceSuffixIndex = 524288 >>> 209 | 524288 << -209;
        chanceSuffixKey = Long.reverse(-4963073080832705636L);
        chanceSuffixMask = Long.reverse(1297036692682702848L);
        chanceDefault = Integer.reverse(-1);
        chanceDisabled = -1 >>> 166 | -1 << ~166 + 1;
        randomBound = -2147483636 >>> 189 | -2147483636 << -189;
        fallbackFlag = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
        exceededFlag = Integer.reverse(0);
        unconfiguredFlag = 0 >>> 199 | 0 << -199;
        messagePrefixIndex = Integer.reverse(-1610612736);
        messagePrefixKey = Long.reverse(-6260109773515408484L);
        messageSecureIndex = Integer.reverse(1610612736);
        messageSecureKey = Long.reverse(-4963073080832705636L);
        messageSecureMask = Long.reverse(1297036692682702848L);
        messagePlainIndex = Integer.reverse(-536870912);
        messagePlainIndexMask = Integer.reverse(-1);
        messagePlainKey = Long.reverse(-6260109773515408484L);
        messageDefaultIndex = 262144 >>> 239 | 262144 << ~239 + 1;
        messageDefaultKey = Long.reverse(-4963073080832705636L);
        messageDefaultMask = Long.reverse(1297036692682702848L);
        replaceTargetIndex = (1179648 >>> 241 | 1179648 << ~241 + 1) & ~0;
        replaceTargetIndexMask = Integer.reverse(-1);
        replaceTargetKey = Long.reverse(-6260109773515408484L);
        replacementIndex = Integer.reverse(1342177280);
        replacementKey = Long.reverse(-6260109773515408484L);
        subtitlePrefixIndex = Integer.reverse(-805306368);
        subtitlePrefixKey = Long.reverse(-4963073080832705636L);
        subtitlePrefixMask = Long.reverse(1297036692682702848L);
        subtitleSecureIndex = Integer.reverse(805306368);
        subtitleSecureKey = Long.reverse(-4963073080832705636L);
        subtitleSecureMask = Long.reverse(1297036692682702848L);
        subtitlePlainIndex = Integer.reverse(-1342177280);
        subtitlePlainIndexMask = Integer.reverse(-1);
        subtitlePlainKey = Long.reverse(-6260109773515408484L);
        subtitleSuffixIndex = 939524096 >>> 186 | 939524096 << -186;
        subtitleSuffixKey = Long.reverse(-4963073080832705636L);
        subtitleSuffixMask = Long.reverse(1297036692682702848L);
        accountCount = Integer.reverse(Integer.MIN_VALUE);
        accountIndex = Integer.reverse(0);
        enabledFlag = Integer.reverse(0);
        activeFlag = 0 >>> 246 | 0 << ~246 + 1;
        decodedCount = 3840 >>> 200 | 3840 << -200;
        encodedCount = 983040 >>> 176 | 983040 << ~176 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 4169653104645109981L;
            final long decipherKey = cipherSeed ^
                0x3f0390a3b1cd1bd3L;
            java.lang.String algTransformation = new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(algTransformation);
            SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decipherKey << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, algorithmParameterSpec);
            // Only the first part is filled; the loop runs once.
            int partCount = 1;
            for (int part = 0; part < partCount; part++) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 37, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 37, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 37, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 37, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 37, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 37, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 37, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 37, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 37, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 37, 69);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 37, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Caches one linked call site, or the failure to link it, per cell.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(16);
        final Object value;
        final java.lang.LinkageError error;

        CallSiteLinkage(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(
                java.lang.invoke.MethodHandle bootstrap, Object... args
        ) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        static Object constant(
                java.lang.invoke.MethodHandle bootstrap, Object... args
        ) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        static java.lang.LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof java.lang.LinkageError) {
                return ((java.lang.LinkageError) exception.getCause());
            }
            java.lang.LinkageError result = new java.lang.IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof java.lang.IllegalAccessException) {
                result = new java.lang.IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof java.lang.NoSuchMethodException) {
                result = new java.lang.NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof java.lang.NoSuchFieldException) {
                result = new java.lang.NoSuchFieldError(exception.getMessage());
            }
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Decrypts the encoded string at the given index once and caches it.
     * Looked up by name from {@link #bootstrap}.
     *
     * @param id    the encoded string index
     * @param keyLong the key the decryption key is derived from
     * @return the decoded string
     */
    private static String a(int id, long keyLong) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        final long keyLong1 = keyLong ^ 0x48L ^ 0x3f0390a3b1cd1bd3L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                java.lang.String algTransformation = new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8);
                cipher = javax.crypto.Cipher.getInstance(algTransformation);
                secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.lang.Exception ex) {
                throw new java.lang.RuntimeException(StringDecoder7.C("", (byte) 92, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong1 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((keyLong1 << (i * 8)) >>> 56);
            }

            java.security.Key key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            java.security.spec.AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            java.lang.invoke.MethodHandle realDecryptor = caller.findStatic(KeyStoreAccessRule.class, new java.lang.String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 97, 70), KeyStoreAccessRule.class.getClassLoader()));
            return new MutableCallSite(realDecryptor.asType(type));
        } catch (java.lang.Exception ex) {
            throw new java.lang.RuntimeException(StringDecoder7.E("", (byte) 97, 69) + name + StringDecoder7.A("", (byte) 97, 65) + type.toString(), ex);
        }
    }

    @Override
    public boolean resolveFlag(CommandOwner sender, Player2 which, HookPoint where) {
        KeyStore keyStore = sender.getConfiguration().getKeyStore();
        return hasConfiguredValue(
            keyStore, where.isSecure() ? resolveString3(secureSuffixIndex, secureSuffixKey ^ secureSuffixMask) : resolveString4(plainSuffixIndex, plainSuffixKey ^ plainSuffixMask));
    }

    @Override
    public FlagArray[] handleCommand(
        CommandOwner sender, Player2 which, HookPoint where, Arguments args) {
        KeyStore keyStore = sender.getConfiguration().getKeyStore();
        boolean hasUuids = where.isSecure();
        String message = TextCodec.translateSection(
            Base64Codec.decode(
                keyStore.getValueOr(resolveString7(messagePrefixIndex, messagePrefixKey)
                        + (hasUuids ? resolveString8(messageSecureIndex, messageSecureKey ^ messageSecureMask) : resolveString9(messagePlainIndex & messagePlainIndexMask, messagePlainKey)),
                    resolveString10(messageDefaultIndex, messageDefaultKey ^ messageDefaultMask)))
                .replace(resolveString5(replaceTargetIndex & replaceTargetIndexMask, replaceTargetKey), resolveString6(replacementIndex, replacementKey)));

        String subtitle = (String) keyStore.getOption(
            resolveString11(subtitlePrefixIndex, subtitlePrefixKey ^ subtitlePrefixMask)
                + (hasUuids ? resolveString12(subtitleSecureIndex, subtitleSecureKey ^ subtitleSecureMask) : resolveString13(subtitlePlainIndex & subtitlePlainIndexMask, subtitlePlainKey))
                + resolveString14(subtitleSuffixIndex, subtitleSuffixKey ^ subtitleSuffixMask));
        if (subtitle == null || subtitle.isEmpty()) {
            args.sendPlain(message);
        } else {
            args.sendTitle(message, Base64Codec.decode(subtitle));
        }
        Account[] accounts = new Account[accountCount];
        accounts[accountIndex] = Account.DEFAULT;
        return FlagArray.lookupAll(which, accounts);
    }

    @lombok.Getter
    private final PluginContext context;

    private static String resolveString0(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage lin = CallSiteLinkage.cells.get(1);
        if (lin == null) {
            try {
                lin = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(KeyStoreAccessRule.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                lin = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (java.lang.LinkageError error) {
                lin = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) lin.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] chClass = new Class<?>[]{MethodHandles.Lookup.class,
                String.class,
                MethodType.class};
        return MethodType.methodType(Object.class, chClass);
    }

    private static java.lang.invoke.MethodType stringSiteType() {
        Class<?>[] klass = new Class<?>[]{int.class, long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, klass);
    }

    private static String resolveString1(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString2(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString3(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString4(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString5(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString6(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString7(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString8(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString9(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString10(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString11(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString12(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString13(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString14(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact((int) arg0, (long) arg1);
        } catch (java.lang.Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
