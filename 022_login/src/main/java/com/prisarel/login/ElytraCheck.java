/*
 * Guards the Bukkit Player gliding calls behind a flag that the static initializer sets once,
 * according to whether a reflective lookup on Player finds a method. The initializer sizes the
 * string tables, fills the encrypted table through initStrings, and only then resolves the method
 * name through callSite. callSite links a MutableCallSite through bootstrapCallSite, which targets
 * the caching decrypt method a, and stores the site and its bootstrap handle in CallSiteLinker
 * cells. isPlayerGliding and setPlayerGliding read playerApiPresent and touch the Player only when
 * it is true.
 */
package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ElytraCheck {
    /**
     * Fixed during class initialization: the low bit of glideFlag applies when
     * MethodLookup.findMethod returns non-null, otherwise the low bit of fallbackFlag.
     */
    public static final boolean playerApiPresent;
    private static int zeroArgCount;
    private static String[] encryptedStrings;
    private static int glidingFlagValue = (8 >>> 67 | 8 << ~67 + 1) & ~0;
    private static long cipherKey;
    private static int glideFlag;
    private static int encryptedCount;
    private static int defaultGlideFlag;
    /**
     * Lazily filled cache of decrypted text, indexed like encryptedStrings, so each entry is
     * decrypted at most once.
     */
    private static String[] decryptedStrings;
    private static int stringCount;
    private static int siteMask;
    private static long siteSeed;
    private static int siteSelector;
    private static int fallbackFlag;

    static {
        defaultGlideFlag = (0 >>> 43 | 0 << ~43 + 1) & ~0;
        stringCount = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        siteSelector = 0 >>> 50 | 0 << ~50 + 1;
        siteMask = -1 >>> 229 | -1 << ~229 + 1;
        siteSeed = Long.reverse(-1319464662958569437L);
        zeroArgCount = Integer.reverse(0);
        glideFlag = Integer.reverse(Integer.MIN_VALUE);
        fallbackFlag = (0 >>> 14 | 0 << -14) & ~0;
        // Both arrays must exist before initStrings writes to encryptedStrings and before callSite
        // reaches a, which reads both.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        playerApiPresent = MethodLookup.findMethod(Player.class, callSite(siteSelector & siteMask, siteSeed), new Class<?>[zeroArgCount]) != null
                ? (glideFlag & 1) != 0
                : (fallbackFlag & 1) != 0;
    }

    /**
     * Any failure here escapes through sneakyThrow; because this runs inside the static
     * initializer, the class then fails to initialize.
     */
    private static void initStrings() {
        try {
            cipherKey = -4318611758705406567L;
            long KEY = cipherKey ^ 0xE9A2DE24AEC427EDL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (KEY >>> 56);
            // Unpacks KEY big-endian, so keyData[i] is byte i counting from the most significant;
            // for example, 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (KEY << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int TOTAL_STRINGS = 1;
            // Each pass stores a decoded entry in encryptedStrings slot 0, which a later
            // Base64-decodes and decrypts.
            for (int i = 0; i < TOTAL_STRINGS; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Adapts the found static handle to the requested type with asType, so the call site's target
     * type matches what CallSiteLinker.site checks. Lookup or conversion failures become a
     * RuntimeException whose message includes the name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ElytraCheck.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 118, 67), ElytraCheck.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66) + name + StringDecoder7.A("", (byte) 118, 65) + type.toString(), e);
        }
    }

    public static boolean isPlayerGliding(Player player) {
        // Because && short-circuits, player.isGliding() runs only when playerApiPresent is true;
        // the outcome then selects the low bit of glidingFlagValue or of defaultGlideFlag.
        return playerApiPresent && player.isGliding() ? (glidingFlagValue & 1) != 0 : (defaultGlideFlag & 1) != 0;
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is xorKey mixed with two fixed constants, so callers must pass the matching
        // xorKey for an index; a different key yields a decryption failure or garbled text.
        long KEY = xorKey;
        KEY ^= 0x2EL;
        KEY ^= 0xE9A2DE24AEC427EDL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 36, 65));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (KEY >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (KEY << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Does nothing when playerApiPresent is false, so callers need no check of their own.
     */
    public static void setPlayerGliding(Player player, boolean flag) {
        if (playerApiPresent) {
            player.setGliding(flag);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Lazily links the string call site once and caches it (or the linkage error).
    private static String callSite(int sel, long seed) {
        // Cell 0 holds the linked call site or its linkage error; once stored, a failure is
        // rethrown on every later call instead of relinking.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long) returning String, which
            // site ensures by comparing against decryptType.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(sel, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle; reflective failures are first converted into the
        // matching LinkageError by failure.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ElytraCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrapCallSite's parameters so findStatic can resolve it.
        Class<?>[] ptypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        // Matches the (int, long) to String signature of a.
        Class<?>[] ptypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Caches one outcome per cell, either a value or the LinkageError raised while producing it.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result; a thread losing a race gets the
            // winner's record from cells.get, so every caller sees one outcome.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and type, in that order; args[2] is the type the linked target
         * must equal. Errors pass through unchanged and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, as a bootstrap method
                // takes.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in args[2] converts the bootstrap result to that type, so
                // a mismatched result fails and is reported as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is; otherwise later checks
            // replace the IncompatibleClassChangeError default with the error matching the
            // exception's kind.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when present, else the reflective exception itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by callSite to let invokeExact failures
         * escape unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
