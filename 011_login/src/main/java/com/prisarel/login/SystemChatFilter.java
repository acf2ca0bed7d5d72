package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class SystemChatFilter implements PacketListener2 {

    final ServiceHolder plugin;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!PluginSettings.chatFilter.isEnabled()) return;

        Object player = event.getPlayer();
        if (player == null) return;

        AccountRecord record = this.plugin.host.getPlayerManager().lookup(player);
        PlayerManager manager = this.plugin.host.getOrCreateChannel().forAccount(record);
        if (manager == null) {
            return;
        }

        if (manager.getBoundSession().getValue(PermissionKey.bypassChat)) {
            return;
        }

        WrapperPlayServerSystemChatMessage packet;
        try {
            packet = new WrapperPlayServerSystemChatMessage(event);
        } catch (Throwable e) {
            if (!AuditLogger.isDebug() && e instanceof IllegalArgumentException) {
                AuditLogger.log(decryptSite0(seedI & maskJ, keyK) + record.getName() + decryptSite1(keyL, keyM ^ mixKeyN) + e.getMessage(), new Object[emptyArgCount]);
            } else {
                AuditLogger.log(decryptSite2(decryptOffset, keyB ^ keyD) + record.getName() + decryptSite3(errorLevel, keyF ^ keyG), e, new Object[noArgCount]);
            }
            return;
        }

        if (packet.isOverlay()) {
            return;
        }

        Component component = packet.getMessage();
        if (component instanceof TranslatableComponent) {
            TranslatableComponent translatableComponent = (TranslatableComponent) component;
            String key = translatableComponent.key();
            if (decryptSite4(systemMessageKeyP, keyQ).equals(key)) {
                event.setCancelled(cancelOnTranslated != 0);
                return;
            }
        }

        List<Component> messageHistory = manager.getOrCompute(SessionDataKeys.chatHistory, k -> new ArrayList<>());
        if (messageHistory.size() < maxHistorySize) {
            messageHistory.add(component);
        }

        event.setCancelled(cancelOnAdd != 0);
    }

    private static int decryptOffset = (0 >>> 228 | 0 << ~228 + 1) & ~0;

    private static long mixKeyN;

    private static int encryptedStringCount;

    private static int noArgCount;

    private static int systemMessageKeyP;

    private static long keyG;

    private static long keyK;

    private static String[] decryptedStrings;

    private static int decryptedStringCount;

    private static long keyB = Long.reverse(-3892608354847345456L);

    private static int cancelOnAdd;

    private static int errorLevel;

    private static int emptyArgCount;

    private static int seedI;

    private static long keyD = Long.reverse(-6629298651489370112L);

    private static long cipherKeyC;

    private static int maskJ;

    private static long keyF;

    private static String[] encryptedStrings;

    private static long keyM;

    private static int cancelOnTranslated;

    private static int keyL;

    private static long keyQ;

    private static int maxHistorySize;

    static {
        decryptedStringCount = Integer.reverse(-1610612736);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStringCount = (20971520 >>> 246 | 20971520 << ~246 + 1) & ~0;
        encryptedStrings = new String[encryptedStringCount];
        keyM = Long.reverse(-3892608354847345456L);
        keyF = Long.reverse(-3892608354847345456L);
        cancelOnTranslated = Integer.reverse(-2147483648);
        keyG = Long.reverse(-6629298651489370112L);
        keyK = Long.reverse(7924837067372836048L);
        seedI = Integer.reverse(1073741824);
        noArgCount = Integer.reverse(0);
        cancelOnAdd = Integer.reverse(-2147483648);
        keyQ = Long.reverse(7924837067372836048L);
        maskJ = (-1 >>> 118 | -1 << -118);
        maxHistorySize = Integer.reverse(-268435456);
        errorLevel = Integer.reverse(-2147483648);
        keyL = (768 >>> 40 | 768 << -40) & ~0;
        systemMessageKeyP = Integer.reverse(536870912);
        emptyArgCount = 0 >>> 224 | 0 << ~224 + 1;
        mixKeyN = Long.reverse(-6629298651489370112L);
        // the string tables must exist before they are filled
        initStrings();
    }

    private static void initStrings() {
        cipherKeyC = 805258113148346259L;
        long decryptKey = (cipherKeyC ^ 0x3af68544978843f5L);
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            for (int j = 0; j < 1; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 47, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 47, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 47, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 47, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 47, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 47, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 47, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 47, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 47, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 47, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 47, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 47, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Bootstrap that binds each call site to the string decryptor named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType invoker = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 35, 65), SystemChatFilter.class.getClassLoader());
            return new MutableCallSite(
                    lookup.findStatic(SystemChatFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), invoker).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 35, 67) + name + StringDecoder7.E("", (byte) 35, 69) + type.toString(), e);
        }
    }

    private static String a(int x, long y) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = (y ^ 37L ^ 0x3af68544978843f5L);
        if (decryptedStrings[x] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 89, 65));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(raw);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            decryptedStrings[x] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[x])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[x];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(final int x, final long y) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(SystemChatFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType decryptType() {
        final Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String decryptSite1(final int x2, final long y2) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x2, y2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(final int x4, final long y4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x4, y4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(final int x5, final long y5) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x5, y5);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(final int x6, final long y6) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x6, y6);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds the lazily linked call sites and handles, one slot each.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle m, final Object... a) {
            try {
                Object result = m.invokeWithArguments(a);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(a[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error x) {
                throw x;
            }
            catch (Throwable x2) {
                throw new BootstrapMethodError(x2);
            }
        }

        static Object constant(final MethodHandle m, final Object... a) {
            try {
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) a[2]).invoke(m.invokeWithArguments(a));
            }
            catch (Error x) {
                throw x;
            }
            catch (Throwable x2) {
                throw new BootstrapMethodError(x2);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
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
            result.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
