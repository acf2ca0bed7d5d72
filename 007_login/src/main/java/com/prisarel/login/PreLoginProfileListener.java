/*
 * Registers a pre-login handler that, for logins still allowed, finds a PlayerSession by player
 * name and addresses and copies its stored UUID and signed property onto the player's profile. The
 * static initializer derives small integer and long constants by bit reversal. It then fills two
 * three-slot string tables, resolves resolvedName, and tests AsyncPlayerPreLoginEvent for a
 * method, storing the result in hasProfileSupport. Strings are obtained through lazily linked call
 * sites held in Linkage cells: handleZero supplies a bootstrap handle, Linkage.site builds the
 * call site, and the site's (int, long) target returns the string.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.bukkit.PlayerSession;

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
import java.security.spec.KeySpec;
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

/**
 * Lombok generates a constructor taking the one final instance field, plugin; the static fields
 * are not part of it.
 */
@RequiredArgsConstructor
public class PreLoginProfileListener implements EventRegistrar6 {
    /**
     * Computed once in the static initializer; true only when the reflective method lookup on
     * AsyncPlayerPreLoginEvent succeeds.
     */
    public static final boolean hasProfileSupport;
    private static final String resolvedName;
    private static long stringKeyLong;
    private static int seedMask;
    private static long seedHigh;
    private static int allBits;
    private static long keyMaterial;
    private static int offsetMask;
    private static long keyBits;
    private static long seedLow;
    /**
     * Per-index cache for a(int, long); a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int decryptedSize;
    private static int encodedCount;
    /**
     * Base64 text for each index, filled by initEncryptedStrings before any call site is used.
     */
    private static String[] encryptedStrings;
    private static int zeroLength;
    /**
     * Both shifted operands are zero, so this is 0; it is the index argument siteTwo passes when
     * building the property name.
     */
    private static int zeroOffset = (0 >>> 39 | 0 << -39) & ~0;
    private static int enabledFlag;
    private static int fallbackFlag;

    private final nLoginBukkit plugin;

