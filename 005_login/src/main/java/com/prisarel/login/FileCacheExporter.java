package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileCacheExporter {
    private static final AtomicBoolean busy = new AtomicBoolean(false);
    private static String[] decoded;
    private static String[] encoded;
    private static long keySeed;

    private static int busyVariantIndex;
    private static long busyVariantKey;
    private static int busyDefaultIndex;
    private static long busyDefaultKey;
    private static int startVariantIndex;
    private static long startVariantKey;
    private static long startVariantKeyMask;
    private static int startDefaultIndex;
    private static long startDefaultKey;
    private static long startDefaultKeyMask;
    private static int folderNameIndex;
    private static long folderNameKey;
    private static int folderErrorPrefixIndex;
    private static int folderErrorPrefixIndexMask;
    private static long folderErrorPrefixKey;
    private static int folderErrorSuffixIndex;
    private static int folderErrorSuffixIndexMask;
    private static long folderErrorSuffixKey;
    private static int dateFormatIndex;
    private static long dateFormatKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorKeyMask;
    private static int finalSeparatorIndex;
    private static long finalSeparatorKey;
    private static long finalSeparatorKeyMask;
    private static int archiveExtensionIndex;
    private static long archiveExtensionKey;
    private static long archiveExtensionKeyMask;
    private static int alternateNameIndex;
    private static long alternateNameKey;
    private static long alternateNameKeyMask;
    private static float soundVolume;
    private static float soundPitch;
    private static int doneVariantIndex;
    private static long doneVariantKey;
    private static int doneDefaultIndex;
    private static int doneDefaultIndexMask;
    private static long doneDefaultKey;
    private static int logMessageIndex;
    private static long logMessageKey;
    private static int failVariantIndex;
    private static long failVariantKey;
    private static long failVariantKeyMask;
    private static int failDefaultIndex;
    private static long failDefaultKey;
    private static long failDefaultKeyMask;
    private static int decodedCacheSize;
    private static int encodedCacheSize;

    static {
        busyVariantIndex = (0 >>> 28 | 0 << -28) & ~0;
        busyVariantKey = Long.reverse(-117744689190572027L);
        busyDefaultIndex = Integer.reverse(Integer.MIN_VALUE);
        busyDefaultKey = Long.reverse(-117744689190572027L);
        startVariantIndex = Integer.reverse(1073741824);
        startVariantKey = Long.reverse(-2423587698404265979L);
        startVariantKeyMask = Long.reverse(2305843009213693952L);
        startDefaultIndex = Integer.reverse(-1073741824);
        startDefaultKey = Long.reverse(-2423587698404265979L);
        startDefaultKeyMask = Long.reverse(2305843009213693952L);
        folderNameIndex = (65536 >>> 78 | 65536 << ~78 + 1) & ~0;
        folderNameKey = Long.reverse(-117744689190572027L);
        folderErrorPrefixIndex = (1342177280 >>> 28 | 1342177280 << ~28 + 1) & ~0;
        folderErrorPrefixIndexMask = Integer.reverse(-1);
        folderErrorPrefixKey = Long.reverse(-117744689190572027L);
        folderErrorSuffixIndex = 201326592 >>> 57 | 201326592 << -57;
        folderErrorSuffixIndexMask = -1 >>> 25 | -1 << -25;
        folderErrorSuffixKey = Long.reverse(-117744689190572027L);
        dateFormatIndex = (229376 >>> 239 | 229376 << -239) & ~0;
        dateFormatKey = Long.reverse(-117744689190572027L);
        separatorIndex = (512 >>> 230 | 512 << -230) & ~0;
        separatorKey = Long.reverse(-2423587698404265979L);
        separatorKeyMask = Long.reverse(2305843009213693952L);
        finalSeparatorIndex = (576 >>> 70 | 576 << -70) & ~0;
        finalSeparatorKey = Long.reverse(-2423587698404265979L);
        finalSeparatorKeyMask = Long.reverse(2305843009213693952L);
        archiveExtensionIndex = Integer.reverse(1342177280);
        archiveExtensionKey = Long.reverse(-2423587698404265979L);
        archiveExtensionKeyMask = Long.reverse(2305843009213693952L);
        alternateNameIndex = Integer.reverse(-805306368);
        alternateNameKey = Long.reverse(-2423587698404265979L);
        alternateNameKeyMask = Long.reverse(2305843009213693952L);
        soundVolume = Float.intBitsToFloat((1543503888 >>> 6 | 1543503888 << -6) & ~0);
        soundPitch = Float.intBitsToFloat((1028 >>> 108 | 1028 << ~108 + 1) & ~0);
        doneVariantIndex = (6 >>> 63 | 6 << -63) & ~0;
        doneVariantKey = Long.reverse(-117744689190572027L);
        doneDefaultIndex = -805306368 >>> 60 | -805306368 << ~60 + 1;
        doneDefaultIndexMask = Integer.reverse(-1);
        doneDefaultKey = Long.reverse(-117744689190572027L);
        logMessageIndex = Integer.reverse(1879048192);
        logMessageKey = Long.reverse(-117744689190572027L);
        failVariantIndex = (30720 >>> 203 | 30720 << ~203 + 1) & ~0;
        failVariantKey = Long.reverse(-2423587698404265979L);
        failVariantKeyMask = Long.reverse(2305843009213693952L);
        failDefaultIndex = (134217728 >>> 23 | 134217728 << -23) & ~0;
        failDefaultKey = Long.reverse(-2423587698404265979L);
        failDefaultKeyMask = Long.reverse(2305843009213693952L);
        decodedCacheSize = (278528 >>> 206 | 278528 << -206) & ~0;
        encodedCacheSize = (34816 >>> 43 | 34816 << ~43 + 1) & ~0;
        decoded = new String[decodedCacheSize];
        encoded = new String[encodedCacheSize];
        loadEncodedStrings();
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 4L;
        key ^= 0xBF227BA0F7A8D991L;
        String text;
        if ((text = decoded[index]) == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 4, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            text = decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return text;
    }

    public static File export(PluginHost host, @Nullable CommandSender2 sender, boolean variant) {
        if (busy.getAndSet(true)) {
            if (sender != null) {
                MessageSender.sendMessage(sender, variant ? busyVariantText(busyVariantIndex, busyVariantKey) : busyDefaultText(busyDefaultIndex, busyDefaultKey), new Object[0]);
            }
            return null;
        }
        if (sender != null) MessageSender.sendMessage(sender, variant ? startVariantText(startVariantIndex, startVariantKey ^ startVariantKeyMask) : startDefaultText(startDefaultIndex, startDefaultKey ^ startDefaultKeyMask), new Object[0]);

        try {
            TimeSpanFormatter formatter = new TimeSpanFormatter();
            File folder = new File(host.getDataFolder(), folderNameText(folderNameIndex, folderNameKey));
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException(folderErrorPrefixText(folderErrorPrefixIndex & folderErrorPrefixIndexMask, folderErrorPrefixKey) + folder + folderErrorSuffixText(folderErrorSuffixIndex & folderErrorSuffixIndexMask, folderErrorSuffixKey));
            }

            StringBuilder builder;
            String baseName = (builder = new StringBuilder()).append(String.format(dateFormatText(dateFormatIndex, dateFormatKey), formatter.getMonthsPattern(), formatter.getWeeksPattern(), formatter.getDaysPattern())).append(separatorText(separatorIndex, separatorKey ^ separatorKeyMask)).append(formatter.getHoursPattern()).append(finalSeparatorText(finalSeparatorIndex, finalSeparatorKey ^ finalSeparatorKeyMask)).append(formatter.getMinutesPattern()).toString();
            File archive = FileIoUtils.nextAvailableFile(new File(folder, baseName + archiveExtensionText(archiveExtensionIndex, archiveExtensionKey ^ archiveExtensionKeyMask)), baseName + alternateNameText(alternateNameIndex, alternateNameKey ^ alternateNameKeyMask));
            // Everything in the data folder except the export folder itself
            List<File> files = Arrays.stream((File[]) Objects.requireNonNull(host.getDataFolder().listFiles())).filter(file -> !file.equals(folder)).collect(Collectors.toList());
            if (files.isEmpty()) {
                return null;
            }

            ArchiveUtil.createArchive(files, archive);
            if (sender != null) {
                MessageSender.playSound(sender, MessageType.COMPLETE, soundVolume, soundPitch);
                MessageSender.sendMessage(sender, variant ? doneVariantText(doneVariantIndex, doneVariantKey) : doneDefaultText(doneDefaultIndex & doneDefaultIndexMask, doneDefaultKey), new Object[0]);
            }
            return archive;
        } catch (Exception ex) {
            Logger2.log(logMessageText(logMessageIndex, logMessageKey), ex, new Object[0]);
            if (sender != null) MessageSender.sendMessage(sender, variant ? failVariantText(failVariantIndex, failVariantKey ^ failVariantKeyMask) : failDefaultText(failDefaultIndex, failDefaultKey ^ failDefaultKeyMask), new Object[0]);
            return null;
        } finally {
            busy.set(false);
        }
    }

    private static Object bootstrapStatic(MethodHandles.Lookup bootLookup, String bootName, MethodType bootType) {
        try {
            return new MutableCallSite(bootLookup.findStatic(FileCacheExporter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 101, 66), FileCacheExporter.class.getClassLoader())).asType(bootType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67) + bootName + StringDecoder7.B("", (byte) 101, 66) + bootType.toString(), e);
        }
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -6913349388069389701L;
            long key = keySeed ^ 0xBF227BA0F7A8D991L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.C("", (byte) 18, 67);
                        encoded[1] = StringDecoder7.E("", (byte) 18, 69);
                        encoded[2] = StringDecoder7.D("", (byte) 18, 68);
                        encoded[3] = StringDecoder7.F("", (byte) 18, 70);
                        encoded[4] = StringDecoder7.D("", (byte) 18, 68);
                        encoded[5] = StringDecoder7.C("", (byte) 18, 67);
                        encoded[6] = StringDecoder7.A("", (byte) 18, 65);
                        encoded[7] = StringDecoder7.D("", (byte) 18, 68);
                        encoded[8] = StringDecoder7.E("", (byte) 18, 69);
                        encoded[9] = StringDecoder7.D("", (byte) 18, 68);
                        encoded[10] = StringDecoder7.F("", (byte) 18, 70);
                        encoded[11] = StringDecoder7.D("", (byte) 18, 68);
                        encoded[12] = StringDecoder7.F("", (byte) 18, 70);
                        encoded[13] = StringDecoder7.A("", (byte) 18, 65);
                        encoded[14] = StringDecoder7.D("", (byte) 18, 68);
                        encoded[15] = StringDecoder7.F("", (byte) 18, 70);
                        encoded[16] = StringDecoder7.C("", (byte) 18, 67);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.E("", (byte) 18, 69);
                        encoded[1] = StringDecoder7.D("", (byte) 18, 68);
                        encoded[2] = StringDecoder7.A("", (byte) 18, 65);
                        encoded[3] = StringDecoder7.F("", (byte) 18, 70);
                        encoded[4] = StringDecoder7.B("", (byte) 18, 66);
                        encoded[5] = StringDecoder7.E("", (byte) 18, 69);
                        encoded[6] = StringDecoder7.E("", (byte) 18, 69);
                        encoded[7] = StringDecoder7.B("", (byte) 18, 66);
                        encoded[8] = StringDecoder7.D("", (byte) 18, 68);
                        encoded[9] = StringDecoder7.E("", (byte) 18, 69);
                        encoded[10] = StringDecoder7.C("", (byte) 18, 67);
                        encoded[11] = StringDecoder7.F("", (byte) 18, 70);
                        encoded[12] = StringDecoder7.C("", (byte) 18, 67);
                        encoded[13] = StringDecoder7.B("", (byte) 18, 66);
                        encoded[14] = StringDecoder7.E("", (byte) 18, 69);
                        encoded[15] = StringDecoder7.B("", (byte) 18, 66);
                        encoded[16] = StringDecoder7.C("", (byte) 18, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("", (byte) 18, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("", (byte) 18, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each text lookup links its call site once and then resolves the string through it
    private static String busyVariantText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(FileCacheExporter.class, "", bootstrapType()),
                        null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String busyDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String startVariantText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String startDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String folderNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String folderErrorPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String folderErrorSuffixText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String dateFormatText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String finalSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String separatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String archiveExtensionText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String alternateNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String doneVariantText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String doneDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String logMessageText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String failVariantText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String failDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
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
