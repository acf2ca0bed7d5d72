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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

@SuppressWarnings("ALL")
public class StringDecoder7 implements ClassTransformer, AuthHook {
    private static String[] decodedStrings;
    private static long keyGroupB_const;
    private static long desKeySeed;
    private static long partE;
    private static long partB;
    private static int partA;
    private static long keyB;
    private static long partC;
    private static int flagB;
    private static int modeArrayLength;
    private static int argCount;
    private static int argSlot;

    @Getter
    private final PluginContext2 owner;

    private static int stringTableSize;
    private static String[] encodedStrings;
    private static int modeIndexZero;
    private static int partD;
    private static int argIndex = Integer.reverse(0);
    private static int flagA;
    private static int modeIndexOne;
    private static long partF;
    private static int keyGroupA_mixed;
    private static int encodedTableSize;

    static {
        keyB = Long.reverse(-8959700680334990840L);
        flagB = Integer.reverse(Integer.MIN_VALUE);
        flagA = 0 >>> 233 | 0 << -233;
        argCount = Integer.reverse(Integer.MIN_VALUE);
        argSlot = Integer.reverse(0);
        keyGroupA_mixed = (4 >>> 130 | 4 << -130) & ~0;
        keyGroupB_const = Long.reverse(-8959700680334990840L);
        modeArrayLength = (131072 >>> 48 | 131072 << -48) & ~0;
        modeIndexZero = Integer.reverse(0);
        modeIndexOne = 32 >>> 101 | 32 << -101;
        partA = Integer.reverse(1073741824);
        partB = Long.reverse(3145975118036902408L);
        partC = Long.reverse(-6341068275337658368L);
        partD = (48 >>> 196 | 48 << -196) & ~0;
        partE = Long.reverse(3145975118036902408L);
        partF = Long.reverse(-6341068275337658368L);
        stringTableSize = 512 >>> 231 | 512 << ~231 + 1;
        encodedTableSize = (67108864 >>> 248 | 67108864 << ~248 + 1) & ~0;
        decodedStrings = new String[stringTableSize];
        encodedStrings = new String[encodedTableSize];
        initEncodedStrings();
    }

    @Override
    public PermissionList[] resolveModes(CommandSender2 sender, Player2 player, PlayerData data, EventContext event) {
        ReplacementRules rule = ReplacementRules.PROMPT;
        Object[] args = new Object[argCount];
        args[StringDecoder7.argSlot] = decryptSiteZero(keyGroupA_mixed, keyGroupB_const);
        MessageSender.bindSites(player, rule, args);
        PluginRegistry[] modes = new PluginRegistry[modeArrayLength];
        modes[modeIndexZero] = PluginRegistry.PRIMARY;
        modes[modeIndexOne] = PluginRegistry.SECONDARY;
        return PermissionList.resolveAll(player, modes);
    }

    @Override
    public boolean isEnabled(CommandSender2 sender, Player2 player, PlayerData data) {
        if (!sender.getState().isActive() && sender.getConfigs().getMainConfig().getBoolean(
                decryptSiteOne(argIndex, keyB)
        )) {
            return (flagA & 1) != 0;
        }
        return (flagB & 1) != 0;
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = 1172470159084688852L;
            long key = desKeySeed ^ 0x22fc48a819730b8eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first table is ever filled
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x20, 0x43);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0x20, 0x45);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 0x20, 0x45);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 0x20, 0x41);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x20, 0x45);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x20, 0x44);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 0x20, 0x45);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 0x20, 0x46);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x20, 0x42);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x20, 0x42);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void applyMode(CommandSender2 sender, Player2 player, PlayerData data, EventContext event, PluginRegistry mode) {
        switch (mode) {
            case PRIMARY:
            case SECONDARY:
                sender.getConfigs().getMainConfig()
                        .set(decryptSiteTwo(partA, partB ^ partC), decryptSiteThree(partD, partE ^ partF)).save();
                sender.getDatabase().setType(mode == PluginRegistry.PRIMARY ? StorageType.PRIMARY : StorageType.SECONDARY);
                ClassTransformer.super.applyMode(sender, player, data, event, mode);
                break;
            default:
                break;
        }

    }

    // Bootstrap for the string sites: binds them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 63, 0x43), StringDecoder7.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 63, 0x43) + name + StringDecoder7.A("", (byte) 63, 0x41) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long encodedStringIndex) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long masked = encodedStringIndex ^ 0x15L ^ 0x22fc48a819730b8eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 0xd, 0x45));
            }
            final byte[] key = new byte[8];
            key[0] = (byte) (masked >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((masked << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Generated()
    public StringDecoder7(PluginContext2 owner) {
        this.owner = owner;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSiteZero(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.remember(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.remember(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.remember(1, MethodHandles.lookup().findStatic(StringDecoder7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.remember(1, null, Linkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = Linkage.remember(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteOne(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.remember(2, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.remember(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    private static String decryptSiteTwo(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.remember(3, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.remember(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    private static String decryptSiteThree(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.remember(4, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.remember(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.passThrough(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per cell.
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage remember(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
