package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginReminderTask implements Runnable {

    private final LoginPlugin2 plugin;
    private final AuthPlayer player;
    private final AccountRepository session;
    private final LoginSession2 task;
    private final String messageFormat;
    private final boolean useCompactFormat;

    public LoginReminderTask(LoginPlugin2 plugin, AuthPlayer player, boolean dayMonthValues) {
        StringBuilder formatBuilder = new StringBuilder();
        boolean firstField = true;
        for (ReminderStage reminderStage : ReminderStage.values()) {
            if (!reminderStage.isHidden()) {
                if (!firstField) {
                    formatBuilder.append(decodeSite7(separatorIndex, separatorKeyA ^ separatorKeyB));
                } else {
                    firstField = false;
                }
                formatBuilder.append(decodeSite9(fieldPrefixIndex & fieldPrefixMask, fieldPrefixKey)).append(reminderStage.label).append(decodeSite8(fieldSuffixIndex, fieldSuffixKeyA ^ fieldSuffixKeyB));
            }
        }
        this.messageFormat = formatBuilder.toString();
        this.plugin = plugin;
        this.player = player;
        this.useCompactFormat = dayMonthValues;
        this.session = plugin.getRepository();
        this.task = plugin.getScheduler(schedulerFlag != 0).schedule(this, initialDelay, repeatPeriod, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        if (!plugin.isEnabled()) {
            task.open();
            return;
        }

        if (!player.isAuthenticated() || !PendingReminders.pendingNames.contains(player.getName())) {
            PendingReminders.pendingNames.remove(player.getName());
            task.open();
            return;
        }

        int queuedTaskCount = LoginMainQueueTask.size();
        if (queuedTaskCount > 0) {
            player.showTitle(decodeSite0(titleIndex, titleKeyA ^ titleKeyB), decodeSite1(subtitlePrefixIndex & subtitlePrefixMask, subtitlePrefixKey) + queuedTaskCount + decodeSite2(subtitleMiddleIndex, subtitleMiddleKeyA ^ subtitleMiddleKeyB) + (queuedTaskCount == 1 ? decodeSite3(singularIndex, singularKey) : decodeSite4(pluralIndex, pluralKey)) + decodeSite5(subtitleSuffixIndex & subtitleSuffixMask, subtitleSuffixKey), titleFadeIn, titleStay, titleFadeOut);
        }

        ReminderStage[] reminderStages = ReminderStage.values();
        String[] labels = new String[reminderStages.length];
        for (int id = 0; id < reminderStages.length; id++) {
            ReminderStage reminderStage = reminderStages[id];
            labels[id] = (useCompactFormat ? reminderStage.formatCompact(TimeUnit.MILLISECONDS, compactFormatLimit) : reminderStage.formatFull(TimeUnit.MILLISECONDS, fullFormatLimit)) + decodeSite6(labelSuffixIndex, labelSuffixKey);
        }
        player.setEmail(String.format(messageFormat, (Object[]) labels));
    }

    private static long stringCipherSeed;
    private static String[] decryptedMessages;
    private static String[] encodedMessages;
    private static int decryptedCacheSize;
    private static int encodedMessageCount;
    private static int separatorIndex;
    private static long separatorKeyA;
    private static long separatorKeyB;
    private static int fieldPrefixIndex;
    private static int fieldPrefixMask;
    private static long fieldPrefixKey;
    private static int fieldSuffixIndex;
    private static long fieldSuffixKeyA;
    private static long fieldSuffixKeyB;
    private static int schedulerFlag;
    private static long initialDelay;
    private static long repeatPeriod;
    private static int titleIndex;
    private static long titleKeyA;
    private static long titleKeyB;
    private static int subtitlePrefixIndex;
    private static int subtitlePrefixMask;
    private static long subtitlePrefixKey;
    private static int subtitleMiddleIndex;
    private static long subtitleMiddleKeyA;
    private static long subtitleMiddleKeyB;
    private static int singularIndex;
    private static long singularKey;
    private static int pluralIndex;
    private static long pluralKey;
    private static int subtitleSuffixIndex;
    private static int subtitleSuffixMask;
    private static long subtitleSuffixKey;
    private static int titleFadeIn;
    private static int titleStay;
    private static int titleFadeOut;
    private static int compactFormatLimit;
    private static int fullFormatLimit;
    private static int labelSuffixIndex;
    private static long labelSuffixKey;

    static {
        separatorIndex = Integer.reverse(0);
        separatorKeyA = Long.reverse(8138228771405357203L);
        separatorKeyB = Long.reverse(-5188146770730811392L);
        fieldPrefixIndex = (134217728 >>> 251 | 134217728 << ~251 + 1) & ~0;
        fieldPrefixMask = (-1 >>> 191 | -1 << -191) & ~0;
        fieldPrefixKey = Long.reverse(-3967447026966536045L);
        fieldSuffixIndex = Integer.reverse(1073741824);
        fieldSuffixKeyA = Long.reverse(8138228771405357203L);
        fieldSuffixKeyB = Long.reverse(-5188146770730811392L);
        schedulerFlag = 64 >>> 134 | 64 << -134;
        initialDelay = Long.reverse(1711367858400788480L);
        repeatPeriod = Long.reverse(5476377146882523136L);
        titleIndex = 50331648 >>> 248 | 50331648 << -248;
        titleKeyA = Long.reverse(8138228771405357203L);
        titleKeyB = Long.reverse(-5188146770730811392L);
        subtitlePrefixIndex = Integer.reverse(536870912);
        subtitlePrefixMask = -1 >>> 251 | -1 << -251;
        subtitlePrefixKey = Long.reverse(-3967447026966536045L);
        subtitleMiddleIndex = (5120 >>> 42 | 5120 << ~42 + 1) & ~0;
        subtitleMiddleKeyA = Long.reverse(8138228771405357203L);
        subtitleMiddleKeyB = Long.reverse(-5188146770730811392L);
        singularIndex = Integer.reverse(1610612736);
        singularKey = Long.reverse(-3967447026966536045L);
        pluralIndex = Integer.reverse(-536870912);
        pluralKey = Long.reverse(-3967447026966536045L);
        subtitleSuffixIndex = 33554432 >>> 118 | 33554432 << ~118 + 1;
        subtitleSuffixMask = -1 >>> 55 | -1 << -55;
        subtitleSuffixKey = Long.reverse(-3967447026966536045L);
        titleFadeIn = (0 >>> 249 | 0 << -249) & ~0;
        titleStay = Integer.reverse(335544320);
        titleFadeOut = 1280 >>> 166 | 1280 << ~166 + 1;
        compactFormatLimit = Integer.reverse(1073741824);
        fullFormatLimit = (128 >>> 38 | 128 << ~38 + 1) & ~0;
        labelSuffixIndex = Integer.reverse(-1879048192);
        labelSuffixKey = Long.reverse(-3967447026966536045L);
        decryptedCacheSize = (10485760 >>> 148 | 10485760 << -148) & ~0;
        encodedMessageCount = Integer.reverse(1342177280);
        decryptedMessages = new String[decryptedCacheSize];
        encodedMessages = new String[encodedMessageCount];
        loadEncodedStrings();
    }

    // Prepares the DES cipher and fills the table of encrypted strings.
    private static void loadEncodedStrings() {
        try {
            stringCipherSeed = -3961093783510905074L;
            long key = stringCipherSeed ^ 0x4677b1591738dc3dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            for (int index = 0; index < 8; index++) {
                keyBytes[index] = (byte) (key << (index * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        encodedMessages[0] = StringDecoder7.D("", (byte) 9, 68);
                        encodedMessages[1] = StringDecoder7.E("", (byte) 9, 69);
                        encodedMessages[2] = StringDecoder7.F("", (byte) 9, 70);
                        encodedMessages[3] = StringDecoder7.A("", (byte) 9, 65);
                        encodedMessages[4] = StringDecoder7.A("", (byte) 9, 65);
                        encodedMessages[5] = StringDecoder7.A("", (byte) 9, 65);
                        encodedMessages[6] = StringDecoder7.E("", (byte) 9, 69);
                        encodedMessages[7] = StringDecoder7.E("", (byte) 9, 69);
                        encodedMessages[8] = StringDecoder7.F("", (byte) 9, 70);
                        encodedMessages[9] = StringDecoder7.E("", (byte) 9, 69);
                        break;
                    case 1:
                        encodedMessages[0] = StringDecoder7.D("", (byte) 9, 68);
                        encodedMessages[1] = StringDecoder7.C("", (byte) 9, 67);
                        encodedMessages[2] = StringDecoder7.E("", (byte) 9, 69);
                        encodedMessages[3] = StringDecoder7.B("", (byte) 9, 66);
                        encodedMessages[4] = StringDecoder7.C("", (byte) 9, 67);
                        encodedMessages[5] = StringDecoder7.E("", (byte) 9, 69);
                        encodedMessages[6] = StringDecoder7.E("", (byte) 9, 69);
                        encodedMessages[7] = StringDecoder7.D("", (byte) 9, 68);
                        encodedMessages[8] = StringDecoder7.D("", (byte) 9, 68);
                        encodedMessages[9] = StringDecoder7.C("", (byte) 9, 67);
                        break;
                    case 2:
                        encodedMessages[0] = StringDecoder7.D("", (byte) 9, 68);
                        break;
                    case 4:
                        encodedMessages[0] = StringDecoder7.E("", (byte) 9, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Bootstrap that links each call site to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginReminderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 15, 69), LoginReminderTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69) + name + StringDecoder7.A("", (byte) 15, 65) + type.toString(), e);
        }
    }

    private static String a(int decodeId, long randomKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = randomKey ^ 29L ^ 0x4677b1591738dc3dL;

        if (decryptedMessages[decodeId] != null) {
            return decryptedMessages[decodeId];
        }

        Cipher cipher;
        SecretKeyFactory secretKeyFactory;

        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 56, 65));
        }

        byte[] keyBytes = new byte[8];
        for (int index = 0; index < 8; index++) {
            keyBytes[index] = (byte) (key << (index * 8) >>> 56);
        }
        cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        decryptedMessages[decodeId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedMessages[decodeId])), StandardCharsets.UTF_8);

        return decryptedMessages[decodeId];
    }

    private static String decodeSite0(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginReminderTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(ex));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(1, null, err);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decodeSite1(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decodeSite2(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decodeSite3(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decodeSite4(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decodeSite5(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decodeSite6(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decodeSite7(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decodeSite8(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static String decodeSite9(int callKey, long methodKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callKey, methodKey);
        } catch (Throwable ex) {
            throw CallSiteLinkage.rethrowUnchecked(ex);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
