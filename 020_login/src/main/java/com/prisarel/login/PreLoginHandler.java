/*
 * Copies a resolved login session onto a Paper player profile during the asynchronous pre-login
 * event, using strings that are decrypted on demand. The static initializer fills the encrypted
 * string table, then uses it to resolve a name and to check whether the event class declares a
 * given method. Each decryptSite method lazily links a MutableCallSite through the bootstrap c()
 * and invokes it with an index and seed. The target, a(), decrypts the indexed entry with a DES
 * key and caches the plain text. CallSiteCell keeps, per slot of one shared atomic array, either
 * the linked result or the LinkageError from linking it.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.ConnectionSession;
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
 * Lombok generates a constructor taking only the final instance field, plugin; static final fields
 * are not constructor parameters.
 */
@RequiredArgsConstructor
public class PreLoginHandler implements EventRegistrar6 {

    /**
     * Decrypted once during class initialization through call-site slot 0, with table index
     * siteIndexA.
     */
    private static final String linkedName;
    private static long seedA;
    private static long seedB;
    private static int siteIndexA;
    /**
     * True only when AsyncPlayerPreLoginEvent declares a no-argument method whose name is
     * decrypted through slot 2; presentFlag and absentFlag supply the true and false values.
     */
    public static final boolean hasRawAddress;
    private static int encodedCount;
    private final nLoginBukkit plugin;
    private static int decodedCount;
    private static int siteIndexB;
    private static long seedC;
    private static long seedD;
    /**
     * Integer.reverse(0) is 0 and maskBits is Integer.reverse(-1), which is -1, so flagMask &
     * maskBits in onPreLogin yields index 0.
     */
    private static int flagMask = Integer.reverse(0);
    private static int maskBits;
    private static long maskKey;
    private static int presentFlag;
    private static int absentFlag;
    private static int noArgCount;
    /**
     * Lazily filled plain-text cache, indexed the same way as encodedStrings; a null entry means
     * not yet decrypted.
     */
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static long initKey;

