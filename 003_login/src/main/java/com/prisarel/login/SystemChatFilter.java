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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

public class SystemChatFilter implements PacketSendListener {
    private static String[] encodedStrings;
    private static int zeroArgCount;
    private static String[] decodedStrings;
    private static long textMaskLow;
    private static int minusOneMask;
    private static int translationMaskA;
    private static int textIndexHigh;
    private static int emptyArgCount;
    private static long indexMaskHigh;
    private static int textIndexMask;
    private static int cancelFlag;
    private static long stringKeySeed;
    private static long translationMaskB;
    private static long textIndexLow;
    private static int overlayMask;
    private static int textMask;
    private static long textMaskHigh;
    private static int listSkipFlag;
    private static int cancelMask;
    private static long desKeySeed;
    private static int decodeSlotCount;
    private static long listKeyMask;
    private static int decodedStringCount;
    final nLogin context;
    private static int maxStoredMessages;

    // Fills the encrypted string table used by the lookup method below.
    private static void initStrings() {
        desKeySeed = 5818781177172005069L;
        long validatedSeed = desKeySeed ^ 0x73FE5731EA8D9D2AL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (validatedSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (validatedSeed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte)86, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte)86, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte)86, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte)86, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte)86, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte)86, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte)86, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte)86, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte)86, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte)86, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte)86, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte)86, 69);
                }
            }
            return;
        }
        catch (Throwable e) {
            throw SystemChatFilter.rethrow(e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int idx, long rawSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long validatedSeed = rawSeed ^ 0x70L ^ 0x73FE5731EA8D9D2AL;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)28, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (validatedSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (validatedSeed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!ConfigSetting.FILTER_SYSTEM_CHAT.isEnabled()) {
            return;
        }
        Object handle = event.getPlayer();
        if (handle == null) {
            return;
        }
        AuthPlayer player = OnlinePlayers.toPlayer(handle);
        PlayerCache serverSession = AccountManager.getSession(player);
        if (serverSession == null) {
            return;
        }
        if (serverSession.has(AuthFlag.AUTHENTICATED)) {
            return;
        }
        WrapperPlayServerSystemChatMessage packet = null;
        try {
            packet = new WrapperPlayServerSystemChatMessage(event);
        }
        catch (Throwable x) {
            if (!LoginLogger.isDebugMode() && x instanceof IllegalArgumentException) {
                FormattingLogger.log(SystemChatFilter.site0(SystemChatFilter.textIndexMask, SystemChatFilter.textMaskHigh ^ SystemChatFilter.indexMaskHigh) + player.getName() + SystemChatFilter.site1(SystemChatFilter.textIndexHigh, SystemChatFilter.textIndexLow ^ SystemChatFilter.listKeyMask) + x.getMessage(), new Object[SystemChatFilter.zeroArgCount]);
            } else {
                FormattingLogger.error(SystemChatFilter.site2(SystemChatFilter.overlayMask, SystemChatFilter.stringKeySeed) + player.getName() + SystemChatFilter.site3(SystemChatFilter.cancelMask & SystemChatFilter.textMask, SystemChatFilter.textMaskLow), x, new Object[SystemChatFilter.emptyArgCount]);
            }
            return;
        }
        if (packet.isOverlay()) {
            return;
        }
        Component message = packet.getMessage();
        if (message instanceof TranslatableComponent) {
            TranslatableComponent translatableComp = (TranslatableComponent)message;
            if (SystemChatFilter.site4(SystemChatFilter.minusOneMask & SystemChatFilter.translationMaskA, SystemChatFilter.translationMaskB).equals(translatableComp.key())) {
                event.setCancelled(SystemChatFilter.cancelFlag != 0);
                return;
            }
        }
        // Hold back the message for this session, up to a fixed number of entries.
        List<Component> messages = HeldChat.queue(serverSession, AuthFlag.PENDING_MESSAGES);
        if (messages.size() < SystemChatFilter.maxStoredMessages) {
            messages.add(message);
        }
        event.setCancelled(SystemChatFilter.listSkipFlag != 0);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SystemChatFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)59, 67), SystemChatFilter.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)59, 69) + name + StringDecoder7.B("", (byte)59, 66) + type.toString(), e);
        }
    }

    static {
        SystemChatFilter.overlayMask = (0 >>> 201 | 0 << -201) & ~0;
        SystemChatFilter.stringKeySeed = Long.reverse(-4825456627925777654L);
        SystemChatFilter.cancelMask = Integer.reverse(Integer.MIN_VALUE);
        SystemChatFilter.textMask = -1 >>> 149 | -1 << ~149 + 1;
        SystemChatFilter.textMaskLow = Long.reverse(-4825456627925777654L);
        SystemChatFilter.emptyArgCount = Integer.reverse(0);
        SystemChatFilter.textIndexMask = (16 >>> 195 | 16 << -195) & ~0;
        SystemChatFilter.textMaskHigh = Long.reverse(-5546032568305057014L);
        SystemChatFilter.indexMaskHigh = Long.reverse(1008806316530991104L);
        SystemChatFilter.textIndexHigh = Integer.reverse(-1073741824);
        SystemChatFilter.textIndexLow = Long.reverse(-5546032568305057014L);
        SystemChatFilter.listKeyMask = Long.reverse(1008806316530991104L);
        SystemChatFilter.zeroArgCount = 0 >>> 98 | 0 << 98;
        SystemChatFilter.translationMaskA = Integer.reverse(536870912);
        SystemChatFilter.minusOneMask = Integer.reverse(-1);
        SystemChatFilter.translationMaskB = Long.reverse(-4825456627925777654L);
        SystemChatFilter.cancelFlag = 67108864 >>> 250 | 67108864 << -250;
        SystemChatFilter.maxStoredMessages = 480 >>> 69 | 480 << -69;
        SystemChatFilter.listSkipFlag = Integer.reverse(Integer.MIN_VALUE);
        SystemChatFilter.decodedStringCount = (160 >>> 229 | 160 << -229) & ~0;
        SystemChatFilter.decodeSlotCount = 40960 >>> 45 | 40960 << ~45 + 1;
        decodedStrings = new String[SystemChatFilter.decodedStringCount];
        encodedStrings = new String[SystemChatFilter.decodeSlotCount];
        SystemChatFilter.initStrings();
    }

    @Generated
    SystemChatFilter(nLogin context) {
        this.context = context;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String site0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(site_assist0(), MethodHandles.lookup(), "", site_assist1()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle site_assist0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SystemChatFilter.class, "", site_assist0_type()), null);
            }
            catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType site_assist0_type() {
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType site_assist1() {
        Class[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String site1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(site_assist0(), MethodHandles.lookup(), "", site_assist1()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String site2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(site_assist0(), MethodHandles.lookup(), "", site_assist1()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String site3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(site_assist0(), MethodHandles.lookup(), "", site_assist1()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String site4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(site_assist0(), MethodHandles.lookup(), "", site_assist1()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(6);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle source, Object ... args) {
            try {
                Object result = source.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle source, Object ... args) {
            try {
                if (source.type().parameterCount() < 2 || source.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(source.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(error.getMessage());
            }
            replacement.initCause(error.getCause() == null ? error : error.getCause());
            return replacement;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
