package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NLoginBridge2 extends AbstractLoginAPI {

    /**
     * Field initializers run after super(c), so the handler receives an instance whose base class
     * is already built.
     */
    private final LoginEventHandler internalApi = new LoginEventHandler(this);

    // Bootstrap for the message call sites: binds them to the string decryptor "a".
    private static Object c(MethodHandles.Lookup lookup,
                            String name, MethodType type) {

        try {
            MethodHandle handle = lookup.findStatic(NLoginBridge2.class,
                    new String(new byte[]{'a',}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.B("\u00DD\u00FF\u0101\u00E1\u0105\u0124\u011C\u0132\u011E\u00ED\u012B\u0121\u012F\u0129\u00F2\u0117\u0139\u0138\u0130\u0136\u0130\u0105", (byte) 27, 66),
                            NLoginBridge2.class.getClassLoader()));
            // asType adapts the handle to the type the call site asks for, which messageType fixes
            // to (int, long)String. The call name is used only in the failure message.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.C("\u0469\u0476\u0475\u0438\u0478\u0474\u046F\u0478\u0483\u0472\u043F\u047D\u0481\u047A\u047D\u0483\u0445\u07DD\u07C9\u07D8\u07CE\u07DE\u07D5\u07D0\u07D9\u07DD\u07E2\u07D7\u07CA\u07E7\u07E9\u045F", (byte) 27, 67)
                    + name + com.prisarel.login.StringDecoder7.F("\u0511", (byte) 27, 70) + type.toString(), e);
        }
    }

    public NLoginBridge2(LoaderContext c) {
        super(c);
    }

    @Nonnull
    @Override
    public nLoginAPI$nLoginInternal internal() {
        return internalApi;
    }

    @Override
    public void requestLogin(@Nonnull Identity p, @Nonnull Object platform) {
        // Annotations such as @Nonnull are not enforced at run time, so nulls are rejected here.
        // Each null gets its own message because instanceof alone would report a null p as a wrong
        // type.
        if (platform == null) {
            throw new IllegalArgumentException(messageSite0(platformKey, platformKeyLong));
        }

        if (p == null) {
            throw new IllegalArgumentException(messageSite1(identityKey, identityKeyLong ^ identityKeyMask));
        }

        if (!(p instanceof ObfuscatedStringBase)) {
            throw new IllegalArgumentException(messageSite2(idKey, idKeyLong ^ idKeyMask)
                    + ObfuscatedStringBase.class.getCanonicalName()
                    + messageSite3(foundKey, foundKeyLong ^ foundKeyMask)
                    + p.getClass().getCanonicalName());
        }

        String name = resolveName(p);
        PlayerSession player = session.getPlayerStore().lookup(name);
        // An unknown name is ignored without any error. Dispatch happens only for a player found
        // in the store.
        if (player != null) {
            session.getMessenger()
                    .getDispatcher()
                    .dispatch(player, session.getSender().toIdentity(player));
        }
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        throw new UnsupportedOperationException(messageSite4(spawnKey, spawnKeyLong));
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 3L cancels the mask callers XOR in: Long.reverse(-4611686018427387904L) is 3, so for
        // identityKey the argument is identityKeyLong ^ 3 and keyC becomes identityKeyLong ^
        // 0x41b6d56b680fa58dL.
        long keyC = key ^ 3L ^ 0x41b6d56b680fa58dL;

        // Both arrays hold 5 entries (Integer.reverse(-1610612736) is 5), so id must be in 0..4.
        // There is no lock; two threads may both decrypt one id, and since both produce the same
        // text the later write changes nothing.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (62 + 7), (byte) (48 + 35),
                        (byte) (25 + 22), (byte) (8 + 59), 66, (byte) (31 + 36), 47, (byte) (24 + 56), (byte) (66 + 9),
                        (byte) (5 + 62), (byte) (21 + 62), (byte) (49 + 4), (byte) (39 + 41), (byte) (25 + 72),
                        (byte) (50 + 50), (byte) (95 + 5), (byte) (96 + 9), (byte) (72 + 38), (byte) (46 + 57)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), 69, (byte) (4 + 79)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.A("\u0126\u0133\u0132\u00F5\u0135\u0131\u012C\u0135\u0140\u012F\u00FC\u013A\u013E\u0137\u013A\u0140\u0102\u049A\u0486\u0495\u048B\u049B\u0492\u048D\u0496\u049A\u049F\u0494\u0487\u04A4\u04A6", (byte) 34, 65));
            }

            byte[] bytes = new byte[8];
            // Unpacks keyC big-endian, so 0x0102030405060708L gives bytes {1, 2, 3, 4, 5, 6, 7,
            // 8}. DESKeySpec needs at least 8 bytes and reads only the first 8.
            bytes[0] = (byte) (keyC >>> 56);
            for (int i = 1; i < 0x08; i++)
                bytes[i] = (byte) ((keyC << (i << 3)) >>> 56);

            // The IV is all zeros, so the key alone decides the output. Different ids reuse one
            // key only if their long keys match.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Index and key pairs handed to the string decryptor through the call sites.
    private static int spawnKey = (0 >>> 207 | 0 << ~207 + 1) & ~0;
    private static long spawnKeyLong = Long.reverse(635870357841442469L);

    /**
     * Rotating 65536 right by 16 (112 mod 32) gives 1, and the left shift overflows to 0, so
     * platformKey is 1.
     */
    private static int platformKey = (65536 >>> 112 | 65536 << ~112 + 1) & ~0;
    private static long platformKeyLong = Long.reverse(635870357841442469L);
    /**
     * Integer.reverse(1073741824) is 1, and foundKey below reverses 536870912 to 4.
     */
    private static int identityKey = Integer.reverse(1073741824);
    private static long identityKeyLong = Long.reverse(-3975815660585945435L);
    private static long identityKeyMask = Long.reverse(-4611686018427387904L);
    /**
     * 393216 is 3 shifted left by 17, and 177 mod 32 is 17, so idKey is 3.
     */
    private static int idKey = (393216 >>> 177 | 393216 << ~177 + 1) & ~0;
    private static long idKeyLong = Long.reverse(-3975815660585945435L);
    private static long idKeyMask = Long.reverse(-4611686018427387904L);
    private static int foundKey = Integer.reverse(536870912);
    private static long foundKeyLong = Long.reverse(-3975815660585945435L);
    private static long foundKeyMask = Long.reverse(-4611686018427387904L);

    private static long desKey;
    private static int cacheSize = Integer.reverse(-1610612736);
    private static String[] decryptedStrings = new String[cacheSize];
    private static int encryptedSize = Integer.reverse(-1610612736);
    private static String[] encryptedStrings = new String[encryptedSize];
    static {
        try {
            desKey = -6525880455604417773L;
            long key = desKey ^ 0x41b6d56b680fa58dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (49 + 20),
                    (byte) (40 + 43), (byte) (18 + 29), 67, (byte) (30 + 36), (byte) (7 + 60), (byte) (43 + 4),
                    (byte) (5 + 75), (byte) (48 + 27), (byte) (39 + 28), (byte) (48 + 35), (byte) (21 + 32),
                    (byte) (75 + 5), (byte) (64 + 33), (byte) (87 + 13), (byte) (16 + 84), (byte) (87 + 18),
                    (byte) (79 + 31), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (65 + 4), 83}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                bytes[i] = (byte) ((key << (i * 8)) >>> 56);
                ++i;
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            // The loop bound is 1, so only case 0 runs and fills all five slots.
            int j = 0;
            int length = 1;
            while (j < length) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0529\u054A\u050C\u051C\u052C\u0548\u0525\u0545\u0540\u050C\u052D\u0552\u054C\u0519\u0538\u055C\u0532\u0527\u0549\u0532\u051E\u055E\u055E\u0536\u0537\u0565\u0552\u0568\u0544\u0531\u0565\u054A", (byte) 23, 70);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.B("\u00D8\u0100\u0121\u00E0\u0117\u00FE\u00E9\u00F6\u0122\u0102\u0105\u010B\u010A\u0103\u00F1\u010A\u0129\u00F3\u00EF\u012B\u0105\u0117\u00F3\u0108\u0136\u0112\u0113\u011E\u00F9\u0119\u00FD\u0130\u0145\u0131\u0111\u0142\u0139\u0144\u0124\u0145\u0145\u0108\u0118\u0115", (byte) 23, 66);
                        encryptedStrings[2] = StringDecoder7.B("\u010E\u00E3\u0113\u0101\u011C\u0113\u0102\u0115\u00FE\u012C\u011E\u0130\u0132\u00EF\u0109\u0110\u012F\u0103\u0104\u00F7\u0136\u0118\u0138\u013C\u00F0\u00FD\u013A\u012B\u011B\u00FA\u0110\u0102\u0140\u00FF\u0123\u011A\u0141\u013F\u014C\u0136\u014A\u0118\u0120\u0115", (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u045B\u0430\u0460\u044E\u0469\u0460\u044F\u0462\u044B\u0479\u046D\u0454\u0460\u0448\u046D\u0476\u045F\u0479\u0484\u045A\u0468\u0487\u0485\u0474\u045D\u0444\u0482\u048A\u047A\u045F\u046F\u047F\u046B\u0484\u046D\u0451\u0473\u0494\u0491\u0485\u048E\u0494\u0471\u0462", (byte) 23, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u00EF\u0121\u00E8\u00DF\u00FE\u00EB\u0123\u011E\u0116\u0104\u0110\u0100\u0109\u00E5\u0110\u010D\u0105\u0117\u00F7\u0106\u00EC\u0103\u0100\u0101", (byte) 23, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0103\u0124\u00E6\u00F6\u0106\u0122\u00FF\u011F\u011A\u00E6\u0107\u012C\u0126\u00F3\u0112\u0136\u010C\u0101\u0123\u010C\u00F8\u0130\u0126\u010E\u0128\u0111\u010A\u013E\u0114\u012C\u011E\u013F\u0118\u013B\u0128\u0122\u0136\u011E\u014D\u0122\u013E\u013F\u0130\u0115", (byte) 23, 66);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.A("\u00D8\u0100\u0121\u00E0\u0117\u00FE\u00E9\u00F6\u0122\u0102\u0105\u010B\u010A\u0103\u00F1\u010A\u0129\u00F3\u00EF\u012B\u0105\u0117\u00F3\u0108\u0136\u0112\u0113\u011E\u00F9\u0119\u00FD\u0130\u0102\u0115\u011D\u013E\u0123\u0133\u013A\u010C\u014F\u0143\u0118\u0121\u0142\u011F\u014D\u0144\u012F\u0154\u014F\u0111\u0115\u0123\u0120\u0121", (byte) 23, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u010E\u00E3\u0113\u0101\u011C\u0113\u0102\u0115\u00FE\u012C\u011E\u0130\u0132\u00EF\u0109\u0110\u012F\u0103\u0104\u00F7\u0136\u0118\u0138\u013C\u00F0\u00FD\u013A\u012B\u011B\u00FA\u0110\u0102\u0106\u0124\u013F\u0132\u011B\u0119\u0138\u0119\u013B\u0148\u0120\u0115", (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.E("\u0534\u0509\u0539\u0527\u0542\u0539\u0528\u053B\u0524\u0552\u0546\u052D\u0539\u0521\u0546\u054F\u0538\u0552\u055D\u0533\u0541\u0560\u055E\u054D\u0536\u051D\u055B\u0563\u0553\u0538\u0548\u0558\u055E\u0569\u053C\u0566\u053E\u0568\u053B\u056E\u052B\u055F\u0548\u052E\u0542\u0549\u057B\u0578\u0551\u056A\u0576\u056C\u053D\u056F\u0546\u0547", (byte) 23, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u0515\u0547\u050E\u0505\u0524\u0511\u0549\u0544\u053C\u052A\u053E\u053F\u0532\u053A\u0519\u0519\u054D\u0550\u0559\u055D\u055C\u0539\u0526\u0527", (byte) 23, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0536\u052A\u0538\u054C\u054D\u0527\u0540\u0540\u052D\u0529\u0511\u051B", (byte) 23, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00F1\u010F\u0119\u00FC\u00F7\u0115\u00EB\u00E3\u0121\u00E9\u0127\u012B\u011F\u0121\u0134\u010E\u00F6\u00F1\u0112\u0104\u0114\u0129\u0100\u0101", (byte) 23, 66);
                        break;
                }
                ++j;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Throws t unchecked, so checked exceptions leave the static initializer without being
     * wrapped. The JVM still reports a non-Error as ExceptionInInitializerError.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Lazily links each message call site once and caches either the linked value or the
     * LinkageError raised while linking.
     */
    private static final class CallSiteLinker {

        /**
         * Slot 1 holds the bootstrap handle and slots 0 and 2 to 5 hold one call site each; the
         * array size of 6 must cover every index used.
         */
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(6);

        private final Object value;

        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // The first result stored wins, and threads that lose the race take the stored cell
            // instead of their own, so every caller sees one handle or one error. A cached error
            // is rethrown on every later call and linking is never retried.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A cell holds a value or an error. A stored error is thrown every time, so a failed
         * bootstrap stays failed for the life of the class.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Like invokedynamic linking, the call site's target must have exactly the
                // requested MethodType (args[2]), or invokeExact would fail later.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as it is. Otherwise the
            // reflective exception becomes its matching LinkageError subtype, with
            // IncompatibleClassChangeError as the fallback.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) linkageError = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(exception.getMessage());
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Rethrows whatever the call-site target threw without wrapping it, checked exceptions
         * included.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    /**
     * Links cell 0 on first use and then calls its target; later calls skip linking.
     */
    private static String messageSite0(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(0, null, error);
            }
        }
        if (cell.error != null) {
            throw cell.error;
        }
        try {
            // invokeExact needs the exact (int, long)String type; c adapts the handle with asType
            // so this call matches.
            return (String) ((CallSite) cell.value).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Resolves method c once. Reflective failures become LinkageErrors so they are cached and
     * rethrown like other link errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(NLoginBridge2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageSite1(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", messageType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(2, null, error);
            }
        }
        if (cell.error != null) {
            throw cell.error;
        }
        try {
            return (String) ((CallSite) cell.value).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String messageSite2(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", messageType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(3, null, error);
            }
        }
        if (cell.error != null) {
            throw cell.error;
        }
        try {
            return (String) ((CallSite) cell.value).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String messageSite3(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", messageType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(4, null, error);
            }
        }
        if (cell.error != null) {
            throw cell.error;
        }
        try {
            return (String) ((CallSite) cell.value).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String messageSite4(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                // Uses cell 5, a different cell from messageSite0, even though the call name is
                // the same.
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(5, null, error);
            }
        }
        if (cell.error != null) {
            throw cell.error;
        }
        try {
            return (String) ((CallSite) cell.value).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
