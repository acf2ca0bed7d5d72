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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable3 extends AbstractAuthStepHandler {

    private static int constructorIndex;
    private static long xorKeyA;
    private static long xorKeyB;
    private static int playerModeIndex;
    private static int minArgCount;
    private static long keyPartC;
    private static int modeIndex;
    private static long modeSeed;
    private static long keyPartF;
    private static int flagEnabled;
    private static int enabledIndex1;
    private static long enabledKey1A;
    private static long enabledKey1B;
    private static int enabledIndex2;
    private static int enabledMask2;
    private static long enabledKey2;
    private static int enabledIndex3;
    private static int enabledMask3;
    private static long seedBits;
    private static int enabledIndex4;
    private static long enabledKey4;
    private static int enabledIndex5;
    private static int enabledMask5;
    private static long enabledKey5;
    private static int enabledIndex6;
    private static long enabledKey6A;
    private static long enabledKey6B;
    private static int enabledIndex7;
    private static long enabledKey7A;
    private static long enabledKey7B;
    private static int disabledIndex1;
    private static long disabledKey1A;
    private static long disabledKey1B;
    private static int disabledIndex2;
    private static int disabledMask2;
    private static long disabledKey2;
    private static int disabledIndex3;
    private static long disabledKey3;
    private static int disabledIndex4;
    private static long disabledKey4A;
    private static long disabledKey4B;
    private static int disabledIndex5;
    private static long disabledKey5A;
    private static long disabledKey5B;
    private static int disabledIndex6;
    private static long disabledKey6;
    private static int disabledIndex7;
    private static int disabledMask7;
    private static long disabledKey7;
    private static int disabledFlag;
    private static int decryptedSize;
    private static int encryptedSize;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long desKeySeed;

    static {
        EncryptedStringTable3.constructorIndex = 0 >>> 6 | 0 << ~6 + 1;
        EncryptedStringTable3.xorKeyA = Long.reverse(-890293462405430103L);
        EncryptedStringTable3.xorKeyB = Long.reverse(7926335344172072960L);
        EncryptedStringTable3.playerModeIndex = 128 >>> 71 | 128 << ~71 + 1;
        EncryptedStringTable3.minArgCount = -1 >>> 7 | -1 << ~7 + 1;
        EncryptedStringTable3.keyPartC = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.modeIndex = 536870912 >>> 156 | 536870912 << -156;
        EncryptedStringTable3.modeSeed = Long.reverse(-890293462405430103L);
        EncryptedStringTable3.keyPartF = Long.reverse(7926335344172072960L);
        EncryptedStringTable3.flagEnabled = (0 >>> 14 | 0 << ~14 + 1) & ~0;

        EncryptedStringTable3.enabledIndex1 = (-2147483647 >>> 255 | -2147483647 << ~255 + 1) & ~0;
        EncryptedStringTable3.enabledKey1A = Long.reverse(-890293462405430103L);
        EncryptedStringTable3.enabledKey1B = Long.reverse(7926335344172072960L);
        EncryptedStringTable3.enabledIndex2 = (1024 >>> 136 | 1024 << ~136 + 1) & ~0;
        EncryptedStringTable3.enabledMask2 = -1 >>> 232 | -1 << -232;
        EncryptedStringTable3.enabledKey2 = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.enabledIndex3 = Integer.reverse(-1610612736);
        EncryptedStringTable3.enabledMask3 = Integer.reverse(-1);
        EncryptedStringTable3.seedBits = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.enabledIndex4 = -2147483647 >>> 126 | -2147483647 << ~126 + 1;
        EncryptedStringTable3.enabledKey4 = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.enabledIndex5 = Integer.reverse(-536870912);
        EncryptedStringTable3.enabledMask5 = Integer.reverse(-1);
        EncryptedStringTable3.enabledKey5 = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.enabledIndex6 = 32 >>> 162 | 32 << -162;
        EncryptedStringTable3.enabledKey6A = Long.reverse(-890293462405430103L);
        EncryptedStringTable3.enabledKey6B = Long.reverse(7926335344172072960L);
        EncryptedStringTable3.enabledIndex7 = Integer.reverse(-1879048192);
        EncryptedStringTable3.enabledKey7A = Long.reverse(-890293462405430103L);
        EncryptedStringTable3.enabledKey7B = Long.reverse(7926335344172072960L);
        EncryptedStringTable3.disabledIndex1 = Integer.reverse(1342177280);
        EncryptedStringTable3.disabledKey1A = Long.reverse(-890293462405430103L);
        EncryptedStringTable3.disabledKey1B = Long.reverse(7926335344172072960L);
        EncryptedStringTable3.disabledIndex2 = 1610612737 >>> 157 | 1610612737 << ~157 + 1;
        EncryptedStringTable3.disabledMask2 = (-1 >>> 163 | -1 << -163) & ~0;
        EncryptedStringTable3.disabledKey2 = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.disabledIndex3 = Integer.reverse(805306368);
        EncryptedStringTable3.disabledKey3 = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.disabledIndex4 = Integer.reverse(-1342177280);
        EncryptedStringTable3.disabledKey4A = Long.reverse(-890293462405430103L);
        EncryptedStringTable3.disabledKey4B = Long.reverse(7926335344172072960L);
        EncryptedStringTable3.disabledIndex5 = (917504 >>> 240 | 917504 << ~240 + 1) & ~0;
        EncryptedStringTable3.disabledKey5A = Long.reverse(-890293462405430103L);
        EncryptedStringTable3.disabledKey5B = Long.reverse(7926335344172072960L);
        EncryptedStringTable3.disabledIndex6 = 61440 >>> 76 | 61440 << -76;
        EncryptedStringTable3.disabledKey6 = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.disabledIndex7 = Integer.reverse(134217728);
        EncryptedStringTable3.disabledMask7 = Integer.reverse(-1);
        EncryptedStringTable3.disabledKey7 = Long.reverse(-7087246549667232599L);
        EncryptedStringTable3.disabledFlag = Integer.reverse(0);

        EncryptedStringTable3.decryptedSize = (-2147483640 >>> 255 | -2147483640 << ~255 + 1) & ~0;
        EncryptedStringTable3.encryptedSize = Integer.reverse(-2013265920);
        EncryptedStringTable3.decryptedCache = new String[EncryptedStringTable3.decryptedSize];
        EncryptedStringTable3.encryptedStrings = new String[EncryptedStringTable3.encryptedSize];

        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            EncryptedStringTable3.desKeySeed = -7700277024621812273L;
            long key = EncryptedStringTable3.desKeySeed ^ 0x8763dd75ffbd3502L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // only the first table is ever loaded
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        EncryptedStringTable3.encryptedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                        EncryptedStringTable3.encryptedStrings[1] = StringDecoder7.F("", (byte) 75, 70);
                        EncryptedStringTable3.encryptedStrings[2] = StringDecoder7.A("", (byte) 75, 65);
                        EncryptedStringTable3.encryptedStrings[3] = StringDecoder7.F("", (byte) 75, 70);
                        EncryptedStringTable3.encryptedStrings[4] = StringDecoder7.C("", (byte) 75, 67);
                        EncryptedStringTable3.encryptedStrings[5] = StringDecoder7.E("", (byte) 75, 69);
                        EncryptedStringTable3.encryptedStrings[6] = StringDecoder7.E("", (byte) 75, 69);
                        EncryptedStringTable3.encryptedStrings[7] = StringDecoder7.F("", (byte) 75, 70);
                        EncryptedStringTable3.encryptedStrings[8] = StringDecoder7.C("", (byte) 75, 67);
                        EncryptedStringTable3.encryptedStrings[9] = StringDecoder7.D("", (byte) 75, 68);
                        EncryptedStringTable3.encryptedStrings[10] = StringDecoder7.F("", (byte) 75, 70);
                        EncryptedStringTable3.encryptedStrings[11] = StringDecoder7.A("", (byte) 75, 65);
                        EncryptedStringTable3.encryptedStrings[12] = StringDecoder7.A("", (byte) 75, 65);
                        EncryptedStringTable3.encryptedStrings[13] = StringDecoder7.F("", (byte) 75, 70);
                        EncryptedStringTable3.encryptedStrings[14] = StringDecoder7.E("", (byte) 75, 69);
                        EncryptedStringTable3.encryptedStrings[15] = StringDecoder7.F("", (byte) 75, 70);
                        EncryptedStringTable3.encryptedStrings[16] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    }
                    case 1:
                        EncryptedStringTable3.encryptedStrings[0] = StringDecoder7.C("", (byte) 75, 67);
                        EncryptedStringTable3.encryptedStrings[1] = StringDecoder7.F("", (byte) 75, 70);
                        EncryptedStringTable3.encryptedStrings[2] = StringDecoder7.D("", (byte) 75, 68);
                        EncryptedStringTable3.encryptedStrings[3] = StringDecoder7.C("", (byte) 75, 67);
                        EncryptedStringTable3.encryptedStrings[4] = StringDecoder7.D("", (byte) 75, 68);
                        EncryptedStringTable3.encryptedStrings[5] = StringDecoder7.F("", (byte) 75, 70);
                        EncryptedStringTable3.encryptedStrings[6] = StringDecoder7.E("", (byte) 75, 69);
                        EncryptedStringTable3.encryptedStrings[7] = StringDecoder7.E("", (byte) 75, 69);
                        EncryptedStringTable3.encryptedStrings[8] = StringDecoder7.D("", (byte) 75, 68);
                        EncryptedStringTable3.encryptedStrings[9] = StringDecoder7.A("", (byte) 75, 65);
                        EncryptedStringTable3.encryptedStrings[10] = StringDecoder7.A("", (byte) 75, 65);
                        EncryptedStringTable3.encryptedStrings[11] = StringDecoder7.E("", (byte) 75, 69);
                        EncryptedStringTable3.encryptedStrings[12] = StringDecoder7.D("", (byte) 75, 68);
                        EncryptedStringTable3.encryptedStrings[13] = StringDecoder7.C("", (byte) 75, 67);
                        EncryptedStringTable3.encryptedStrings[14] = StringDecoder7.C("", (byte) 75, 67);
                        EncryptedStringTable3.encryptedStrings[15] = StringDecoder7.D("", (byte) 75, 68);
                        EncryptedStringTable3.encryptedStrings[16] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    case 2:
                        EncryptedStringTable3.encryptedStrings[0] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    case 4:
                        EncryptedStringTable3.encryptedStrings[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public EncryptedStringTable3(final PlayerAccount2 account) {
        super(account, decryptSite0(EncryptedStringTable3.constructorIndex, EncryptedStringTable3.xorKeyA ^ EncryptedStringTable3.xorKeyB));
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one table entry.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x76L ^ 0x8763dd75ffbd3502L;
        if (EncryptedStringTable3.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            EncryptedStringTable3.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStringTable3.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return EncryptedStringTable3.decryptedCache[index];
    }

    @Override
    public void process(final AccountManager3 service, final PlatformPlayer player, final PluginContext pluginSettings) {
        final MessageSender sender = MessageSender.create(service, player);
        if (pluginSettings.isEnabled()) {
            player.sendRaw(decryptSite1(EncryptedStringTable3.enabledIndex1, EncryptedStringTable3.enabledKey1A ^ EncryptedStringTable3.enabledKey1B));
            player.sendRaw(decryptSite2(EncryptedStringTable3.enabledIndex2 & EncryptedStringTable3.enabledMask2, EncryptedStringTable3.enabledKey2));

            player.sendRaw(decryptSite3(EncryptedStringTable3.enabledIndex3 & EncryptedStringTable3.enabledMask3, EncryptedStringTable3.seedBits));
            player.sendRaw(decryptSite4(EncryptedStringTable3.enabledIndex4, EncryptedStringTable3.enabledKey4));

            sender.sendRaw(decryptSite5(EncryptedStringTable3.enabledIndex5 & EncryptedStringTable3.enabledMask5, EncryptedStringTable3.enabledKey5), decryptSite6(EncryptedStringTable3.enabledIndex6, EncryptedStringTable3.enabledKey6A ^ EncryptedStringTable3.enabledKey6B));
            player.sendRaw(decryptSite7(EncryptedStringTable3.enabledIndex7, EncryptedStringTable3.enabledKey7A ^ EncryptedStringTable3.enabledKey7B));
        } else {
            player.sendRaw(decryptSite8(EncryptedStringTable3.disabledIndex1, EncryptedStringTable3.disabledKey1A ^ EncryptedStringTable3.disabledKey1B));
            player.sendRaw(decryptSite9(EncryptedStringTable3.disabledIndex2 & EncryptedStringTable3.disabledMask2, EncryptedStringTable3.disabledKey2));
            player.sendRaw(decryptSite10(EncryptedStringTable3.disabledIndex3, EncryptedStringTable3.disabledKey3));
            player.sendRaw(decryptSite11(EncryptedStringTable3.disabledIndex4, EncryptedStringTable3.disabledKey4A ^ EncryptedStringTable3.disabledKey4B));
            sender.sendRaw(decryptSite12(EncryptedStringTable3.disabledIndex5, EncryptedStringTable3.disabledKey5A ^ EncryptedStringTable3.disabledKey5B), decryptSite13(EncryptedStringTable3.disabledIndex6, EncryptedStringTable3.disabledKey6));
            player.sendRaw(decryptSite14(EncryptedStringTable3.disabledIndex7 & EncryptedStringTable3.disabledMask7, EncryptedStringTable3.disabledKey7));
        }
    }

    @Override
    public boolean shouldBlock(final AccountManager3 service, final PlatformPlayer player, final PluginContext pluginSettings) {
        final String commandText = (service.getCommandSender().getSenderType() == PacketType2.PLAYER) ? decryptSite15(EncryptedStringTable3.playerModeIndex & EncryptedStringTable3.minArgCount, EncryptedStringTable3.keyPartC) : decryptSite16(EncryptedStringTable3.modeIndex, EncryptedStringTable3.modeSeed ^ EncryptedStringTable3.keyPartF);
        if (service.getSender().hasPermission(commandText)) {
            return EncryptedStringTable3.flagEnabled != 0;
        }
        return service.getState().isActive();
    }

    @Override
    public boolean isDisabled() {
        return EncryptedStringTable3.disabledFlag != 0;
    }

    // Bootstrap for the string call sites: binds each one to the decrypting lookup method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0, 65),
                            EncryptedStringTable3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68) + name
                    + StringDecoder7.B("", (byte) 0, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> REFS = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage cache(int slot, Object value, LinkageError error) {
            REFS.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return REFS.get(slot);
        }

        Object resolve() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static LinkageError normalize(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(exception.getMessage());
            }
            mapped.initCause(exception.getCause() == null ? exception : exception.getCause());
            return mapped;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object bootstrapped = handle.invokeWithArguments(arguments);
                if (!(bootstrapped instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) bootstrapped).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return bootstrapped;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType desencrypType() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite0(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 0;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage reference = CallSiteLinkage.REFS.get(1);
        CallSiteLinkage materialized;
        if (reference != null) {
            materialized = reference;
        } else {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(EncryptedStringTable3.class, "", bootstrapType());
                CallSiteLinkage cell = CallSiteLinkage.cache(1, handle, null);
                materialized = cell;
            } catch (ReflectiveOperationException ex) {

                materialized = CallSiteLinkage.cache(1, null, CallSiteLinkage.normalize(ex));
            } catch (LinkageError linkageErr) {
                materialized = CallSiteLinkage.cache(1, null, linkageErr);
            }
        }
        return (MethodHandle) materialized.resolve();
    }

    private static String decryptSite1(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 2;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite2(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 3;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite3(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 4;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite4(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 5;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite5(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 6;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite6(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 7;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite7(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 8;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite8(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 9;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite9(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 10;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite10(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 11;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite11(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 12;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite12(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 13;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite13(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 14;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite14(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 15;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite15(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 16;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static String decryptSite16(int salt, long value) {
        CallSiteLinkage resolved;
        int index = 17;
        CallSiteLinkage ref = CallSiteLinkage.REFS.get(index);
        if (ref != null) {
            resolved = ref;
        } else {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = desencrypType();
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle, lookup, "", methodType);
                resolved = CallSiteLinkage.cache(index, site, null);
            } catch (LinkageError error) {
                resolved = CallSiteLinkage.cache(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolved.resolve()).getTarget().invokeExact(salt, value);

        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

}
