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

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

public class CacheHolder implements PacketListener2 {

    final LoginContext2 services;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (!Settings.login.isEnabled()) {
            return;
        }

        Object playerObj = event.getPlayer();
        if (playerObj == null) {
            event.setCancelled(cancelOnNoPlayer != 0);
            return;
        }

        LoginPlayer loggedPlayer = this.services.host.getPlayerAdapter().adapt(playerObj);
        AuthSession session = this.services.host.getSessionManager().getSession(loggedPlayer);
        if (session == null) {
            // no session for this player
            return;
        }

        if (session.getPlayer().hasFlag(PlayerFlag.BYPASS)) {
            // flagged players get their messages untouched
            return;
        }

        WrapperPlayServerSystemChatMessage packet;
        try {
            packet = new WrapperPlayServerSystemChatMessage(event);
        } catch (Throwable t) {
            if (!Logger2.isDebug() && t instanceof IllegalArgumentException) {
                Logger2.log(logPrefix(logPrefixId, decryptKeyD ^ decryptKeyC) + loggedPlayer.getName() + logSuffix(logSuffixId, decryptKeyH ^ decryptKeyG) + t.getMessage(), new Object[emptyArgCount]);
            } else {
                Logger2.log(errorPrefix(stringIdBase, decryptKeyJ ^ decryptKeyI) + loggedPlayer.getName() + errorSuffix(stringIdMisc, decryptKeyE ^ decryptKeyF), t, new Object[zeroCount]);
            }
            return;
        }

        if (packet.isOverlay()) {
            // action bar messages pass through
            return;
        }

        Component component = packet.getMessage();
        if (component instanceof TranslatableComponent) {
            TranslatableComponent translatable = (TranslatableComponent) component;
            if (translationKey(translationKeyId, decryptKeyB ^ decryptKeyA).equals(translatable.key())) {
                event.setCancelled(cancelTranslated != 0);
                return;
            }
        }

        List<Component> messages = session.computeAttribute(SessionAttribute.MESSAGES, k -> new ArrayList<>());
        if (messages.size() < listLimit) {
            messages.add(component);
        }

