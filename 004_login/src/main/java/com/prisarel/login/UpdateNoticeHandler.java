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

import org.bukkit.entity.Player;

public class UpdateNoticeHandler implements LoginMarker3 {

    private static long desKey;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    private final int id;

    static {
        decryptedCache = new String[6];
        encryptedStrings = new String[6];
        decryptStrings();
    }

    @Override
    public boolean isAllowed(nLogin authContext, AuthPlayer player, Player bukkitPlayer, PlayerCache session) {
        UpdateSource authSession = authContext.getPluginSettings();
        String registeredName = authSession.getAvailableUpdate();
        FileDownloader settingsBridge = authContext.getConfiguration().getStore();
        if (registeredName == null) {
            settingsBridge.setForceUpdate(true);
            return false;
        }
        return ! authContext.getSettingsFile().getBoolean(siteString0(0, Long.reverse(-8306150386483685187L) ^ Long.reverse(8502796096475496448L)), true) && (authContext.getPluginSettings().isLocked() || (authSession.isFlagged() && ! settingsBridge.isForceUpdate()));
    }

    @Override
    public void handle(nLogin authContext, AuthPlayer player, Player bukkitPlayer, PlayerCache session) {
        UpdateSource authSession = authContext.getPluginSettings();
        String registeredName = authSession.getAvailableUpdate();
        String currentName = authContext.getVersion();
        boolean locked = authContext.getPluginSettings().isLocked();
        String nameText;
        if (!currentName.equals(registeredName)) {
            String template = siteString1(1, Long.reverse(-8306150386483685187L) ^ Long.reverse(8502796096475496448L));
            Object[] templateArgs = new Object[2];
            templateArgs[0] = currentName;
            templateArgs[1] = registeredName;
            nameText = String.format(template, templateArgs);
        } else {
            nameText = siteString2(2, Long.reverse(-8306150386483685187L) ^ Long.reverse(8502796096475496448L));
        }
        DisplayMode displayMode = authSession.getDisplayMode();
        if (displayMode == null) {
            displayMode = DisplayMode.DEFAULT;
        }
        String hint = MessageService.format(displayMode == DisplayMode.ALTERNATE ? MessageKey.ALTERNATE_HINT : MessageKey.DEFAULT_HINT, new Object[0]);
        MessageService.send(bukkitPlayer, MessageKey.HEADER, new Object[0]);
        MessageKey noticeKey = locked ? MessageKey.LOCKED_NOTICE : MessageKey.NOTICE;
        Object[] noticeArgs = new Object[2];
        noticeArgs[0] = nameText;
        noticeArgs[1] = hint;
        MessageService.send(bukkitPlayer, noticeKey, noticeArgs);
        if (locked) {
            // UNLOCK, the one answer
            SessionFactory.of(bukkitPlayer).sendCommand(PromptOption.FIRST.label(), LoginCommand.answerLine(getLevel(), true));
        } else {
            // CONFIRM and CANCEL
            showAnswers(bukkitPlayer, PromptOption.FIRST.label(), null, PromptOption.SECOND.label(), null);
        }
    }

    // The first answer: UNLOCK while the notice is locked (the one answer it showed), else CONFIRM.
    @Override
    public void handle(nLogin authContext, AuthPlayer player, Player bukkitPlayer, PlayerCache session, ArrayIterator pending, int level) {
        if (!authContext.getPluginSettings().isLocked()) {
            suggestCommand(bukkitPlayer);
        }
        LoginMarker3.super.handle(authContext, player, bukkitPlayer, session, pending, level);
    }

    // The second answer: CANCEL.
    @Override
    public void handleFallback(nLogin authContext, AuthPlayer player, Player bukkitPlayer, PlayerCache session, ArrayIterator pending, int level) {
        suggestCommand(bukkitPlayer);
        LoginMarker3.super.handle(authContext, player, bukkitPlayer, session, pending, level);
    }

    // CONFIRM and CANCEL alike run the hidden command before the default handling.
    private static void suggestCommand(Player player) {
        CommandSuggestion suggestion = CommandSuggestion.CHAT;
        String command = siteString3(3, Long.reverse(-379815042311612227L));
        String[] suggestionArgs = new String[2];
        suggestionArgs[0] = siteString4(4, Long.reverse(-8306150386483685187L) ^ Long.reverse(8502796096475496448L));
        suggestionArgs[1] = siteString5(5, Long.reverse(-8306150386483685187L) ^ Long.reverse(8502796096475496448L));
        suggestion.suggest(player, command, suggestionArgs);
    }

    // Fills the table of encrypted strings; only the first chunk is ever loaded.
    private static void decryptStrings() {
        try {
            desKey = -4820728068806714063L;
            long params = desKey ^ 0x6a10e6dd9915f5ffL;
            Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (params >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) ((params << (i * 8)) >>> 56));
            }
            instance.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 84, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Links a call site to the string decryption method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(UpdateNoticeHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 67, 69), UpdateNoticeHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 67, 70) + str
                    + StringDecoder7.C("", (byte) 67, 67) + methodType.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long j2 = key ^ 110 ^ 0x6a10e6dd9915f5ffL;
        if (decryptedCache[index] == null) {
            Cipher instance;
            SecretKeyFactory secretKeyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 5, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (j2 >>> 56));
            for (int i3 = 1; i3 < 8; i3++) {
                keyBytes[i3] = (byte) ((int) ((j2 << (i3 * 8)) >>> 56));
            }
            instance.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String siteString0(int index, long key) {
        AtomicReferenceArray atomicReferenceArray = CallSiteCache.cells;
        CallSiteCache callSiteCache = (CallSiteCache) atomicReferenceArray.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray atomicReferenceArray = CallSiteCache.cells;
        CallSiteCache callSiteCache = (CallSiteCache) atomicReferenceArray.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UpdateNoticeHandler.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, (Object) null, CallSiteCache.failure(e));
            } catch (LinkageError e2) {
                callSiteCache = CallSiteCache.keep(1, (Object) null, e2);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String siteString1(int index, long key) {
        AtomicReferenceArray atomicReferenceArray = CallSiteCache.cells;
        CallSiteCache callSiteCache = (CallSiteCache) atomicReferenceArray.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString2(int index, long key) {
        AtomicReferenceArray atomicReferenceArray = CallSiteCache.cells;
        CallSiteCache callSiteCache = (CallSiteCache) atomicReferenceArray.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString3(int index, long key) {
        AtomicReferenceArray atomicReferenceArray = CallSiteCache.cells;
        CallSiteCache callSiteCache = (CallSiteCache) atomicReferenceArray.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(4, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString4(int index, long key) {
        AtomicReferenceArray atomicReferenceArray = CallSiteCache.cells;
        CallSiteCache callSiteCache = (CallSiteCache) atomicReferenceArray.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(5, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String siteString5(int index, long key) {
        AtomicReferenceArray atomicReferenceArray = CallSiteCache.cells;
        CallSiteCache callSiteCache = (CallSiteCache) atomicReferenceArray.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(6, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    @Generated
    public UpdateNoticeHandler(int id) {
        this.id = id;
    }

    @Override
    @Generated
    public int getId() {
        return this.id;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