    // Decrypts the string at the given index once and caches it; bootstrapCallSite looks this method up by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is masked with two constants before it becomes the eight-byte DES key, so
        // callers pass a seed rather than the key itself.
        long key = seed ^ 0x59L ^ 0x9ec77e444573b392L;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        if (decryptedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70));
            }

            // Splits the long into bytes most significant first; a key of 0x0102030405060708 gives
            // bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                // Shifting left by i*8 drops the bytes already taken and >>> 56 keeps the next
                // one, so i = 3 yields the fourth byte.
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the DES block
            // size.
            cipher.init(2, secretKey, iv);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // Later calls for the same index skip the cipher setup and return the cached string.
        return decryptedCache[index];
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            stringKeyLong = 5310133727256885236L;
            long key = stringKeyLong ^ 0x9ec77e444573b392L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // With count set to 1 the loop runs only step 0, which fills all three slots.
            int count = 1;

            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, including checked crypto exceptions,
            // instead of wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap that binds a static method of this class into a MutableCallSite; asType adapts the
     * handle to the requested type and throws if the types cannot be converted.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(
                    PreLoginProfileListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 125, 69),
                            PreLoginProfileListener.class.getClassLoader()
                    )
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the requested
            // name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69) + name + StringDecoder7.E("", (byte) 125, 69) + type.toString(), e);
        }
    }

    /**
     * HIGHEST priority runs after every lower-priority listener, so a login denied earlier is left
     * untouched.
     */
    @EventHandler(
            priority = EventPriority.HIGHEST
    )
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            InetAddress address = event.getAddress();
            InetAddress rawAddress;
            try {
                // getRawAddress is not present on every server build; calling it there raises
                // NoSuchMethodError at run time.
                rawAddress = event.getRawAddress();
            } catch (NoSuchMethodError e) {
                // Servers without getRawAddress()
                rawAddress = null;
            }

            // Passes a null raw address when the server lacks that method; a null result means no
            // stored session, and the profile stays as it is.
            PlayerSession session = PlayerSession.find(event.getName(), address, rawAddress);
            if (session != null) {
                UUID uniqueId = session.uniqueId;
                LoginProfile loginProfile = session.loginProfile;
                if (uniqueId != null || loginProfile != null) {
                    // The profile is fetched only when there is at least one value to write to it.
                    PlayerProfile playerProfile = event.getPlayerProfile();
                    if (uniqueId != null) {
                        // Replaces the profile UUID with the one from the session.
                        playerProfile.setId(uniqueId);
                    }

                    if (loginProfile != null) {
                        // The property name comes from siteTwo with index 0; value and signature
                        // are copied unchanged from the stored LoginProfile.
                        ProfileProperty property = new ProfileProperty(
                                siteTwo(zeroOffset, seedLow ^ keyBits),
                                loginProfile.value,
                                loginProfile.signature
                        );
                        playerProfile.setProperty(property);
                    }
                }
            }
        }
    }

    /**
     * Unchecked cast lets a checked Throwable escape without a throws clause; the RuntimeException
     * return type only lets callers write throw rethrow(x), since it never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0: the first caller links a call site of type (int, long) String and caches it, or
     * caches the LinkageError, which every later call then rethrows.
     */
    private static String siteZero(int seed, long key) {
        Linkage linkageAtIndex = Linkage.cells.get(0);
        if (linkageAtIndex == null) {
            try {
                MethodHandle methodHandle = handleZero();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = "";
                MethodType methodType = typeOne();
                Object invokeCachedCallSite = Linkage.site(methodHandle, lookup, siteName, methodType);
                // keep may return a Linkage stored by a competing thread, so all threads use the
                // same call site.
                linkageAtIndex = Linkage.keep(0, invokeCachedCallSite, null);
            } catch (LinkageError error) {
                linkageAtIndex = Linkage.keep(0, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linkageAtIndex.get();
            MethodHandle target = callSite.getTarget();
            // invokeExact needs the exact (int, long) String signature, which Linkage.site already
            // checked against typeOne.
            return (String)target.invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up, in cell 1, a static method of this class with the bootstrap shape from typeZero; a
     * reflective failure is turned into a LinkageError and cached.
     */
    private static MethodHandle handleZero() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                Class<PreLoginProfileListener> thisClass = PreLoginProfileListener.class;
                String lookupMethodName = "";
                MethodType lookupType = typeZero();
                MethodHandle lookedUpHandle = MethodHandles.lookup().findStatic(thisClass, lookupMethodName, lookupType);
                linkage = Linkage.keep(1, lookedUpHandle, null);
            } catch (ReflectiveOperationException exception) {
                LinkageError error = Linkage.failure(exception);
                linkage = Linkage.keep(1, null, error);
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linkage.get();
    }

    /**
     * Bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType typeZero() {
        Class<MethodHandles.Lookup> lookupClass = MethodHandles.Lookup.class;
        Class<String> nameClass = String.class;
        Class<MethodType> typeClass = MethodType.class;
        MethodType methodType = MethodType.methodType(Object.class, lookupClass, nameClass, typeClass);
        return methodType;
    }

    /**
     * Call-site signature: (int, long) returning String.
     */
    private static MethodType typeOne() {
        Class<Integer> intClass = Integer.TYPE;
        Class<Long> longClass = Long.TYPE;
        MethodType methodType = MethodType.methodType(String.class, intClass, longClass);
        return methodType;
    }

    /**
     * Same linking pattern as siteZero but cached in cell 2; the static initializer calls it with
     * index 2.
     */
    private static String siteOne(int seed, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = handleZero();
                Object callSite = Linkage.site(
                        bootstrap, MethodHandles.lookup(),
                        "",
                        typeOne()
                );
                linkage = Linkage.keep(2, callSite, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String)target.invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 3; the event handler calls it with index 0 to obtain the property name.
     */
    private static String siteTwo(int seed, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = handleZero();
                Object callSite = Linkage.site(
                        bootstrap, MethodHandles.lookup(),
                        "",
                        typeOne()
                );
                linkage = Linkage.keep(3, callSite, null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String)target.invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static {
        // Bit reversal yields the working constants; for example Integer.reverse(-1073741824),
        // that is 0xC0000000, gives 3.
        seedLow = Long.reverse(3453679657986461074L);
        keyBits = Long.reverse(-7349874591868649472L);
        decryptedSize = Integer.reverse(-1073741824);
        encodedCount = Integer.reverse(-1073741824);
        seedMask = Integer.reverse(Integer.MIN_VALUE);
        seedHigh = Long.reverse(-5337346814640747118L);
        // Integer.reverse(0x40000000) is 2 and reverse(-1) is -1, so offsetMask & allBits is 2.
        offsetMask = Integer.reverse(1073741824);
        allBits = Integer.reverse(-1);
        keyMaterial = Long.reverse(-5337346814640747118L);
        zeroLength = (0 >>> 186 | 0 << ~186 + 1) & ~0;
        // Shift distances use only the low five bits: 2048 >>> 11 is 1 and 2048 << 21 overflows to
        // 0, so enabledFlag is 1, while fallbackFlag is 0.
        enabledFlag = (2048 >>> 107 | 2048 << ~107 + 1) & ~0;
        fallbackFlag = 0 >>> 146 | 0 << -146;
        // Both tables get length 3, covering indices 0 to 2 used by the three call sites.
        decryptedCache = new String[decryptedSize];
        encryptedStrings = new String[encodedCount];
        // Must run after the arrays are allocated and before siteZero, because linking and calling
        // the sites reads these tables.
        initEncryptedStrings();
        // Index 1 with seedHigh; this is the first call that links a call site.
        resolvedName = siteZero(seedMask, seedHigh);
        // True when AsyncPlayerPreLoginEvent declares the looked-up no-argument method
        hasProfileSupport = ReflectionHelper.findMethod(AsyncPlayerPreLoginEvent.class, siteOne(offsetMask & allBits, keyMaterial), new Class[zeroLength]) != null ? (enabledFlag & 1) != 0 : (fallbackFlag & 1) != 0;
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class Linkage {
        /**
         * Four slots: 0 for siteZero, 1 for handleZero, 2 for siteOne, 3 for siteTwo.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage linkage = new Linkage(value, error);
            // compareAndSet keeps the first stored result; a losing thread's new Linkage is
            // discarded and the winner is returned.
            cells.compareAndSet(cell, null, linkage);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every access, so linking is never retried.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result;
                label36: {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    if (made instanceof CallSite) {
                        Object callSite = (CallSite)made;
                        if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
                            throw new WrongMethodTypeException();
                        }

                        result = callSite;
                        break label36;
                    }

                    throw new ClassCastException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * For a bootstrap whose first parameter is Lookup and that takes at least two parameters,
         * runs it and casts the result through an identity handle of the Class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause directly; otherwise maps access, method and field failures
         * to the matching Error, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The original cause becomes the new error's cause, or the reflective exception
                // itself when it has none.
                Throwable cause = thrown.getCause() == null ? thrown : thrown.getCause();
                error.initCause(cause);
            }

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
