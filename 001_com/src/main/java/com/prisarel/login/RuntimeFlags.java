/*
 * On an allowed asynchronous pre-login, looks up a cached proxy connection for the player and
 * copies its UUID and a signed profile property onto the player profile. The strings it needs are
 * stored Base64-encoded and decrypted lazily by a static method. That method is reached through
 * call sites that are linked on first use and cached per slot in Linkage. profileApiAvailable
 * records whether the event class has a no-argument method whose name is one decrypted entry.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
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

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@AllArgsConstructor
public class RuntimeFlags implements CommandListener {

    private final nLoginBukkit plugin;

    /**
     * The pairs propertySeedB/D, nameSeedH/I and profileSeedK/L reverse the same two values. Each
     * XOR therefore yields the same seed, and only the index chooses the table entry.
     */
    private static long propertySeedB = Long.reverse(7591210082981667728L);
    private static long propertySeedD = Long.reverse(6917529027641081856L);
    /**
     * Shift counts are masked to five bits. 107 becomes a right shift of 11, turning 6144 into 3,
     * while the left shift moves 21 places and overflows to 0. So falseFlagSeed is 3 and
     * decryptedStrings has three slots.
     */
    private static int falseFlagSeed = 6144 >>> 107 | 6144 << ~107 + 1;
    /**
     * Same pattern: 384 >>> 7 is 3 and the left part overflows, so encryptedStrings also has three
     * slots.
     */
    private static int profileSeedF = (384 >>> 167 | 384 << ~167 + 1) & ~0;
    /**
     * 128 >>> 7 is 1 and 128 << 25 overflows to 0, so lookupName reads entry 1.
     */
    private static int nameSeedG = 128 >>> 103 | 128 << -103;
    private static long nameSeedH = Long.reverse(7591210082981667728L);
    private static long nameSeedI = Long.reverse(6917529027641081856L);
    /**
     * Integer.MIN_VALUE >>> 30 is 2 and the left shift by 2 drops the only set bit, so siteMethod
     * reads entry 2.
     */
    private static int methodIndex = Integer.MIN_VALUE >>> 222 | Integer.MIN_VALUE << ~222 + 1;
    private static long profileSeedK = Long.reverse(7591210082981667728L);
    private static long profileSeedL = Long.reverse(6917529027641081856L);
    /**
     * Zero gives an empty parameter array, so the lookup targets a method with no arguments.
     */
    private static int classArgCount = Integer.reverse(0);
    /**
     * 512 >>> 9 is 1 and the left part is 0, so trueFlag & 1 is 1. falseFlag is 0.
     */
    private static int trueFlag = 512 >>> 201 | 512 << ~201 + 1;
    private static int falseFlag = (0 >>> 251 | 0 << ~251 + 1) & ~0;
    /**
     * propertyIndex is 0, so the property name comes from entry 0.
     */
    private static int propertyIndex = 0 >>> 125 | 0 << -125;

    private static String[] decryptedStrings = new String[falseFlagSeed];
    private static String[] encryptedStrings =
            new String[profileSeedF];

    // Fills the encrypted string table.
    static {
        // Runs after both arrays above are created; that textual order is what keeps the stores
        // below from hitting null.
        try {
            long cipherKey = 704319513233365654L;
            long keySeed = cipherKey ^ 0xe2171c5262e1bfacL;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] x = new byte[8];
            // Packs keySeed into eight key bytes, most significant first. Shifting left by i*8 and
            // then right by 56 isolates byte i counted from the top.
            x[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                x[i] = (byte) (keySeed << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(x)), new IvParameterSpec(new byte[8]));
            // steps is 1, so the loop runs once with step 0, and case 0 fills all three encrypted
            // entries.
            for (int step = 0, steps = 1; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
                        break;
                }
            }

        } catch (Throwable thrown) {
            // rethrow lets any checked exception escape the initializer undeclared. A non-Error
            // throwable then surfaces as ExceptionInInitializerError and leaves the class
            // unusable.
            throw rethrow(thrown);
        }
    }

    /**
     * Declared after the static block, so the encrypted table is already filled when siteName
     * decrypts entry 1.
     */
    private static final String lookupName = siteName(nameSeedG, nameSeedH ^ nameSeedI);
    /**
     * A missing method makes findMethodOrNull return null, which selects the falseFlag branch, so
     * the result is false instead of a failed initialization.
     */
    public static final boolean profileApiAvailable = ReflectionHelper.findMethodOrNull(AsyncPlayerPreLoginEvent.class, siteMethod(methodIndex, profileSeedK ^ profileSeedL), new Class[classArgCount]) != null
            ? (trueFlag & 1) != 0
            : (falseFlag & 1) != 0;

    // Resolved by name through the call-site bootstrap; decrypts and caches an entry of the string table.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed XOR 6 XOR the shared constant, then is packed into
        // bytes the same way as in the static block.
        long keySeed = seed ^ 6L ^ 0xe2171c5262e1bfacL;
        // A filled slot is returned as is, so later calls with the same index skip the cipher.
        String result = decryptedStrings[index];
        if (result == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Cipher setup failures become an unchecked RuntimeException. Key and decryption
                // failures propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("", (byte) 50, 65));
            }
            byte[] x = new byte[8];
            x[0] = (byte) (keySeed>>>56);
            for (int i = 1; i < 8; ++i) {
                x[i] = (byte) (keySeed<<(i*8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(x)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it with an all-zero IV, and caches the UTF-8 text
            // before returning it. Indexes outside 0 to 2 throw ArrayIndexOutOfBoundsException.
            result = decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return result;
    }

    /**
     * HIGHEST runs after the lower priorities, so a denial made by an earlier handler is already
     * visible to the check below.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // Denied or kicked logins are left untouched.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) return;
        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        try {
            // Server APIs without getRawAddress throw NoSuchMethodError here, so null is passed on
            // instead.
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            rawAddress = null;
        }
        // No cached connection for this name and these addresses means there is nothing to apply.
        ProxyConnection connection = ProxyConnection.findCached(event.getName(), address, rawAddress);
        if (connection == null) return;

        UUID uniqueId = connection.uniqueId;
        ConnectionListener listener = connection.listener;
        // Either value may be absent. The profile is fetched only when at least one is present,
        // and each value is applied on its own.
        if (uniqueId != null || listener != null) {
            PlayerProfile playerProfile = event.getPlayerProfile();
            if (uniqueId != null) playerProfile.setId(uniqueId);
            if (listener != null) {
                // The property name is decrypted entry 0; the value and signature are copied from
                // the listener.
                ProfileProperty property = new ProfileProperty(siteProperty(propertyIndex, propertySeedB ^ propertySeedD), listener.value, listener.signature);
                playerProfile.setProperty(property);
            }
        }
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class, using a name built from bytes and a descriptor
        // decoded at run time, then adapts it with asType to the requested type. Any failure
        // becomes a RuntimeException that names the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(RuntimeFlags.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 97, 69),
                            RuntimeFlags.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + name
                    + StringDecoder7.D("", (byte) 97, 68) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable is thrown without
     * a throws clause. The return type only lets callers write throw rethrow(...), which tells the
     * compiler the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteName(int index, long seed) {
        // Cell 0 holds this path's call site, linked on first use through the shared bootstrap
        // handle with siteType. A LinkageError is cached too, so every later call rethrows it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which siteType supplies, so the
            // cast and the argument types must stay in step with it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // pass rethrows decryption's checked exceptions unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle typed by bootstrapType, and all three site
        // methods share it.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RuntimeFlags.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so callers see
                // them the same way as direct linking errors.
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteMethod(int index, long seed) {
        // Same linking as siteName, but in cell 2, so this lookup has a call site of its own.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteProperty(int index, long seed) {
        // Cell 3 serves onPreLogin's property name.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches linked call sites, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Slots: 0 siteName, 1 bootstrap handle, 2 siteMethod, 3 siteProperty.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, and the slot is read back. Threads racing on
            // one cell all use whichever Linkage was stored first, and a stored error is never
            // replaced.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the cached linking error on every use.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with lookup, name and type. The result must be a CallSite
                // whose target type equals arguments[2]; otherwise ClassCastException or
                // WrongMethodTypeException is raised.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged. Any other throwable, including those two
                // exceptions, is wrapped in BootstrapMethodError.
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
            // A LinkageError cause is returned as is. Otherwise the exception type chooses the
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for anything else.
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
            // The new error's cause is the original exception's cause if it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-throw technique as rethrow, so linking and invocation failures reach
         * callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
