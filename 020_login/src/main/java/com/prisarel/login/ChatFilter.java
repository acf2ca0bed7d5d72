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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatFilter implements PacketSendListener {

    private static int warningHeadIndex;
    private static long warningHeadSeed;
    private static long warningHeadMask;

    private static int warningTailIndex;
    private static long warningTailSeed;
    private static long warningTailMask;

    private static int errorHeadIndex = Integer.reverse(0);
    private static long errorHeadSeed;
    private static long errorHeadMask;

    private static int errorTailIndex;
    private static long errorTailSeed;
    private static long errorTailMask;

    private static int translationKeyIndex;
    private static long translationKeySeed;
    private static long translationKeyMask;

    private static int errorArgCount;
    private static int warningArgCount;

    private static int cancelTranslated;
    private static int maxLogged;
    private static int cancelOther;

    private static long stringSeed;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decoded;
    private static String[] encoded;

    final ModuleContainer container;

    static {
        errorHeadSeed = Long.reverse(-2002701207562268427L);
        errorHeadMask = Long.reverse(-2594073385365405696L);
        errorTailIndex = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
        errorTailSeed = Long.reverse(-2002701207562268427L);
        errorTailMask = Long.reverse(-2594073385365405696L);
        errorArgCount = Integer.reverse(0);
        warningHeadIndex = (16384 >>> 237 | 16384 << -237) & ~0;
        warningHeadSeed = Long.reverse(-2002701207562268427L);
        warningHeadMask = Long.reverse(-2594073385365405696L);
        warningTailIndex = Integer.reverse(-1073741824);
        warningTailSeed = Long.reverse(-2002701207562268427L);
        warningTailMask = Long.reverse(-2594073385365405696L);
        warningArgCount = (0 >>> 193 | 0 << ~193 + 1) & ~0;
        translationKeyIndex = 65536 >>> 238 | 65536 << ~238 + 1;
        translationKeySeed = Long.reverse(-2002701207562268427L);
        translationKeyMask = Long.reverse(-2594073385365405696L);
        cancelTranslated = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        maxLogged = Integer.reverse(-268435456);
        cancelOther = Integer.reverse(Integer.MIN_VALUE);
        decodedCount = Integer.reverse(-1610612736);
        encodedCount = Integer.reverse(-1610612736);
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        $initStrings();
    }

    // Bootstrap that links each string call site to the static decryptor "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 86, 67), ChatFilter.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 86, 65) + name + StringDecoder7.D("", (byte) 86, 68) + type.toString(), exception);
        }
    }

    // ===================================
    //           String protector
    // ===================================
    private static void $initStrings() {
        try {
            stringSeed = -5833709409773081561L;
            long $k = stringSeed ^ 0x89b7e8ddfa472801L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte) (($k >>> 56));
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (($k << (i * 8)) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));

            for (int i = 0, cs = 1; i < cs; i++) {
                switch (i) {
                    case 0: {
                        encoded[0] = StringDecoder7.B("", (byte) 42, 66);
                        encoded[1] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[2] = StringDecoder7.E("", (byte) 42, 69);
                        encoded[3] = StringDecoder7.A("", (byte) 42, 65);
                        encoded[4] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    }

                    case 1: {
                        encoded[0] = StringDecoder7.A("", (byte) 42, 65);
                        encoded[1] = StringDecoder7.A("", (byte) 42, 65);
                        encoded[2] = StringDecoder7.B("", (byte) 42, 66);
                        encoded[3] = StringDecoder7.F("", (byte) 42, 70);
                        encoded[4] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    }

                    case 2: {
                        encoded[0] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    }

                    case 4: {
                        encoded[0] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    }

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the call site bootstrap
    private static String a(int id, long $k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = $k ^ 0x3bL ^ 0x89b7e8ddfa472801L;
        if (decoded[id] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69));
            }

            byte[] kb = new byte[8];
            kb[0] = (byte) (((key >>> 56)));
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (((key << (i * 8)) >>> 56));
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decoded[id] = new String(c.doFinal(Base64.getDecoder().decode(encoded[id])), StandardCharsets.UTF_8);
        }
        return decoded[id];
    }

    // ===================================
    //           Chat filtering
    // ===================================

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!AuthMeBridge.config.isEnabled()) {
            return;
        }

        Object pf = event.getPlayer();
        if (pf == null) {
            return;
        }

        AuthPlayer authPlayer = container.services.playerAdapter().adapt(pf);
        ActionSource source = container.services.sources().find(authPlayer);
        if (source == null) {
            return;
        }

        if (source.getSession().hasState(SessionState.AUTHENTICATED)) {
            return;
        }

        WrapperPlayServerSystemChatMessage wrapper;
        try {
            wrapper = new WrapperPlayServerSystemChatMessage(event);
        } catch (Throwable t) {
            if (Logger2.isDebugEnabled() || !(t instanceof IllegalArgumentException)) {
                Logger2.warn(errorHead(errorHeadIndex, errorHeadSeed ^ errorHeadMask) + authPlayer.getName() + errorTail(errorTailIndex, errorTailSeed ^ errorTailMask), t, new Object[errorArgCount]);
            } else {
                Logger2.warn(warningHead(warningHeadIndex, warningHeadSeed ^ warningHeadMask) + authPlayer.getName() + warningTail(warningTailIndex, warningTailSeed ^ warningTailMask) + t.getMessage(), new Object[warningArgCount]);
            }
            return;
        }

        if (wrapper.isOverlay()) {
            return;
        }

        Component comp = wrapper.getMessage();
        if (comp instanceof TranslatableComponent) {
            TranslatableComponent tc = (TranslatableComponent) comp;
            if (cancelledTranslationKey(translationKeyIndex, translationKeySeed ^ translationKeyMask).equals(tc.key())) {
                event.setCancelled(cancelTranslated != 0);
                return;
            }
        }

        List<Component> loggedMessages = source.getOrCreate(MessageKeys.QUEUED_MESSAGES, k -> new ArrayList<>());
        if (loggedMessages.size() < maxLogged) {
            loggedMessages.add(comp);
        }
        event.setCancelled(cancelOther != 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String warningHead(int index, long key) {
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ChatFilter.class, "", bootstrapType()), null);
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

    private static String warningTail(int index, long key) {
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

    private static String errorHead(int index, long key) {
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

    private static String errorTail(int index, long key) {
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

    private static String cancelledTranslationKey(int index, long key) {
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

    // Caches each linked call site or the error raised while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
