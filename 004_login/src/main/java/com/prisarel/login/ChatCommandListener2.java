package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommand;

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

import lombok.Generated;

public class ChatCommandListener2 implements PacketListener {

    final ServiceHolder2 services;
    private static long cipherKey;
    private static int cacheSize;
    private static String[] encryptedStrings;
    private static int stringCount;
    private static String[] decryptedCache;
    private static int commandPrefix = 394264576 >>> 215 | 394264576 << -215 & ~0;
    private static int cancelWhenUnhandled = 0x20000000 >>> 253 | 0x20000000 << -253 & ~0;
    private static int cancelWhenNoPlayer;
    private static int delimiterFlags = Integer.reverse(0);
    private static int delimiterMask = Integer.reverse(-1);
    private static long delimiterKey = Long.reverse(-8572023063944522225L);
    private static int minArgs = 32 >>> 133 | 32 << ~133 + 1 & ~0;
    private static int commandIndex = 0 >>> 253 | 0 << -253 & ~0;
    private static int trimCount = Integer.reverse(Integer.MIN_VALUE);
    private static int argsStart = 536870912 >>> 253 | 536870912 << -253 & ~0;
    private static int argsDest = 0 >>> 245 | 0 << -245 & ~0;
    private static int commandNameIndex = Integer.reverse(0);
    private static int reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
    
    private static int zeroIndex = Integer.reverse(0), prefixLength = (128 >>> 71 | 128 << ~71 + 1) & ~0, expectedChar = Integer.reverse(-201326592);

    static {
        cancelWhenNoPlayer = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1) & ~0;
        cacheSize = 4194304 >>> 246 | 4194304 << -246 & ~0;
        stringCount = -2147483648 >>> 31 | -2147483648 << -31 & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x50L ^ 0x45248b0f3fc764bfL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(54 + 14), (byte)(10 + 59), (byte)(30 + 53), (byte)(42 + 5), (byte)(18 + 49), (byte)(44 + 22), (byte)(27 + 40), (byte)47, (byte)(50 + 30), (byte)(31 + 44), (byte)(19 + 48), (byte)(10 + 73), (byte)(13 + 40), (byte)(60 + 20), (byte)(68 + 29), (byte)(82 + 18), (byte)(74 + 26), (byte)(99 + 6), (byte)(90 + 20), (byte)(86 + 17)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(48 + 20), (byte)69, (byte)(76 + 7)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u079c\u07b8\u07af\u07b8\u07a0\u07b4\u07bd\u079e\u07cc\u07bb\u07cd\u07be\u07bd", (byte)18, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(derivedKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(derivedKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Bootstrap that links a call site to the string decryptor
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandListener2.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0488\u04aa\u04ac\u048c\u04b0\u04cf\u04c7\u04dd\u04c9\u0498\u04d6\u04cc\u04da\u04d4\u049d\u04c2\u04e4\u04e3\u04db\u04e1\u04db\u04b0", (byte)57, 68), ChatCommandListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04a2\u04be\u04b5\u04be\u04a6\u04ba\u04c3\u04a4\u04d2\u04c1\u04d3\u04c4\u04c3\u0149", (byte)57, 66) + name + StringDecoder7.B("\u012b", (byte)57, 66) + type.toString(), e);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        AuthPlayer player = this.services.plugin.getPlayerManager().getPlayer((Object) event.getPlayer());
        AuthSession session = this.services.plugin.getSessions().getSession(player);
        if (session == null) {
            event.setCancelled(cancelWhenNoPlayer != 0);
        } else {
            WrapperPlayClientChatCommand packet = new WrapperPlayClientChatCommand(event);
            String command = packet.getCommand().trim();
            if (!command.isEmpty()) {
                String filtered = this.services.plugin.getCommandFilter().filter(player, (char)commandPrefix + command);
                if (filtered == null) {
                    event.setCancelled(cancelWhenUnhandled != 0);
                } else {
                    if (filtered.charAt(zeroIndex) == expectedChar) {
                        filtered = filtered.substring(prefixLength);
                    }

                    // Only unsigned commands can be rewritten
                    if (packet.getMessageSignData().getSaltSignature().getSignature().length == 0 && packet.getMessageSignData().getSaltSignature().getSalt() == 0L) {
                        packet.setCommand(filtered);
                        event.markForReEncode(reEncodeFlag != 0);
                    }

                    String[] parts = command.split(delimiterRegex(delimiterFlags & delimiterMask, delimiterKey));
                    if (parts.length < minArgs) {
                        return;
                    }

                    PluginConfig handler = this.services.plugin.getCommandMap().find(parts[commandIndex].toLowerCase(Locale.ENGLISH));
                    if (handler != null) {
                        String[] args = new String[parts.length - trimCount];
                        if (args.length > 0) {
                            System.arraycopy(parts, argsStart, args, argsDest, args.length);
                        }

                        handler.execute(player, session, parts[commandNameIndex], args);
                    }
                }
            }
        }
    }

    private static void initStrings() {
        try {
            cipherKey = -1123220564267216703L;
            long key = cipherKey ^ 0x45248b0f3fc764bfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(8 + 60), (byte)(29 + 40), (byte)(72 + 11), (byte)(10 + 37), (byte)(63 + 4), (byte)(62 + 4), (byte)(45 + 22), (byte)(31 + 16), (byte)80, (byte)(32 + 43), (byte)(30 + 37), (byte)(59 + 24), (byte)(23 + 30), (byte)(7 + 73), (byte)(32 + 65), (byte)(67 + 33), (byte)(28 + 72), (byte)(18 + 87), (byte)110, (byte)(45 + 58)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)(71 + 12)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte count = 1;

            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u04ff\u04ec\u050a\u0525\u04ef\u0511\u0526\u051f\u0522\u0521\u0525\u04fc", (byte)85, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0541\u0568\u057d\u0578\u0580\u0581\u0581\u058d\u0582\u056a\u0592\u0559", (byte)85, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u057c\u0583\u0560\u0585\u056c\u0559\u0578\u058f\u0564\u0594\u0595\u0585\u0565\u0565\u0554\u0575\u0595\u056e\u0565\u0590\u0575\u056d\u0568\u056b\u0590\u0583\u0578\u056d\u0590\u059d\u0562\u0598", (byte)85, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0182\u018d\u0172\u017e\u0170\u0198\u01a0\u019c\u018b\u01a6\u0198\u01a6\u017c\u0186\u017e\u016c\u019d\u0193\u01b2\u01ac\u018f\u01a5\u017c\u017d", (byte)85, 66);
                    default:
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String delimiterRegex(int flags, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(flags, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache handle = CallSiteCache.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatCommandListener2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                handle = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                handle = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    @Generated
    ChatCommandListener2(ServiceHolder2 services) {
        this.services = services;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) e2 = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) e2 = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) e2 = new NoSuchFieldError(e.getMessage());
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
