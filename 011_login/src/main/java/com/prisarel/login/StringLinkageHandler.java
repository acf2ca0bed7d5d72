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

import lombok.Getter;

public abstract class StringLinkageHandler implements BindingProvider, AccessPolicy {
    private static long cipherKey;
    @Getter
    private final Context handler;
    @Getter
    private final String targetName;

    public abstract void dispatch(AuthPlugin plugin, Sender sender, AccountStore accountStore, InvocationInfo invocationInfo);

    private static final int zeroValue = (0 >>> 1 | 0 << ~1 + 1) & ~0;
    private static final long seedM = Long.reverse(-7838034864738537298L);
    private static final int maskK = Integer.reverse(0);
    private static final long seedD = Long.reverse(-7838034864738537298L);
    private static final int maskJ = 4 >>> 130 | 4 << -130;
    private static final long seedA = Long.reverse(-7838034864738537298L);
    private static final int maskF = (-1 >>> 179 | -1 << -179) & ~0;
    private static final long seedH = Long.reverse(-3658694410538717010L);
    private static final long seedJ = Long.reverse(6773413839565225984L);
    private static final long seedN = Long.reverse(-7838034864738537298L);
    private static final int maskL = 512 >>> 167 | 512 << -167;
    private static final long seedO = Long.reverse(-3658694410538717010L);
    private static final long seedF = Long.reverse(6773413839565225984L);
    private static final int maskM = 98304 >>> 239 | 98304 << -239;
    private static final int maskH = Integer.reverse(-1);
    private static final int maskC = 4096 >>> 139 | 4096 << -139;
    private static final int maskG = Integer.reverse(1342177280);
    private static final int indexZero = 0 >>> 230 | 0 << -230;
    private static final long seedL = Long.reverse(-3658694410538717010L);
    private static final long seedG = Long.reverse(6773413839565225984L);
    private static final int lengthTwo = 2048 >>> 74 | 2048 << -74;
    private static final int maskD = (-1 >>> 215 | -1 << -215) & ~0;
    private static final int keyA = Integer.reverse(1610612736);
    private static final long keyB = Long.reverse(-3658694410538717010L);
    private static final long seedB = Long.reverse(6773413839565225984L);
    private static final int indexTwo = Integer.reverse(Integer.MIN_VALUE);
    private static final int indexOne = Integer.reverse(0);
    private static final int arraySize = Integer.reverse(1073741824);
    private static final int maskI = Integer.reverse(268435456);
    private static final int maskE = (-1610612736 >>> 61 | -1610612736 << ~61 + 1) & ~0;
    private static final long seedK = Long.reverse(-3658694410538717010L);
    private static final long seedI = Long.reverse(6773413839565225984L);
    private static final int indexThree = Integer.reverse(Integer.MIN_VALUE);
    private static final int indexA = (56 >>> 163 | 56 << ~163 + 1) & ~0;
    private static final long seedE = Long.reverse(-7838034864738537298L);
    private static final int maskB = Integer.reverse(-1879048192);
    private static final int maskA = -1 >>> 55 | -1 << -55;
    private static final long seedC = Long.reverse(-7838034864738537298L);

    @Override
    public BindingSet[] resolveBindings(AuthPlugin plugin, Sender sender, AccountStore accountStore, InvocationInfo invocationInfo) {
        String i;
        String adminCmd;
        String userCmd;
        if (accountStore.isReady()) {
            adminCmd = linkedString0(maskK & maskA, seedM);
            i = linkedString1(maskJ & maskF, seedD);
            userCmd = linkedString2(maskC & maskD, seedA);
        } else {
            adminCmd = linkedString3(maskM, seedH ^ seedJ);
            i = linkedString4(maskL, seedN);
            userCmd = linkedString5(maskE, seedO ^ seedF);
        }
        dispatch(plugin, sender, accountStore, invocationInfo);
        BindingSet[] bindings = new BindingSet[arraySize];
        bindings[indexOne] = new BindingSet(Binding.PRIMARY, new Message2(adminCmd, userCmd));
        bindings[indexThree] = new BindingSet(Binding.SECONDARY, new Message2(i, null));
        return bindings;
    }

    @Override
    public void bind(AuthPlugin plugin, Sender sender, AccountStore accountStore, InvocationInfo invocationInfo, Binding binding) {
        if (binding == Binding.PRIMARY) {
            CommandManager2 commandManager = (CommandManager2) Broadcaster.commands.get();
            try {
                String commandName = commandManager.getName();
                String[] command = new String[lengthTwo];
                command[indexZero] = linkedString6(keyA, keyB ^ seedB);
                command[indexTwo] = targetName;
                commandManager.execute(sender, commandName, command);
            } catch (Exception e) {
                accountStore.getOrCreateChannel().send(linkedString7(indexA, seedK ^ seedI));
                AuditLogger.error(linkedString8(maskI, seedE) + commandManager.getName().toLowerCase(Locale.ENGLISH) + linkedString9(maskB & maskH, seedC) + sender.getName() + linkedString10(maskG, seedL ^ seedG), e, new Object[zeroValue]);
            }
        }
        BindingProvider.super.bind(plugin, sender, accountStore, invocationInfo, binding);
    }

    public StringLinkageHandler(Context handler, String targetName) {
        this.handler = handler;
        this.targetName = targetName;
    }

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    // Decrypts and caches the string at the given index; found by name from the bootstrap method.
    private static String a(int value, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long stringEncryptorKey2 = key ^ 0x7aL ^ 0x53b4809f1f2fe5eaL;
        if (decryptedStrings[value] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringEncryptorKey2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringEncryptorKey2 << i * 8 >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), iv);

            decryptedStrings[value] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[value])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[value];
    }

    private static final int decryptedCount = Integer.reverse(-805306368);
    private static final int stringCount = Integer.reverse(-805306368);

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringLinkageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 62, 70), StringLinkageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 62, 65) + name + StringDecoder7.E("", (byte) 62, 69) + type.toString(), e);
        }
    }

    // Each linkedString method links its call site once and then resolves the string through it.
    private static String linkedString0(int factor, long lm) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(factor, lm);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(StringLinkageHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String linkedString1(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString2(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString3(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString4(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString5(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString6(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString7(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString8(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString9(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String linkedString10(int flag, long offset) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, offset);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 8435106237404519603L;
            final long stringEncryptorKey = cipherKey ^ 0x53b4809f1f2fe5eaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte) (stringEncryptorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKeyBytes[i] = (byte) (stringEncryptorKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 89, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 89, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 89, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 89, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
