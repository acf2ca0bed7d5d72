package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

/**
 * Listener that, before login completes, copies a cached session's UUID and connection property
 * onto the joining player's profile.
 */
@RequiredArgsConstructor
public class PreLoginListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private static int foundFlag;
    private static int parameterCount;
    private static long propertyKey;
    private static long propertyMask;
    private static long methodNameKey;
    private static long lookupNameKey;
    private static int propertyIndex = Integer.reverse(0);
    private static int missingFlag;
    private static long cipherSeed;
    private static int lookupNameIndex;
    private static long lookupNameMask;
    private static final String lookupName;
    private static int methodNameIndex;
    public static final boolean hasLoginResultMethod;
    private static String[] decrypted;
    private static String[] encrypted;
    private static int decryptedCount;
    private static int encryptedCount;

    static {
        propertyKey = Long.reverse(-7774583500532049691L);
        propertyMask = Long.reverse(432345564227567616L);
        decryptedCount = Integer.reverse(-1073741824);
        // Int shift counts use only the low five bits, so this pair rotates right by 156 mod 32 =
        // 28, turning 0x30000000 into 3. decryptedCount (reverse of 0xC0000000) is also 3, so both
        // tables hold indices 0 to 2.
        encryptedCount = (805306368 >>> 156 | 805306368 << -156) & ~0;
        // 4096 = 2^12 rotated right by 44 mod 32 = 12 gives 1.
        lookupNameIndex = 4096 >>> 44 | 4096 << -44;
        // Same values as propertyKey and propertyMask, so both XORed keys come out equal.
        lookupNameKey = Long.reverse(-7774583500532049691L);
        lookupNameMask = Long.reverse(432345564227567616L);
        // 8 rotated right by 130 mod 32 = 2 gives 2.
        methodNameIndex = (8 >>> 130 | 8 << -130) & ~0;
        methodNameKey = Long.reverse(-7918698688607905563L);
        // Zero means the method lookup below asks for a method with no parameters.
        parameterCount = Integer.reverse(0);
        // 2^26 rotated right by 122 mod 32 = 26 gives 1. With missingFlag at 0,
        // hasLoginResultMethod is just whether the lookup found the method.
        foundFlag = (67108864 >>> 122 | 67108864 << -122) & ~0;
        missingFlag = Integer.reverse(0);
        // Both arrays are sized from the counts set above, so these lines must stay after them.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must run before any decrypt call, because a(int, long) reads the encrypted table.
        initStrings();
        lookupName = decryptLookupName(lookupNameIndex, lookupNameKey ^ lookupNameMask);
        hasLoginResultMethod = MethodLookup.findMethod(AsyncPlayerPreLoginEvent.class, decryptMethodName(methodNameIndex, methodNameKey),
                new Class[parameterCount]) != null ? (foundFlag & 1) != 0 : (missingFlag & 1) != 0;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            cipherSeed = -6406031309276915671L;
            long key = cipherSeed ^ 0x98f999c76e3fde8bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (51 + 18),
                    (byte) (24 + 59), (byte) (19 + 28), (byte) (29 + 38), (byte) (13 + 53), 67, (byte) (14 + 33),
                    (byte) (13 + 67), (byte) (38 + 37), (byte) (62 + 5), (byte) (31 + 52), (byte) (24 + 29),
                    (byte) (8 + 72), 97, (byte) (45 + 55), (byte) (2 + 98), (byte) (67 + 38), (byte) (44 + 66),
                    (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (49 + 34)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first. 0x0102030405060708L gives
            // {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 only case 0 runs, and it fills all three slots the decryptors read.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("\u04dd\u04e6\u0504\u050d\u050d\u04dd\u04cd\u04f7\u04eb\u050f\u04e4\u050c\u04f9\u04d4\u051a\u0508\u04f9\u051e\u04f3\u04da\u0510\u04fc\u04e9\u04ea",
                                (byte) 75, 67);
                        encrypted[1] = StringDecoder7.D("\u04dd\u04e6\u0504\u050d\u050d\u04dd\u04cd\u04f7\u04eb\u050f\u04e4\u050c\u04f9\u04d4\u051a\u0508\u04f9\u051e\u04f3\u04da\u0510\u04fc\u04e9\u04ea",
                                (byte) 75, 68);
                        encrypted[2] = StringDecoder7.D("\u0501\u0507\u0512\u04ef\u04ed\u04ce\u04dd\u0515\u0515\u04f4\u04eb\u04d0\u04f1\u0515\u0509\u051d\u04df\u04df\u051c\u050c\u0501\u0515\u04df\u0527\u0515\u0513\u04fe\u0501\u052c\u04f8\u0524\u0527",
                                (byte) 75, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("\u015c\u0165\u0183\u018c\u018c\u015c\u014c\u0176\u016a\u018e\u0160\u016c\u0159\u0174\u0155\u0170\u0171\u018a\u019a\u015e\u0171\u0191\u0168\u0169",
                                (byte) 75, 66);
                        encrypted[1] = StringDecoder7.B("\u015c\u0165\u0183\u018c\u018c\u015c\u014c\u0176\u016a\u018e\u0162\u0154\u0173\u0152\u0196\u0159\u0197\u0174\u017e\u015e\u019c\u01a1\u0168\u0169",
                                (byte) 75, 66);
                        encrypted[2] = StringDecoder7.B("\u0180\u0186\u0191\u016e\u016c\u014d\u015c\u0194\u0194\u0173\u016a\u014f\u0170\u0194\u0188\u019c\u015e\u015e\u019b\u018b\u0180\u0195\u015c\u0199\u019d\u0181\u0197\u015f\u016a\u01ab\u018c\u01a3",
                                (byte) 75, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("\u057d\u0559\u057a\u057c\u053a\u0554\u0538\u0554\u057f\u0561\u0562\u054f",
                                (byte) 75, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u04d9\u0503\u04ce\u04f3\u04d3\u050c\u04d4\u04f3\u0504\u04d1\u0517\u04ec\u04fb\u04f6\u050b\u0506\u04f9\u04f5\u051c\u04d4\u04f2\u0512\u04e9\u04ea",
                                (byte) 75, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unwrapped. Any failure here aborts static
            // initialization, which leaves the class unusable.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; bound by name from the bootstrap method c.
    private static String a(int index, long stringCode) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's code only yields the right DES key after this XOR.
        long fullkey = stringCode ^ 0x60L ^ 0x98f999c76e3fde8bL;
        // Each index is decrypted once and then served from the cache. The index must be below 3.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, (byte) (52 + 31), (byte) (22 + 25),
                        (byte) (59 + 8), (byte) (33 + 33), (byte) (6 + 61), (byte) (40 + 7), (byte) (12 + 68),
                        (byte) (27 + 48), (byte) (18 + 49), (byte) (70 + 13), (byte) (39 + 14), (byte) (17 + 63),
                        (byte) (8 + 89), (byte) (22 + 78), (byte) (43 + 57), (byte) (29 + 76), (byte) (79 + 31),
                        (byte) (61 + 42)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (16 + 53), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures surface as unchecked exceptions.
                throw new RuntimeException(StringDecoder7.C("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u07b3\u07b5\u079b\u07b1\u07b2\u07bc\u07b0\u07b0",
                        (byte) 14, 67));
            }
            byte[] keyV = new byte[8];
            keyV[0] = (byte) (int) (fullkey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyV[i] = (byte) (int) (fullkey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyV)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 and is decoded before decryption. The result is read as
            // UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * HIGHEST runs after lower-priority handlers, so a denial they set is seen by the check below.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // Leaves the profile alone for any login another handler has already refused.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) return;
        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        // On server builds without getRawAddress, the call fails with NoSuchMethodError and the
        // raw address becomes null.
        try { rawAddress = event.getRawAddress(); } catch (NoSuchMethodError e) { rawAddress = null; }
        PlayerSession session = PlayerSession.findCached(event.getName(), address, rawAddress);
        // Players without a cached session keep their profile unchanged.
        if (session == null) return;
        UUID uuid = session.uuid;
        ChannelPair connectionInfo = session.connectionInfo;
        // Only the fields the session actually has overwrite the profile.
        if (uuid != null || connectionInfo != null) {
            PlayerProfile profile = event.getPlayerProfile();
            if (uuid != null) profile.setId(uuid);
            if (connectionInfo != null) profile.setProperty(new ProfileProperty(decryptPropertyName(propertyIndex, propertyKey ^ propertyMask), connectionInfo.primary, connectionInfo.secondary));
        }
    }

    /**
     * One cell per linked handle or call site. Failures are cached too, so every later use
     * rethrows the same error.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(4);

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            CallSiteLinker linker = new CallSiteLinker(value, error);
            // The first stored value wins, so racing threads all end up using the same linker.
            cells.compareAndSet(i, null, linker);
            return cells.get(i);
        }

        Object get() {
            // A cached link failure is rethrown on every access.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object callSite = handle.invokeWithArguments(args);
                if (callSite instanceof CallSite) {
                    CallSite casted = (CallSite) callSite;
                    // Rejects a call site whose target type differs from the requested type,
                    // passed at args[2].
                    if (casted.getTarget().type().equals(args[2])) return callSite;
                    throw new WrongMethodTypeException();
                } else throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object constant = handle.invokeWithArguments(args);
                    return MethodHandles.identity((Class) args[2]).invoke(constant);
                } else throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, keeping its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }
        }

        /**
         * Throws any Throwable without declaring it. The return type only lets callers write
         * "throw".
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    // Bootstrap method, looked up by name: binds each call site to the decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the call site asks for.
            return new MutableCallSite(lookup.findStatic(PreLoginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0467\u0489\u048b\u046b\u048f\u04ae\u04a6\u04bc\u04a8\u0477\u04b5\u04ab\u04b9\u04b3\u047c\u04a1\u04c3\u04c2\u04ba\u04c0\u04ba\u048f",
                    (byte) 46, 68), PreLoginListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04a2\u04af\u04ae\u0471\u04b1\u04ad\u04a8\u04b1\u04bc\u04ab\u0478\u04b6\u04ba\u04b3\u04b6\u04bc\u047e\u0813\u0815\u07fb\u0811\u0812\u081c\u0810\u0810\u0492",
                    (byte) 46, 67) + name + StringDecoder7.E("\u0524", (byte) 46, 69)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptLookupName(int index, long key) {
        // Cell 0 holds this call site. Later calls skip the linking step.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle, shared by all three decrypt helpers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(PreLoginListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static String decryptMethodName(int index, long key) {
        // Cell 2 holds this call site.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptPropertyName(int index, long key) {
        // Cell 3 links to the same decryptor as cell 0 but is cached on its own.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
