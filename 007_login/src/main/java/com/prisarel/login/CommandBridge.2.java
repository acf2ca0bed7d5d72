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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class CommandBridge implements ContextProvider, AccessChecker {

    private final AuthService authService;
    @Getter
    private final String pluginName;

    @Override
    public AuthService getAuthService() {
        return this.authService;
    }

    @Override
    public StringDecrypter2[] getOptions(PluginContext2 context, AuthPlayer player, ConnectionContext connection, MessageSender messageSender) {
        String primaryText;
        String secondaryText;
        String primaryExtra;
        if (connection.isEnabled()) {
            primaryText = decryptSite0(keyBaseA & keyMaskA, seedA);
            secondaryText = decryptSite1(maskB & maskC, seedB);
            primaryExtra = decryptSite2(keyC, seedC);
        } else {
            primaryText = decryptSite3(maskD & maskE, seedD);
            secondaryText = decryptSite4(keyD, (seedE ^ maskF));
            primaryExtra = decryptSite5(keyE, seedG);
        }

        prepare(context, player, connection, messageSender);
        StringDecrypter2[] decrypters = new StringDecrypter2[decrypterCount];
        decrypters[zeroIndex] = new StringDecrypter2(ActionType.PRIMARY, new DecryptedPair(primaryText, primaryExtra));
        decrypters[oneIndex] = new StringDecrypter2(ActionType.SECONDARY, new DecryptedPair(secondaryText, null));
        return decrypters;
    }

    public abstract void prepare(PluginContext2 context, AuthPlayer player, ConnectionContext connection, MessageSender messageSender);

    @Override
    public void handleOption(PluginContext2 context, AuthPlayer player, ConnectionContext connection, MessageSender messageSender, ActionType action) {
        if (action == ActionType.PRIMARY) {
            LoginCommandHandler loginCommandHandler = (LoginCommandHandler) CommandHandler.LOGIN.getHandler();
            try {
                String commandName = loginCommandHandler.getCommandName();
                String[] args = new String[argsLength];
                args[firstIndex] = decryptSite6(keyH & maskG, seedF);
                args[pluginIndex] = pluginName;
                loginCommandHandler.onCommand(player, commandName, args);
            } catch (Exception e) {
                connection.getProfile().sendPlain(decryptSite7(keyF, (seedH ^ maskH)));
                Logger2.error(decryptSite8(keyI, seedI) + loginCommandHandler.getCommandName().toLowerCase(Locale.ENGLISH) + decryptSite9(maskJ & maskK, seedJ) + player.getName() + decryptSite10(maskL & maskM, seedK), e, new Object[argCount]);
            }
        }

        AccessChecker.super.handleOption(context, player, connection, messageSender, action);
    }
    
    private static final int argCount;
private static final int argsLength;
private static final int cacheLength;
private static final int decrypterCount;
private static final int encryptedCount;
private static long cipherKey;
private static final String[] decryptedStrings;
private static final String[] encryptedStrings;
private static final int keyF;
private static final int keyE;
private static final int keyD;
private static final int keyC;
private static final int keyI;
private static final int keyH;
private static final int keyBaseA;
private static final int keyMaskA;
private static final int maskM;
private static final int maskL;
private static final int maskK;
private static final int maskJ;
private static final int maskG;
private static final long maskH;
private static final long maskF;
private static final int maskE;
private static final int maskD;
private static final int maskC;
private static final int maskB;
private static final int zeroIndex;
private static final int oneIndex;
private static final int firstIndex;
private static final int pluginIndex;
private static final long seedF;
private static final long seedE;
private static final long seedD;
private static final long seedC;
private static final long seedB;
private static final long seedA;
private static final long seedK;
private static final long seedJ;
private static final long seedI;
private static final long seedH;
private static final long seedG;

    // Looked up reflectively by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = key ^ 0X76L ^ 0X7AAB93459E746043L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        keyBaseA = Integer.reverse(0);
        seedA = Long.reverse(5949425859283295074L);
        seedB = Long.reverse(5949425859283295074L);
        seedC = Long.reverse(5949425859283295074L);
        seedD = Long.reverse(5949425859283295074L);
        seedE = Long.reverse(4364158790448880482L);
        seedF = Long.reverse(5949425859283295074L);
        maskF = Long.reverse(7926335344172072960L);
        seedG = Long.reverse(5949425859283295074L);
        seedH = Long.reverse(4364158790448880482L);
        seedI = Long.reverse(5949425859283295074L);
        seedJ = Long.reverse(5949425859283295074L);
        seedK = Long.reverse(5949425859283295074L);
        maskH = Long.reverse(7926335344172072960L);
        decrypterCount = Integer.reverse(1073741824);
        maskD = (12 >>> 98 | 12 << ~98 + 1) & ~0;
        cacheLength = (45056 >>> 172 | 45056 << ~172 + 1) & ~0;
        maskG = Integer.reverse(-1);
        pluginIndex = 134217728 >>> 27 | 134217728 << ~27 + 1;
        argCount = (0 >>> 93 | 0 << ~93 + 1) & ~0;
        maskM = Integer.reverse(-1);
        maskC = -1 >>> 65 | -1 << -65;
        firstIndex = (0 >>> 83 | 0 << -83) & ~0;
        keyC = (2097152 >>> 148 | 2097152 << -148) & ~0;
        maskB = (1024 >>> 138 | 1024 << -138) & ~0;
        maskE = -1 >>> 53 | -1 << -53;
        keyF = (1879048192 >>> 124 | 1879048192 << ~124 + 1) & ~0;
        encryptedCount = (-1073741822 >>> 62 | -1073741822 << -62) & ~0;
        oneIndex = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheLength];
        encryptedStrings = new String[encryptedCount];
        argsLength = Integer.reverse(1073741824);
        zeroIndex = 0 >>> 161 | 0 << ~161 + 1;
        initEncryptedStrings();
        keyE = Integer.reverse(-1610612736);
        maskL = Integer.reverse(1342177280);
        maskK = -1 >>> 9 | -1 << ~9 + 1;
        keyD = Integer.reverse(536870912);
        keyMaskA = Integer.reverse(-1);
        keyI = 256 >>> 165 | 256 << ~165 + 1;
        maskJ = 589824 >>> 80 | 589824 << ~80 + 1;
        keyH = (201326592 >>> 153 | 201326592 << ~153 + 1) & ~0;
    }

    // Bootstrap for the call sites below; binds them to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandBridge.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 61, 66), CommandBridge.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 61, 68) + name + StringDecoder7.D("", (byte) 61, 68) + type.toString(), e);
        }
    }
    
    private static void initEncryptedStrings() {
        try {
            cipherKey = 5105208462017104188L;
            long key = cipherKey ^ 0X7AAB93459E746043L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int strIndex = 1;
            for (int i = 0; i < strIndex; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                }
            }
        } catch (Throwable t0) {
            throw rethrow(t0);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    
private static String decryptSite0(int mask, long seed) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(0, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandBridge.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException missing) {
                cell = Linkage.keep(1, null, Linkage.failure(missing));
            } catch (LinkageError notLinkable) {
                cell = Linkage.keep(1, null, notLinkable);
            }
        }
        return (MethodHandle) cell.get();
    }
    
private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        );
    }
    
private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                int.class,
                long.class
        );
    }
    
    private static String decryptSite1(int mask, long seed) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(2, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static String decryptSite2(int mask, long seed) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(3, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static String decryptSite3(int mask, long seed) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(4, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static String decryptSite4(int mask, long seed) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(5, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static String decryptSite5(int mask, long seed) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(6, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
private static String decryptSite6(int mask, long seed) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(7, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static String decryptSite7(int mask, long seed) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(8, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static String decryptSite8(int mask, long seed) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(9, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static String decryptSite9(int mask, long seed) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(10, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static String decryptSite10(int mask, long seed) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError badBootstrap) {
                cell = Linkage.keep(11, null, badBootstrap);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }
    
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException missing) {
            if (missing.getCause() instanceof LinkageError) {
                return (LinkageError) missing.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(missing.getMessage());
            if (missing instanceof IllegalAccessException) {
                error = new IllegalAccessError(missing.getMessage());
            }
            if (missing instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(missing.getMessage());
            }
            if (missing instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(missing.getMessage());
            }
            error.initCause(missing.getCause() == null ? missing : missing.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}