        event.setCancelled(cancelAfterQueue != 0);
    }

    private static void initEncodedStrings() {
        try {
            stringSeed = 2538081475716334433L;
            long seed = stringSeed;

            SecretKey key;
            Cipher cipher;
            SecretKeyFactory factory;

            seed ^= 0x3a7072043dd9f7a9L;

            cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), 69, 83, (byte) (23 + 24),
                    (byte) (35 + 32), (byte) (62 + 4), (byte) (35 + 32), (byte) (43 + 4), (byte) (44 + 36),
                    (byte) (71 + 4), (byte) (6 + 61), (byte) (38 + 45), (byte) (50 + 3), (byte) (67 + 13),
                    (byte) (34 + 63), (byte) (17 + 83), (byte) (49 + 51), (byte) (40 + 65), (byte) (80 + 30),
                    (byte) (31 + 72)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (53 + 16), 83}, StandardCharsets.UTF_8));
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(byteKey);
            key = factory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            for (int f = 0; f < 1; f++) {
                switch (f) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0564\u058c\u05a1\u056a\u05b2\u057d\u05ac\u05a5\u056b\u05a4\u059f\u05a6\u05ab\u05b5\u0588\u059c\u05aa\u058f\u05b9\u05bf\u058a\u05b4\u05bb\u05bd\u05a6\u058f\u05be\u0596\u0585\u0594\u05c9\u05b4\u05a9\u059a\u059c\u05ca\u05c0\u05a0\u0591\u05a1\u0594\u05b6\u05c2\u05d9\u0593\u05b1\u05b7\u05d3\u05dd\u05df\u05bb\u05d3\u05c2\u05d0\u05a7\u05a8", (byte) 120, 70);
                        encodedStrings[1] = StringDecoder7.C("\u0550\u0565\u0577\u0585\u055a\u0586\u0599\u0557\u0575\u056f\u057d\u0571\u056a\u0570\u0595\u056e\u05a4\u0592\u0581\u0577\u059f\u05a4\u0596\u05aa\u05ab\u058f\u0589\u0568\u0590\u05a8\u058c\u057f\u05b7\u0587\u0574\u05ae\u0585\u05a7\u05b0\u05a9\u0586\u059b\u05a8\u0596\u05bd\u0579\u059b\u05c1\u05b0\u05a4\u0590\u05b3\u059c\u05b9\u0590\u0591", (byte) 120, 67);
                        encodedStrings[2] = StringDecoder7.C("\u054d\u0575\u058a\u0553\u059b\u0566\u0595\u058e\u0554\u058d\u0588\u058f\u0594\u059e\u0571\u0585\u0593\u0578\u05a2\u05a8\u0573\u059d\u05a4\u05a6\u058f\u0578\u05a7\u057f\u056e\u057d\u05b2\u059d\u0592\u0583\u0585\u05b3\u05a9\u0589\u057a\u058a\u057d\u059f\u05ab\u05c2\u057c\u059a\u05a0\u05bc\u05c6\u05c8\u05a4\u05bc\u05ab\u05b9\u0590\u0591", (byte) 120, 67);
                        encodedStrings[3] = StringDecoder7.B("\u01b0\u01be\u019c\u01a6\u01a6\u01de\u01ef\u01c5\u01e6\u01f1\u01ec\u01b7", (byte) 120, 66);
                        encodedStrings[4] = StringDecoder7.D("\u0571\u0573\u0599\u0588\u0596\u057c\u0569\u0558\u0550\u059d\u0571\u056f\u0581\u055a\u056e\u05a6\u056f\u057c\u05a0\u0578\u0588\u058a\u0578\u0579\u059a\u05ad\u0579\u059a\u0581\u05b3\u05a6\u05b0\u05ab\u05a4\u05a9\u058f\u05ab\u05ba\u058a\u0593\u05ab\u057e\u058d\u0578\u059e\u059b\u05c5\u05c3\u0597\u05bf\u05b5\u05a6\u05bb\u05a3\u0590\u0591", (byte) 120, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0564\u058c\u05a1\u056a\u05b2\u057d\u05ac\u05a5\u056b\u05a4\u059f\u05a6\u05ab\u05b5\u0588\u059c\u05aa\u058f\u05b9\u05bf\u058a\u05b4\u05bb\u05bd\u05a6\u058f\u05be\u0596\u0585\u0594\u05c9\u05b4\u05a9\u059a\u059c\u05ca\u05c0\u05a0\u0591\u05a1\u0594\u05b6\u05c2\u05a8\u05b6\u0593\u05dc\u0597\u05bc\u05bb\u05cb\u059d\u05b1\u05aa\u05a7\u05a8", (byte) 120, 69);
                        encodedStrings[1] = StringDecoder7.D("\u0550\u0565\u0577\u0585\u055a\u0586\u0599\u0557\u0575\u056f\u057d\u0571\u056a\u0570\u0595\u056e\u05a4\u0592\u0581\u0577\u059f\u05a4\u0596\u05aa\u05ab\u058f\u0589\u0568\u0590\u05a8\u058c\u057f\u05b7\u0587\u0574\u05ae\u0585\u05a7\u05b0\u05a9\u0586\u059b\u05a8\u0573\u0574\u0579\u05b6\u05b2\u05c4\u05c0\u05a3\u05b6\u05aa\u05bd\u059f\u05a7\u058a\u05c5\u05ae\u059d\u0584\u05d0\u05ca\u05c7", (byte) 120, 68);
                        encodedStrings[2] = StringDecoder7.E("\u0564\u058c\u05a1\u056a\u05b2\u057d\u05ac\u05a5\u056b\u05a4\u059f\u05a6\u05ab\u05b5\u0588\u059c\u05aa\u058f\u05b9\u05bf\u058a\u05b4\u05bb\u05bd\u05a6\u058f\u05be\u0596\u0585\u0594\u05c9\u05b4\u05a9\u059a\u059c\u05ca\u05c0\u05a0\u0591\u05a1\u0594\u05b6\u05c1\u058e\u0594\u05b3\u05bb\u05c6\u0598\u0594\u05ad\u05d3\u059b\u05d0\u05a7\u05a8", (byte) 120, 69);
                        encodedStrings[3] = StringDecoder7.A("\u01dc\u01d6\u01a8\u01db\u01b9\u01e0\u01ca\u01c4\u01b9\u01c6\u01be\u01b7", (byte) 120, 65);
                        encodedStrings[4] = StringDecoder7.E("\u0588\u058a\u05b0\u059f\u05ad\u0593\u0580\u056f\u0567\u05b4\u0588\u0586\u0598\u0571\u0585\u05bd\u0586\u0593\u05b7\u058f\u059f\u05a1\u058f\u0590\u05b1\u05c4\u0590\u05b1\u0598\u05ca\u05bd\u05c7\u05c2\u05bb\u05c0\u05a6\u05c2\u05d1\u05a1\u05aa\u05c2\u0595\u05a5\u058f\u05ad\u05b0\u05a5\u05d2\u05a5\u05b3\u05db\u05d3\u05b8\u05e0\u05a7\u05a8", (byte) 120, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u01b8\u01ca\u01ba\u01da\u01ec\u01c8\u01e2\u01ca\u01eb\u01af\u01b1\u01cf\u01d0\u01c3\u01d7\u01ea\u01ae\u01e3\u01c3\u01c7\u01d6\u01c7\u01d1\u01ca\u01ff\u01ec\u01fa\u01d1\u01ef\u01d8\u01ef\u0207", (byte) 120, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u054f\u0554\u056b\u0587\u0570\u0573\u0568\u0575\u058f\u0587\u059a\u0565", (byte) 120, 68);
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap in c() finds this method by its name
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x05;
        key ^= 0x3a7072043dd9f7a9L;

        if (decodedStrings[idx] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), 69, (byte) (30 + 53),
                        (byte) (15 + 32), (byte) (53 + 14), 66, (byte) (16 + 51), (byte) (9 + 38), (byte) (21 + 59),
                        (byte) (64 + 11), (byte) (52 + 15), (byte) (33 + 50), (byte) (45 + 8), (byte) (43 + 37),
                        (byte) (70 + 27), (byte) (63 + 37), (byte) (62 + 38), (byte) (59 + 46), (byte) (87 + 23),
                        (byte) (36 + 67)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (21 + 47), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08a6\u08d5\u08a9\u08d6\u08aa\u08d5\u08e1\u08c0\u08cf\u08e0", (byte) 70, 70));
            }

            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(byteKey);
            SecretKey secretKey = factory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decodedStrings[idx];
    }

    // Bootstrap for the string call sites: binds each one to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            String s = new String(new byte[]{97}, StandardCharsets.UTF_8);
            return new MutableCallSite(lookup.findStatic(CacheHolder.class, s, MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f7\u0519\u051b\u04fb\u051f\u053e\u0536\u054c\u0538\u0507\u0545\u053b\u0549\u0543\u050c\u0531\u0553\u0552\u054a\u0550\u054a\u051f", (byte) 19, 69), CacheHolder.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u0449\u0478\u044c\u0479\u044d\u0478\u0484\u0463\u0472\u0483\u00fa", (byte) 19, 66) + string + StringDecoder7.C("\u0428", (byte) 19, 67) + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String logPrefix(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CacheHolder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String logSuffix(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String errorPrefix(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String errorSuffix(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String translationKey(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object name = bootstrap.invokeWithArguments(args);
                if (name instanceof CallSite) {
                    if (((CallSite) name).getTarget().type().equals(args[2])) return name;
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    @Generated
    CacheHolder(final LoginContext2 services) {
        this.services = services;
    }

    private static int listLimit;
    private static int cancelOnNoPlayer;
    private static int translationKeyId;
    private static int logPrefixId;
    private static int logSuffixId;
    private static int stringIdBase;
    private static int stringIdMisc;
    private static int cancelTranslated;
    private static int cancelAfterQueue;
    private static int emptyArgCount;
    private static int zeroCount;

    static {
        listLimit = 245760 >>> 238 | 245760 << -238;
        cancelOnNoPlayer = Integer.reverse(Integer.MIN_VALUE);
        translationKeyId = Integer.reverse(536870912);
        logPrefixId = 134217728 >>> 26 | 134217728 << ~26 + 1;
        logSuffixId = (-2147483647 >>> 255 | -2147483647 << -255) & ~0;
        stringIdBase = (0 >>> 154 | 0 << -154) & ~0;
        stringIdMisc = Integer.reverse(Integer.MIN_VALUE);
        cancelTranslated = (2048 >>> 107 | 2048 << -107) & ~0;
        cancelAfterQueue = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1) & ~0;
        emptyArgCount = Integer.reverse(0);
        zeroCount = 0 >>> 112 | 0 << ~112 + 1;
    }

    private static long decryptKeyA;
    private static long decryptKeyB;
    private static long decryptKeyC;
    private static long decryptKeyD;
    private static long decryptKeyE;
    private static long decryptKeyF;
    private static long decryptKeyG;
    private static long decryptKeyH;
    private static long decryptKeyI;
    private static long decryptKeyJ;

    static {
        decryptKeyJ = Long.reverse(-8736340312344453948L);
        decryptKeyI = Long.reverse(-6917529027641081856L);
        decryptKeyB = Long.reverse(-8736340312344453948L);
        decryptKeyA = Long.reverse(-6917529027641081856L);
        decryptKeyE = Long.reverse(-8736340312344453948L);
        decryptKeyF = Long.reverse(-6917529027641081856L);
        decryptKeyD = Long.reverse(-8736340312344453948L);
        decryptKeyC = Long.reverse(-6917529027641081856L);
        decryptKeyH = Long.reverse(-8736340312344453948L);
        decryptKeyG = Long.reverse(-6917529027641081856L);
    }

    private static int decodedCapacity;
    private static String[] decodedStrings;
    private static int encodedCapacity;
    private static String[] encodedStrings;

    static {
        decodedCapacity = Integer.reverse(-1610612736);
        encodedCapacity = Integer.reverse(-1610612736);
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
    }

    private static long stringSeed;

    // runs after the string arrays above are allocated
    static {
        initEncodedStrings();
    }
}
