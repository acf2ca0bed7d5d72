package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;

import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class SystemChatFilter implements PacketListener2 {

    final ServiceHolder2 pluginContext;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!ConfigHolder2.instance.isEnabled()) return;

        Object channel = event.getPlayer();
        if (channel == null) {
            event.setCancelled(cancelOnNullPlayer != 0);
            return;
        }

        PlayerConnection player = this.pluginContext.plugin.getPlayerRegistry().getPlayer(channel);
        AccountRecord3 record = this.pluginContext.plugin.getSessions().getRecord(player);
        if (record == null) return;
        if (record.getState().has(LoginResult.AUTHENTICATED)) return;

        WrapperPlayServerSystemChatMessage wrapper;
        try {
            wrapper = new WrapperPlayServerSystemChatMessage(event);
        } catch (Throwable t) {
            ErrorLogger.log(decryptErrorMessage(errorCodeIndex, chatKeyMask ^ chatKeySeed), t, new Object[emptyArgCount]);
            return;
        }

        if (wrapper.isOverlay()) return;

        Component component = wrapper.getMessage();

        if (component instanceof TranslatableComponent) {
            TranslatableComponent translatable = (TranslatableComponent) component;
            if (decryptChatKey(maskLow & maskHigh, chatKeySalt).equals(translatable.key())) {
                event.setCancelled(cancelOnKeyMatch != 0);
                return;
            }
        }

        List<Component> queue = record.computeIfAbsent(RecordKey.QUEUED_MESSAGES, k -> new ArrayList<>());
        if (queue.size() < maxQueuedMessages) {
            queue.add(component);
        }

        event.setCancelled(cancelOnDefault != 0);
    }

    
    private static int errorCodeIndex;
    private static long chatKeyMask;
    private static long chatKeySeed;
    private static long chatKeySalt;
    private static int maskHigh;
    private static int maskLow;
    private static int maxQueuedMessages;
    private static int cancelOnKeyMatch;
    private static int cancelOnDefault;
    private static int cancelOnNullPlayer;

    private static long keyBase;
    private static int emptyArgCount;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int stringCount;
    private static int cacheSize;

    static {
        errorCodeIndex = Integer.reverse(0);
        chatKeyMask = Long.reverse(6267734110764006218L);
        chatKeySeed = Long.reverse(-6485183463413514240L);
        chatKeySalt = Long.reverse(-1082140481104643254L);
        maskHigh = -1 >>> 234 | -1 << -234;
        maskLow = (4 >>> 194 | 4 << -194) & ~0;
        maxQueuedMessages = Integer.reverse(-268435456);
        cancelOnKeyMatch = (16384 >>> 142 | 16384 << -142) & ~0;
        cancelOnDefault = 2048 >>> 203 | 2048 << ~203 + 1;
        cancelOnNullPlayer = 1048576 >>> 84 | 1048576 << -84;
        emptyArgCount = 0 >>> 110 | 0 << -110;
        cacheSize = 128 >>> 134 | 128 << -134;
        stringCount = Integer.reverse(1073741824);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
    }

    private static String decryptErrorMessage(int idx, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0, CallSiteCache.site(decryptBootstrap(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                entry = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle decryptBootstrap() {
        CallSiteCache entry = CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(SystemChatFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteCache.keep(1, null, err);
            }
        }
        return (java.lang.invoke.MethodHandle) entry.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] ptypes = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, ptypes);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] ptypes = {Integer.TYPE, Long.TYPE};
        return java.lang.invoke.MethodType.methodType(String.class, ptypes);
    }

    // Bootstrap for the string call sites; links them to the static method named "a".
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(SystemChatFilter.class, new String(new byte[] { 97 }, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)52, 69), SystemChatFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)52, 65) + name + StringDecoder7.E("", (byte)52, 69) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at idx.
    private static String a(int idx, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        long keyLong = key ^ 0x65L ^ 0x1f4d35467d4c1980L;
        if (decryptedStrings[idx] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.A("", (byte)21, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (keyLong << j * 8 >>> 56);
            }
            SecretKey desKey = keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            decryptedStrings[idx] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    private static String decryptChatKey(int idx, long key) {
        CallSiteCache entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(decryptBootstrap(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                entry = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) entry.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keyBase = 5971761298750234474L;
            long key = keyBase ^ 0x1f4d35467d4c1980L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            javax.crypto.SecretKey desKey = keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            for (int stringIndex = 0, idx = 1; stringIndex < idx; stringIndex++) {
                switch (stringIndex) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)55, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)55, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)55, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)55, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)55, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)55, 65);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
        
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent
                .atomic.AtomicReferenceArray<>(3);

        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }
        
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                java.lang.invoke.MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                java.lang.invoke.MethodHandle adapted =
                        java.lang.invoke.MethodHandles.identity((Class<?>) args[2]);
                return adapted.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }
    }
}
