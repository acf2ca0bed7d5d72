package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.BukkitSession;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result;

@RequiredArgsConstructor
public class PreLoginProfileListener implements Listener {

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        // Denials from earlier listeners are respected: at HIGHEST priority this runs late, so any
        // earlier non-ALLOWED result leaves the profile untouched.
        if (event.getLoginResult() != Result.ALLOWED) return;

        InetAddress address = event.getAddress();
        // Stays null when the server lacks getRawAddress; the session lookup then gets only the
        // resolved address.
        InetAddress rawAddress = null;
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {}

        BukkitSession session = BukkitSession.find(event.getName(), address, rawAddress);
        // With no session for this name and address, the profile keeps what the server resolved.
        if (session == null) return;

        UUID uniqueId = session.uniqueId;
        StringPair2 authSettings = session.authSettings;
        // A session carrying neither an id nor auth settings has nothing to apply.
        if (uniqueId == null && authSettings == null) return;

        PlayerProfile playerProfile = event.getPlayerProfile();

        if (uniqueId != null) {
            playerProfile.setId(uniqueId);
        }

        // The property value and signature come from authSettings.first and second; only its name
        // is looked up through a call site.
        if (authSettings != null) {
            playerProfile.setProperty(
                    new ProfileProperty(
                            decryptPropertyName(decryptedCache, profileSeed),
                            authSettings.first,
                            authSettings.second
                    )
            );
        }
    }

    private static int maskH;
    private static String[] decryptedCache2;
    private static int tableSize;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int flagBits;
    private static int flagMask;
    private static int seedE;
    private static long seedI;
    private static long siteSeed;
    /**
     * Field initializers run in text order before the static block, so this and decryptedCache are
     * set before any event reaches the handler.
     */
    private static long profileSeed = Long.reverse(-7776217906502945869L);
    private static int noArgCount;
    private static int slotTag;
    private static int decryptedCache = 0 >>> 226 | 0 << -226;
    private static long cipherKey;
    private static final String resolvedName;
    public static final boolean profileApiPresent;

    // Bootstrap for the string call sites; links them to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the call site requests; a mismatch throws
            // and lands in the catch below.
            MutableCallSite callSite = new MutableCallSite(
                    lookup.findStatic(PreLoginProfileListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0407\u0429\u042b\u040b\u042f\u044e\u0446\u045c\u0448\u0417\u0455\u044b\u0459\u0453\u041c\u0441\u0463\u0462\u045a\u0460\u045a\u042f", (byte)14, 67), PreLoginProfileListener.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0474\u0471\u0475\u0477\u0467\u044c\u0474\u0464\u047c\u045d\u0469\u00f1", (byte)14, 65) + name + StringDecoder7.E("\u0504", (byte)14, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs fold into one fixed mask; their order does not matter.
        key ^= 0x1CL;
        key ^= 0x7E09C48DF7F259F5L;
        // Each index is decrypted at most once per slot; index must be below cacheSize (3) or the
        // array access throws.
        if (decryptedCache2[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte) (10 + 58), (byte) (7 + 62),
                        (byte) (4 + 79), (byte) (41 + 6),
                        (byte) (50 + 17), (byte) (47 + 19),
                        (byte) (11 + 56), 47,
                        (byte) (28 + 52), (byte) (44 + 31),
                        (byte) (52 + 15), (byte) (31 + 52),
                        (byte) (22 + 31), (byte) (39 + 41),
                        97, (byte) (40 + 60),
                        (byte) (71 + 29), (byte) (28 + 77),
                        (byte) (10 + 100), (byte) (86 + 17)
                }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                        68, (byte) (2 + 67),
                        83
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0468\u0465\u0469\u046b\u045b\u0440\u0468\u0458\u0470\u0451\u045d", (byte)8, 65));
            }
            // Splits the key big-endian, for example 0x0102030405060708 gives bytes 01 02 03 04 05
            // 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The slot text is Base64 first, then decrypted, then read as UTF-8; an index of
            // tableSize (3) or more throws.
            decryptedCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache2[index];
    }

    /**
     * T is inferred as RuntimeException, so checked throwables leave undeclared; it never returns,
     * and callers write "throw rethrow(x)" so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -3617451229912061899L;
            long key = cipherKey;
            key ^= 0x7E09C48DF7F259F5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                    (byte) (3 + 65), (byte) (40 + 29),
                    83, (byte) (9 + 38),
                    (byte) (15 + 52), (byte) (21 + 45),
                    (byte) (50 + 17), (byte) (7 + 40),
                    80, (byte) (16 + 59),
                    (byte) (42 + 25), (byte) (74 + 9),
                    (byte) (43 + 10), (byte) (39 + 41),
                    (byte) (20 + 77), (byte) (88 + 12),
                    (byte) (27 + 73), (byte) (65 + 40),
                    (byte) (27 + 83), (byte) (63 + 40)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    68, 69,
                    (byte) (16 + 67)
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int switchKey = 0;
            while (switchKey < 1) {
                switch (switchKey) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u00f2\u00ea\u00db\u00ef\u00f3\u00ce\u00bb\u00f5\u00bc\u00ff\u00e5\u00c3\u00be\u00d6\u00c3\u00df\u00bc\u00fe\u00fb\u00e8\u00d6\u00e7\u00d4\u00d5", (byte)1, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0429\u0421\u0412\u0426\u042a\u0405\u03f2\u042c\u03f3\u0436\u041c\u03fa\u03f5\u040d\u03fa\u0416\u03f3\u0435\u0432\u041f\u040d\u041e\u040b\u040c", (byte)1, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u0407\u0430\u0407\u0415\u03fe\u041e\u0425\u03f4\u0436\u0423\u0418\u041a\u03fc\u040d\u0414\u043b\u042c\u042c\u043d\u0401\u0438\u0436\u0439\u0436\u041a\u0439\u043e\u0434\u0420\u043d\u0420\u0439", (byte)1, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0429\u0421\u0412\u0426\u042a\u0405\u03f2\u042c\u03f3\u0436\u0424\u0430\u043c\u0408\u0410\u043a\u043e\u043e\u03f5\u0444\u0415\u041e\u040b\u040c", (byte)1, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u00f2\u00ea\u00db\u00ef\u00f3\u00ce\u00bb\u00f5\u00bc\u00ff\u00e5\u00c0\u00fd\u00df\u00e9\u00d4\u0106\u00cb\u0104\u0103\u00e0\u010d\u00d4\u00d5", (byte)1, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u0407\u0430\u0407\u0415\u03fe\u041e\u0425\u03f4\u0436\u0423\u0418\u041a\u03fc\u040d\u0414\u043b\u042c\u042c\u043d\u0401\u0438\u0442\u0413\u043a\u0411\u0427\u043c\u044c\u044d\u0421\u042c\u043e", (byte)1, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00ac\u00ef\u00f2\u00c9\u00ec\u00bf\u00cb\u0102\u00c2\u00c0\u00e2\u00b7\u00d0\u00fc\u00f7\u00e0\u00db\u00e0\u00c6\u00c6\u010a\u00fa\u00ec\u00df\u00fb\u00cc\u0108\u00f2\u00ce\u010d\u00ca\u0116", (byte)1, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u00b2\u00b8\u00fc\u00fc\u00ed\u00bb\u00e8\u00f1\u00f1\u00bb\u00f8\u00ef\u00db\u00e2\u00e9\u00c6\u00e9\u00fe\u00fa\u00eb\u00df\u00e7\u00d4\u00d5", (byte)1, 65);
                        break;
                    default:
                }
                switchKey++;
            }
        } catch (Throwable ex) {
            // Any failure here escapes the static initializer, which leaves the class unusable.
            throw rethrow(ex);
        }
    }

    private static String resolveName(int flag, long seed) {
        CallSiteLinker callSiteLinker;
        // Cell 0 holds this site; the first call links it, later calls reuse it.
        if ((callSiteLinker = CallSiteLinker.cells.get(0)) == null) {
            try {
                Object bootstrapped = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        stringSiteType()
                );
                callSiteLinker = CallSiteLinker.keep(0, bootstrapped, null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of relinking.
                callSiteLinker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape; site() has already checked
            // the target against stringSiteType.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(flag, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker;
        if ((callSiteLinker = CallSiteLinker.cells.get(1)) == null) {
            try {
                Object bootstrapped = MethodHandles.lookup().findStatic(PreLoginProfileListener.class, new String(new byte[] { 99 }, StandardCharsets.UTF_8), bootstrapType());
                callSiteLinker = CallSiteLinker.keep(1, bootstrapped, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into a LinkageError so they can be cached and
                // rethrown like the others.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        // Must match the signature of c: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decryptFlagName(int flag, long seed) {
        CallSiteLinker callSiteLinker;
        if ((callSiteLinker = CallSiteLinker.cells.get(2)) == null) {
            try {
                Object bootstrapped = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e83",
                        stringSiteType()
                );
                callSiteLinker = CallSiteLinker.keep(2, bootstrapped, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(flag, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptPropertyName(int flag, long seed) {
        CallSiteLinker callSiteLinker;
        if ((callSiteLinker = CallSiteLinker.cells.get(3)) == null) {
            try {
                Object bootstrapped = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3e80",
                        stringSiteType()
                );
                callSiteLinker = CallSiteLinker.keep(3, bootstrapped, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(flag, seed);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    static {
        // Each "x >>> n | x << -n" pair rotates x right by n mod 32; here the result is 0.
        noArgCount = 0 >>> 213 | 0 << ~213 + 1;
        // Rotating 192 right by 6 gives 3.
        cacheSize = 192 >>> 102 | 192 << -102;
        // Must be allocated before initEncryptedStrings and any call to a.
        decryptedCache2 = new String[cacheSize];
        // Rotating 50331648 right by 24 gives 3, one slot per string filled below.
        tableSize = (50331648 >>> 56 | 50331648 << ~56 + 1) & ~0;
        encryptedStrings = new String[tableSize];
        // Reversing Integer.MIN_VALUE gives 1.
        seedE = Integer.reverse(Integer.MIN_VALUE);
        siteSeed = Long.reverse(-7776217906502945869L);
        // Rotating 4 right by 1 gives 2; with maskH at -1 the flag passed below stays 2.
        slotTag = (4 >>> 225 | 4 << -225) & ~0;
        maskH = Integer.reverse(-1);
        seedI = Long.reverse(-7776217906502945869L);
        // Must come after both arrays exist and before the first name is resolved, since resolving
        // reads the table.
        initEncryptedStrings();
        resolvedName = resolveName(seedE, siteSeed);
        // Rotating 4194304 right by 22 gives 1, while flagBits is 0.
        flagMask = 4194304 >>> 246 | 4194304 << ~246 + 1;
        flagBits = 0 >>> 118 | 0 << -118;
        // With flagMask & 1 equal to 1 and flagBits & 1 equal to 0, this is true exactly when the
        // no-argument method is found.
        profileApiPresent = ReflectionHelper.findMethodSafely(
                AsyncPlayerPreLoginEvent.class,
                decryptFlagName(slotTag & maskH, seedI),
                new Class[noArgCount]
        ) != null ? (flagMask & 1) != 0 : (flagBits & 1) != 0;
    }

    // Lazily linked call sites and method handles, one cell per site
    private static final class CallSiteLinker {

        private final Object value;

        private final LinkageError error;

        private static final AtomicReferenceArray<CallSiteLinker> cells;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int n, Object value, LinkageError error) {
            // Only the first value stored in a cell wins; racing threads all get back whatever
            // that cell holds.
            cells.compareAndSet(n, null, new CallSiteLinker(value, error));
            return cells.get(n);
        }

        Object get() {
            // A stored error is thrown on every call, never cleared.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... params) {
            try {
                Object result = bootstrap.invokeWithArguments(params);
                if (result instanceof CallSite) {
                    // params are (lookup, name, type), so index 2 is the expected MethodType.
                    Object expectedType = params[2];
                    if (((CallSite) result).getTarget().type().equals(expectedType)) return result;
                    throw new WrongMethodTypeException();
                }
                // A non-CallSite result is reported as BootstrapMethodError by the catch below;
                // Errors pass through unwrapped.
                throw new ClassCastException();
            }
            catch (Error e) {throw e;
            } catch (Throwable t) {throw new BootstrapMethodError(t);}
        }

        static Object constant(MethodHandle bootstrap, Object... params) {
            try {
                // Only a bootstrap with a leading Lookup and at least two parameters is run;
                // params[2] must be a Class, and identity(t) casts the result to it.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> t = (Class<?>) params[2];
                    Object result = bootstrap.invokeWithArguments(params);
                    return MethodHandles.identity(t).invoke(result);
                }
            }
            catch (Error e) {throw e;
            } catch (Throwable t) {throw new BootstrapMethodError(t);}
            throw new BootstrapMethodError();
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is; otherwise the error kind
            // follows the exception type, with IncompatibleClassChangeError as the fallback.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Four cells: 0, 2 and 3 hold call sites, 1 holds the bootstrap handle.
            cells = new AtomicReferenceArray<CallSiteLinker>(4);
        }
    }
}
