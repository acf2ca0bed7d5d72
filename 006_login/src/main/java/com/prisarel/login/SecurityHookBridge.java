package com.prisarel.login;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class SecurityHookBridge implements LoginMarker3 {

    private final int plugin;

    public SecurityHookBridge(int plugin) {
        this.plugin = plugin;
    }

    @Override
    public int getId() {
        return plugin;
    }

    public boolean isEnabled() {
        return token != 0;
    }

    @Override
    public boolean isActive() {
        return activeState != 0;
    }

    @Override
    public boolean isAllowed(nLogin event, AuthPlayer player, Player bukkitPlayer, PlayerCache session) {
        if (!SetupState.isPending()) {
            return activeFlag != 0;
        }

        ClientLocale state = ClientLocale.of(player);
        if (Objects.equals(state, ClientLocale.getDefault())) {
            SetupState.complete();
            return decodedStrings2 != 0;
        }

        if (state == null) {
            SetupState.complete();
            return cipherKey != 0;
        }
        return keyPartOne != 0;
    }

    @Override
    public void handle(nLogin event, AuthPlayer player, Player bukkitPlayer, PlayerCache session) {
        ClientLocale state = ClientLocale.of(player);
        if (state == null) throw new IllegalStateException(decryptPart12(defaultAsync, timeout2));

        MessageKey prompt = MessageKey.SETTING_PROMPT;
        Object[] args = new Object[argCount];
        args[nameArgIndex] = state.getName();
        List<String> lines = MessageService.formatList(prompt, player.getName(), args);
        player.sendMessage(String.join(decryptPart14(timeout, keyE ^ keyD), lines).replace(decryptPart13(keyB & resultNone, resultBlocked), player.getName()));

        String firstPair = MessageService.formatMessage(MessageKey.FIRST_OPTION);
        String secondPair = MessageService.formatMessage(MessageKey.SECOND_OPTION);

        showAnswers(bukkitPlayer, firstPair, null, secondPair, null);
    }

    // ================== Statefull implementation ================== //

    @Override
    public void handle(nLogin event, AuthPlayer player, Player bukkitPlayer, PlayerCache session, ArrayIterator pending, int level) {
        SetupState.complete();
        saveToFile(event, player, bukkitPlayer);
        LoginMarker3.super.handle(event, player, bukkitPlayer, session, pending, level);
    }

    @Override
    public void handleFallback(nLogin event, AuthPlayer player, Player bukkitPlayer, PlayerCache session, ArrayIterator pending, int level) {
        SetupState.complete();
        LoginMarker3.super.handle(event, player, bukkitPlayer, session, pending, level);
    }

    private void saveToFile(nLogin event, AuthPlayer player, Player bukkitPlayer) {
        ClientLocale state = ClientLocale.of(player);
        if (state == null) throw new IllegalStateException(decryptPart0(keyH, keyI));

        File file = ((PlatformPlugin) event).getSettingsFile().getFile();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) sb.append(decryptPart1(shiftC, separatorKey));
                // the matching line is rewritten with the selected value
                if (line.startsWith(decryptPart2(shiftD, allBits ^ prefixMask))) {
                    sb.append(decryptPart5(shiftE & linePrefixMask, keyK))
                            .append(state.configValue)
                            .append(decryptPart4(sizeA, keyF ^ keyG))
                            .append(decryptPart3(decodedSize, encodedSize ^ keyL));
                    continue;
                }
                sb.append(line);
            }
        } catch (IOException e) {
            LoginLogger.logException(decryptPart6(readErrorIndex, unique ^ async) + file + decryptPart7(readErrorSuffixIndex, readErrorSuffixKeyA ^ readErrorSuffixKeyB), e);
            return;
        }

        try {
            if (file.delete()) {
                Files.write(file.toPath(), Arrays.asList(sb.toString().split(decryptPart8(splitIndex, splitKey))), StandardCharsets.UTF_8);
                ConfigSetting.load(((PlatformPlugin) event).getSettingsFile());
                MessageService.send(bukkitPlayer, MessageKey.SETTING_SAVED, new Object[messageArgCount]);
            } else {
                player.sendMessage(decryptPart9(deleteFailedIndex, deleteFailedKey));
            }
        } catch (IOException e) {
            LoginLogger.logException(decryptPart10(writeErrorIndex, writeErrorKey) + file + decryptPart11(writeErrorSuffixIndex & writeErrorSuffixMask, writeErrorSuffixKey), e);
        }
    }

    private static int activeFlag = (0 >>> 111 | 0 << -111) & ~0;
    private static int decodedStrings2 = Integer.reverse(0);
    private static long keySeed;
    private static int cipherKey;
    private static int keyPartOne;
    private static int defaultAsync;
    private static long timeout2;
    private static int argCount;
    private static int nameArgIndex;
    private static int timeout;
    private static long keyE;
    private static long keyD;
    private static int keyB;
    private static int resultNone;
    private static long resultBlocked;
    private static int shiftA;
    private static int keyC;
    private static int shiftB;
    private static int keyH;
    private static long keyI;
    private static int shiftC;
    private static long separatorKey;
    private static int shiftD;
    private static long allBits;
    private static long prefixMask;
    private static int shiftE;
    private static int linePrefixMask;
    private static long keyK;
    private static int sizeA;
    private static long keyF;
    private static long keyG;
    private static int decodedSize;
    private static long encodedSize;
    private static long keyL;
    private static int readErrorIndex;
    private static long unique;
    private static long async;
    private static int readErrorSuffixIndex;
    private static long readErrorSuffixKeyA;
    private static long readErrorSuffixKeyB;
    private static int splitIndex;
    private static long splitKey;
    private static int reloadFlag;
    private static int messageArgCount;
    private static int deleteFailedIndex;
    private static long deleteFailedKey;
    private static int writeErrorIndex;
    private static long writeErrorKey;
    private static int writeErrorSuffixIndex;
    private static int writeErrorSuffixMask;
    private static long writeErrorSuffixKey;
    private static int activeState;
    private static int token;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] aliases;
    static {
        cipherKey = 0 >>> 146 | 0 << ~146 + 1;
        keyPartOne = Integer.reverse(Integer.MIN_VALUE);
        defaultAsync = Integer.reverse(0);
        timeout2 = Long.reverse(3099607116610750181L);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        nameArgIndex = Integer.reverse(0);
        timeout = Integer.reverse(Integer.MIN_VALUE);
        keyE = Long.reverse(-5259073791788890395L);
        keyD = Long.reverse(-7205759403792793600L);
        keyB = Integer.reverse(1073741824);
        resultNone = Integer.reverse(-1);
        resultBlocked = Long.reverse(3099607116610750181L);
        shiftA = Integer.reverse(1073741824);
        keyC = 0 >>> 168 | 0 << -168;
        shiftB = Integer.reverse(Integer.MIN_VALUE);
        keyH = 6144 >>> 235 | 6144 << -235;
        keyI = Long.reverse(3099607116610750181L);
        shiftC = (8192 >>> 235 | 8192 << -235) & ~0;
        separatorKey = Long.reverse(3099607116610750181L);
        shiftD = (1073741825 >>> 190 | 1073741825 << ~190 + 1) & ~0;
        allBits = Long.reverse(-5259073791788890395L);
        prefixMask = Long.reverse(-7205759403792793600L);
        shiftE = (3072 >>> 105 | 3072 << -105) & ~0;
        linePrefixMask = Integer.reverse(-1);
        keyK = Long.reverse(3099607116610750181L);
        sizeA = (448 >>> 134 | 448 << -134) & ~0;
        keyF = Long.reverse(-5259073791788890395L);
        keyG = Long.reverse(-7205759403792793600L);
        decodedSize = (1024 >>> 71 | 1024 << -71) & ~0;
        encodedSize = Long.reverse(-5259073791788890395L);
        keyL = Long.reverse(-7205759403792793600L);
        readErrorIndex = Integer.reverse(-1879048192);
        unique = Long.reverse(-5259073791788890395L);
        async = Long.reverse(-7205759403792793600L);
        readErrorSuffixIndex = 20 >>> 193 | 20 << ~193 + 1;
        readErrorSuffixKeyA = Long.reverse(-5259073791788890395L);
        readErrorSuffixKeyB = Long.reverse(-7205759403792793600L);
        splitIndex = Integer.reverse(-805306368);
        splitKey = Long.reverse(3099607116610750181L);
        reloadFlag = Integer.reverse(0);
        messageArgCount = Integer.reverse(0);
        deleteFailedIndex = 6 >>> 255 | 6 << ~255 + 1;
        deleteFailedKey = Long.reverse(3099607116610750181L);
        writeErrorIndex = Integer.reverse(-1342177280);
        writeErrorKey = Long.reverse(3099607116610750181L);
        writeErrorSuffixIndex = Integer.reverse(1879048192);
        writeErrorSuffixMask = (-1 >>> 167 | -1 << ~167 + 1) & ~0;
        writeErrorSuffixKey = Long.reverse(3099607116610750181L);
        activeState = Integer.reverse(0);
        token = (0 >>> 7 | 0 << ~7 + 1) & ~0;
        decodedCount = Integer.reverse(-268435456);
        encodedCount = (-268435456 >>> 252 | -268435456 << -252) & ~0;
        decodedStrings = new String[decodedCount];
        aliases = new String[encodedCount];
        initAliases();
    }

    private static void initAliases() {
        try {
            keySeed = -6385300459856322323L;
            long key = keySeed ^ 0xbb37ea810227fc90L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0: {
                        SecurityHookBridge.aliases[0] = StringDecoder7.E("", (byte) 104, 69);
                        SecurityHookBridge.aliases[1] = StringDecoder7.D("", (byte) 104, 68);
                        SecurityHookBridge.aliases[2] = StringDecoder7.F("", (byte) 104, 70);
                        SecurityHookBridge.aliases[3] = StringDecoder7.B("", (byte) 104, 66);
                        SecurityHookBridge.aliases[4] = StringDecoder7.A("", (byte) 104, 65);
                        SecurityHookBridge.aliases[5] = StringDecoder7.B("", (byte) 104, 66);
                        SecurityHookBridge.aliases[6] = StringDecoder7.C("", (byte) 104, 67);
                        SecurityHookBridge.aliases[7] = StringDecoder7.F("", (byte) 104, 70);
                        SecurityHookBridge.aliases[8] = StringDecoder7.D("", (byte) 104, 68);
                        SecurityHookBridge.aliases[9] = StringDecoder7.D("", (byte) 104, 68);
                        SecurityHookBridge.aliases[10] = StringDecoder7.F("", (byte) 104, 70);
                        SecurityHookBridge.aliases[11] = StringDecoder7.B("", (byte) 104, 66);
                        SecurityHookBridge.aliases[12] = StringDecoder7.A("", (byte) 104, 65);
                        SecurityHookBridge.aliases[13] = StringDecoder7.C("", (byte) 104, 67);
                        SecurityHookBridge.aliases[14] = StringDecoder7.A("", (byte) 104, 65);
                        break;
                    }
                    case 1: {
                        SecurityHookBridge.aliases[0] = StringDecoder7.D("", (byte) 104, 68);
                        SecurityHookBridge.aliases[1] = StringDecoder7.B("", (byte) 104, 66);
                        SecurityHookBridge.aliases[2] = StringDecoder7.E("", (byte) 104, 69);
                        SecurityHookBridge.aliases[3] = StringDecoder7.D("", (byte) 104, 68);
                        SecurityHookBridge.aliases[4] = StringDecoder7.E("", (byte) 104, 69);
                        SecurityHookBridge.aliases[5] = StringDecoder7.E("", (byte) 104, 69);
                        SecurityHookBridge.aliases[6] = StringDecoder7.A("", (byte) 104, 65);
                        SecurityHookBridge.aliases[7] = StringDecoder7.E("", (byte) 104, 69);
                        SecurityHookBridge.aliases[8] = StringDecoder7.A("", (byte) 104, 65);
                        SecurityHookBridge.aliases[9] = StringDecoder7.E("", (byte) 104, 69);
                        SecurityHookBridge.aliases[10] = StringDecoder7.A("", (byte) 104, 65);
                        SecurityHookBridge.aliases[11] = StringDecoder7.C("", (byte) 104, 67);
                        SecurityHookBridge.aliases[12] = StringDecoder7.C("", (byte) 104, 67);
                        SecurityHookBridge.aliases[13] = StringDecoder7.C("", (byte) 104, 67);
                        SecurityHookBridge.aliases[14] = StringDecoder7.F("", (byte) 104, 70);
                        break;
                    }
                    case 2: {
                        SecurityHookBridge.aliases[0] = StringDecoder7.E("", (byte) 104, 69);
                        break;
                    }
                    case 4: {
                        SecurityHookBridge.aliases[0] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(SecurityHookBridge.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 96, 65), SecurityHookBridge.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 96, 68) + methodName + StringDecoder7.D("", (byte) 96, 68) + type.toString(), exception);
        }
    }

    // Target of the call sites made by bootstrap (looked up by the name "a"); decrypts and caches a string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x39L ^ 0xbb37ea810227fc90L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 1, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (derivedKey << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(aliases[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decryptPart method links its own call site once and then invokes it.
    private static String decryptPart0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SecurityHookBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptPart1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPart14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