    static {
        maskBits = Integer.reverse(-1);
        maskKey = Long.reverse(-5420148318639244529L);
        // The rotations and reversals here reduce to small values: Integer.reverse of 0xC0000000
        // is 3, and rotating 25165824 right by 23 (87 & 31) also gives 3. That sizes both tables
        // at three entries.
        decodedCount = Integer.reverse(-1073741824);
        encodedCount = (25165824 >>> 87 | 25165824 << -87) & -1;
        // Shift counts are taken mod 32, so this rotates 4 right by 2 and yields index 1; the
        // siteIndexB line likewise rotates 2^18 right by 17, giving index 2.
        siteIndexA = (4 >>> 130 | 4 << -130) & -1;
        seedA = Long.reverse(6541412291656792847L);
        seedB = Long.reverse(-1297036692682702848L);
        siteIndexB = 262144 >>> 49 | 262144 << -49;
        seedC = Long.reverse(6541412291656792847L);
        seedD = Long.reverse(-1297036692682702848L);
        noArgCount = (0 >>> 233 | 0 << -233) & -1;
        presentFlag = (16384 >>> 206 | 16384 << -206) & -1;
        absentFlag = (0 >>> 219 | 0 << -219) & -1;
        // Both arrays must exist, and encodedStrings must be filled, before the first decryptSite
        // call below, because a() reads them.
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        PreLoginHandler.initEncodedStrings();
        linkedName = decryptSiteA(siteIndexA, seedA ^ seedB);
        // The parameter array has noArgCount (0) entries, so the lookup targets a method with no
        // parameters.
        hasRawAddress = ReflectionHelper.findDeclaredMethod(AsyncPlayerPreLoginEvent.class, decryptSiteB(siteIndexB, seedC ^ seedD), new Class<?>[noArgCount]) != null ? (presentFlag & 1) != 0 : (absentFlag & 1) != 0;
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(
        MethodHandles.Lookup lookup, String name, MethodType type) {
        // The returned call site is adapted with asType to the requested type, so the exact
        // invocations in the decryptSite methods match it. The name argument appears only in the
        // error message.
        try {
            return new MutableCallSite(
                (MethodHandle)
                    lookup.findStatic(
                        PreLoginHandler.class,
                        new String(new byte[] { 0x61 }, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("\u00c9\u00eb\u00ed\u00cd\u00f1\u0110\u0108\u011e\u010a\u00d9\u0117\u010d\u011b\u0115\u00de\u0103\u0125\u0124\u011c\u0122\u011c\u00f1", (byte) 17, 66),
                            PreLoginHandler.class.getClassLoader()))
                        .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                StringDecoder7.D("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07c1\u07be\u07c2\u07c4\u07b4\u0799\u07c1\u07b1\u07c9\u07aa\u07b6\u043e", (byte) 17, 68) + name + StringDecoder7.C("\u0422", (byte) 17, 67) + type.toString(),
                e);
        }
    }

    /**
     * One cell per linked item: slot 0 for decryptSiteA, 1 for the bootstrap handle, 2 for
     * decryptSiteB, 3 for decryptSiteC.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<PreLoginHandler.CallSiteCell> cells =
            new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static PreLoginHandler.CallSiteCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored in a slot, so racing threads all read
            // back the same result or the same failure.
            cells.compareAndSet(slot, null, new PreLoginHandler.CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown on every call, so a slot that failed to link keeps failing
         * the same way without retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the expected MethodType; the bootstrap's call site is rejected unless its
         * target has exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * The bootstrap must take a Lookup first and at least two parameters; its result is passed
         * through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * The checks run in order and later ones overwrite earlier ones, so a
         * NoSuchMethodException becomes NoSuchMethodError rather than the default
         * IncompatibleClassChangeError. The original cause is kept when present, otherwise the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(error.getMessage());
            }
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        /**
         * The cast to T is erased, so any Throwable, including checked ones, escapes unwrapped;
         * the RuntimeException return type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c().
    private static String a(int index, long seed)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed. Decryption runs only when the cache slot is empty, so
        // later calls for the same index return the cached string.
        long key = seed ^ ((long) 119) ^ 0x40c3a227b091af00L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher =
                    Cipher.getInstance(
                        new String(
                            new byte[] {
                                0x44, 0x45, 0x53, 0x2f, 0x43, 0x42, 0x43, 0x2f, 0x50, 0x4b, 0x43,
                                0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6e, 0x67
                            },
                            StandardCharsets.UTF_8));
                secretKeyFactory =
                    SecretKeyFactory.getInstance(
                        new String(new byte[] { 0x44, 0x45, 0x53 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked RuntimeException;
                // decryption failures keep their declared checked types.
                throw new RuntimeException(
                    StringDecoder7.A(
                        "\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u0522\u051f\u0523\u0525\u0515\u04fa\u0522\u0512\u052a\u050b\u0517", (byte) 101, 65));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into bytes, most significant first: a key of
            // 0x0102030405060708 gives bytes 01 through 08. Each later byte is shifted to the top
            // and then down by 56.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            // The IV is eight zero bytes. Every decrypted string therefore depends only on the key
            // and the Base64 ciphertext.
            cipher.init(
                Cipher.DECRYPT_MODE,
                secretKeyFactory.generateSecret(new DESKeySpec((byte[]) keyBytes)),
                new IvParameterSpec(new byte[8]));
            // Expects Base64 text in encodedStrings[index]; an index of 3 or more goes past both
            // arrays, which have three entries each.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            // The assignment also records the starting value in initKey before it is folded into
            // the key.
            long key = (initKey = -1090493835860778150L) ^ 0x40c3a227b091af00L;
            Cipher cipher =
                Cipher.getInstance(
                    new String(
                        new byte[] {
                            0x44, 0x45, 0x53, 0x2f, 0x43, 0x42, 0x43, 0x2f, 0x50, 0x4b, 0x43, 0x53,
                            0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6e, 0x67
                        },
                        StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                SecretKeyFactory.getInstance(
                    new String(new byte[] { 0x44, 0x45, 0x53 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(
                Cipher.DECRYPT_MODE,
                secretKeyFactory.generateSecret(new DESKeySpec((byte[]) keyBytes)),
                new IvParameterSpec(new byte[8]));
            int stringId = 1;
            // With stringId fixed at 1, only i = 0 runs, so case 0 fills all three table slots.
            for (int i = 0; i < stringId; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0567\u0558\u0562\u054a\u055d\u057e\u057c\u058f\u0562\u0579\u0566\u058b\u058a\u054f\u0561\u054f\u0566\u0561\u0591\u0588\u057a\u0564\u0561\u0562", (byte) 82, 70);
                        encodedStrings[1] = StringDecoder7.F("\u0567\u0558\u0562\u054a\u055d\u057e\u057c\u058f\u0562\u0579\u0566\u058b\u058a\u054f\u0561\u054f\u0566\u0561\u0591\u0588\u057a\u0564\u0561\u0562", (byte) 82, 70);
                        encodedStrings[2] = StringDecoder7.C("\u04df\u0520\u0512\u0523\u04fb\u0523\u04dc\u0513\u04ff\u04fc\u04fa\u04f8\u051a\u0501\u052d\u04e5\u050a\u04e7\u04ec\u0538\u0521\u04f6\u0516\u04f1\u052e\u0517\u0506\u052e\u0519\u051c\u052f\u0541", (byte) 82, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u017c\u016d\u0177\u015f\u0172\u0193\u0191\u01a4\u0177\u018e\u017d\u016f\u0178\u0162\u017e\u0197\u0181\u018d\u01aa\u019a\u016c\u0189\u0176\u0177", (byte) 82, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0567\u0558\u0562\u054a\u055d\u057e\u057c\u058f\u0562\u0579\u0566\u054b\u0569\u0551\u058c\u056d\u0576\u058a\u0550\u0570\u0552\u0574\u0561\u0562", (byte) 82, 70);
                        encodedStrings[2] = StringDecoder7.A("\u0157\u0198\u018a\u019b\u0173\u019b\u0154\u018b\u0177\u0174\u0172\u0170\u0192\u0179\u01a5\u015d\u0182\u015f\u0164\u01b0\u0199\u01af\u01aa\u016c\u01b2\u0194\u0180\u01ae\u016f\u01b7\u0191\u0179", (byte) 82, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u0179\u016f\u017c\u0157\u0169\u018f\u017d\u015c\u0177\u0194\u017c\u019f\u015e\u017b\u018a\u0173\u017d\u0168\u019e\u01a8\u01a1\u019f\u0176\u0177", (byte) 82, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u04f4\u051d\u04df\u0522\u0517\u0526\u04f5\u051e\u0503\u04fa\u0509\u0504\u0531\u051c\u0501\u051f\u0532\u0509\u0510\u0511\u0531\u0501\u04fe\u04ff", (byte) 82, 67);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows whatever failed without wrapping it; because this runs inside the static
            // initializer, the JVM reports it as a class initialization failure.
            throw PreLoginHandler.rethrow(t);
        }
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, so a denial by any of them is seen
     * here and left alone.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult()
            != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress address = event.getAddress();
        InetAddress rawAddress = null;
        try {
            // rawAddress stays null when the method is missing; resolve receives null in that
            // case.
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            // getRawAddress is not available on this server version
        }

        // A null session leaves the profile untouched, for example when nothing is known for this
        // name and address.
        ConnectionSession session = ConnectionSession.resolve(event.getName(), address, rawAddress);
        if (session == null) {
            return;
        }

        UUID profileUuid = session.uniqueId;
        EncryptedEntry serverInfo = session.serverInfo;
        // The UUID and the property are applied independently, and the profile is fetched only
        // when at least one of them is present.
        if (profileUuid != null || serverInfo != null) {
            PlayerProfile profile = event.getPlayerProfile();
            if (profileUuid != null) {
                profile.setId(profileUuid);
            }
            if (serverInfo != null) {
                profile.setProperty(
                    new ProfileProperty(
                        decryptSiteC(flagMask & maskBits, maskKey),
                        serverInfo.value, serverInfo.signature));
            }
        }
    }

    /**
     * Same erasure trick as CallSiteCell.pass, here for the static initializer's failures.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
    }

    private static String decryptSiteA(int index, long seed) {
        // Links slot 0 on first use; a LinkageError during linking is cached as well, so later
        // calls rethrow it.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell =
                    CallSiteCell.keep(
                        0,
                        CallSiteCell.site(
                            PreLoginHandler.bootstrapHandle(),
                            MethodHandles.lookup(),
                            "\u3e80",
                            PreLoginHandler.decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }

        try {
            CallSite site = (CallSite) cell.get();
            // invokeExact needs the exact (int, long)String type, which the cast and argument
            // types here supply.
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle to c() is looked up once and shared by all three decryptSite methods. A
        // failed lookup is stored after being converted by failure().
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell =
                    CallSiteCell.keep(
                        1,
                        MethodHandles.lookup()
                            .findStatic(PreLoginHandler.class, "c", PreLoginHandler.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        // Matches c()'s signature, (Lookup, String, MethodType) returning Object, which findStatic
        // requires exactly.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[] {
            int.class,
            long.class
        };
        // The type every decrypt call site is linked with and invoked at: int index and long seed,
        // returning String.
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSiteB(int index, long seed) {
        // Same lazy linking as decryptSiteA, using slot 2; it is reached from the static
        // initializer for the method-name probe.
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell =
                    CallSiteCell.keep(
                        2,
                        CallSiteCell.site(
                            PreLoginHandler.bootstrapHandle(),
                            MethodHandles.lookup(),
                            "\u3e83",
                            PreLoginHandler.decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }

        try {
            CallSite site = (CallSite) cell.get();
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSiteC(int index, long seed) {
        // Same lazy linking using slot 3; it is first called from onPreLogin, on a pre-login event
        // thread.
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell =
                    CallSiteCell.keep(
                        3,
                        CallSiteCell.site(
                            PreLoginHandler.bootstrapHandle(),
                            MethodHandles.lookup(),
                            "\u3e80",
                            PreLoginHandler.decryptType()),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }

        try {
            CallSite site = (CallSite) cell.get();
            // Any failure, including the checked exceptions declared by a(), propagates unwrapped
            // through pass.
            return (String) site.getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

}
