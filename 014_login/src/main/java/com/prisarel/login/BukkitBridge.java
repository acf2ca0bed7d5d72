/*
 * Gives a login plugin Bukkit helpers: listing online players, reading two booleans from a server
 * YAML configuration, reading a static boolean field, building name-based UUIDs, handing tasks to
 * a scheduler and kicking players. Reflection targets, config keys and error messages come from
 * the linkString methods. Each of those binds a MutableCallSite once, through bootstrap, to the
 * caching method a, and stores the result in a CallSiteLinkage cell. The static initializer
 * allocates the string caches and fills the encrypted strings before it resolves the reflective
 * members, because those lookups already need decrypted names. setScheduler must run before any
 * run method, and before kickPlayer is called off the primary thread, because they dereference the
 * static scheduler.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

@SuppressWarnings("unused") // reflection methods
public class BukkitBridge {

    /**
     * Each of these four reflective members is resolved once in the static initializer; a null
     * value means the lookup failed or, for getOnlinePlayersMethod, that the direct API call
     * worked.
     */
    private static final Method getServerMethod;
    private static final Method yamlGetterMethod;
    private static final Field flagField;
    private static final Method getOnlinePlayersMethod;

    // Lazily links the string decryption call site and invokes it.
    private static String linkString0(int index, long seed) {
        // Cell 0 holds the linked call site for this method; the lookup, the linking and the call
        // are repeated in each linkString method with its own cell.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // If two threads race here, keep lets only the first stored linkage win, and both
                // threads go on with that same one; a LinkageError is cached too, so a failed link
                // is never retried.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call's static shape to be exactly (int, long) returning
            // String, which is why the result is cast inline; any failure is rethrown unchanged
            // through pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 is taken by the bootstrap method handle, so this and each later linkString method use
     * cells 2 through 13, one each.
     */
    private static String linkString1(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString5(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString6(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString7(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString8(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString9(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString10(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString11(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString12(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * decryptedStrings caches the plain results by index, and encryptedStrings holds the Base64
     * inputs at the same indexes; both arrays are allocated in the static initializer before
     * initEncryptedStrings fills the second one.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;

    // Found by name from the bootstrap method, so the name must stay "a".
    private static String a(final int n, final long decryptId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the caller's id XORed with two constants, so callers must pass
        // the exact id for this slot; a wrong id gives a different key, and decryption fails or
        // returns other bytes.
        final long key = decryptId ^ 0x31L ^ 0x21846B10E19CE7EAL;
        // The cache is indexed by n alone: once a slot is filled, it is returned for any
        // decryptId, and no cipher work is repeated.
        if (BukkitBridge.decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception obj) {
                // Any failure to get the cipher or key factory becomes an unchecked
                // RuntimeException, so callers only see the declared crypto exceptions from the
                // init and doFinal steps.
                throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67));
            }
            // The long is split into eight bytes, most significant first: shifting left by 8*j
            // moves byte j to the top and >>> 56 brings it down, so 0x0102030405060708L gives 01,
            // 02, 03, 04, 05, 06, 07, 08.
            final byte[] key2 = new byte[8];
            key2[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                key2[j] = (byte) (key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the 8-byte IV matches the DES block size.
            instance.init(2, instance2.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the result is read as
            // UTF-8.
            BukkitBridge.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(BukkitBridge.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return BukkitBridge.decryptedStrings[n];
    }

    private static void initEncryptedStrings() {
        try {
            // This key is derived like the one in a, but without the extra 0x31 term.
            BukkitBridge.cipherKey = -5477661348844808039L;
            final long key = BukkitBridge.cipherKey ^ 0x21846B10E19CE7EAL;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] key2 = new byte[8];
            key2[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                key2[j] = (byte) (key << j * 8 >>> 56);
            }
            // The cipher set up here is not read again in this method; the slots below are filled
            // by StringDecoder7 calls alone.
            instance.init(2, instance2.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // With n fixed at 1, the loop runs once with i = 0.
            final int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        // Slot indexes must stay within encryptedCount, which sizes the array, or
                        // this assignment throws ArrayIndexOutOfBoundsException during class
                        // initialization.
                        BukkitBridge.encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        BukkitBridge.encryptedStrings[1] = StringDecoder7.F("", (byte) 82, 70);
                        BukkitBridge.encryptedStrings[2] = StringDecoder7.A("", (byte) 82, 65);
                        BukkitBridge.encryptedStrings[3] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[4] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[5] = StringDecoder7.A("", (byte) 82, 65);
                        BukkitBridge.encryptedStrings[6] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[7] = StringDecoder7.D("", (byte) 82, 68);
                        BukkitBridge.encryptedStrings[8] = StringDecoder7.E("", (byte) 82, 69);
                        BukkitBridge.encryptedStrings[9] = StringDecoder7.A("", (byte) 82, 65);
                        BukkitBridge.encryptedStrings[10] = StringDecoder7.F("", (byte) 82, 70);
                        BukkitBridge.encryptedStrings[11] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[12] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 1:
                        BukkitBridge.encryptedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                        BukkitBridge.encryptedStrings[1] = StringDecoder7.B("", (byte) 82, 66);
                        BukkitBridge.encryptedStrings[2] = StringDecoder7.F("", (byte) 82, 70);
                        BukkitBridge.encryptedStrings[3] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[4] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[5] = StringDecoder7.F("", (byte) 82, 70);
                        BukkitBridge.encryptedStrings[6] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[7] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[8] = StringDecoder7.E("", (byte) 82, 69);
                        BukkitBridge.encryptedStrings[9] = StringDecoder7.C("", (byte) 82, 67);
                        BukkitBridge.encryptedStrings[10] = StringDecoder7.E("", (byte) 82, 69);
                        BukkitBridge.encryptedStrings[11] = StringDecoder7.A("", (byte) 82, 65);
                        BukkitBridge.encryptedStrings[12] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    case 2:
                        BukkitBridge.encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 4:
                        BukkitBridge.encryptedStrings[0] = StringDecoder7.E("", (byte) 82, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow passes any failure out unchecked, so a crypto or decoding error stops class
            // initialization of BukkitBridge.
            throw rethrow(undeclared);
        }
    }

    /**
     * Set only through setScheduler; it stays null until then.
     */
    private static LoginBootstrap scheduler;

    /**
     * These int constants are computed once at class load and serve as array indexes, sizes,
     * argument counts and boolean flags in the methods below, so changing one changes which cached
     * string or flag a call uses.
     */
    private static int fallbackOnlineFlag = (0 >>> 136 | 0 << -136);
    private static int legacyTrueFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int v1ErrorCode = Integer.reverse(-1610612736);
    private static int zeroArgCount = (0 >>> 126 | 0 << -126);
    private static int zeroCountB = Integer.reverse(0);
    private static int zeroCountC = Integer.reverse(0);
    private static int zeroCountD = Integer.reverse(0);
    private static int decryptedCount = Integer.reverse(-1342177280);
    private static int encryptedCount = Integer.reverse(-1342177280);
    private static int maskF = (805306368 >>> 60 | 805306368 << ~60 + 1);
    private static int maskH = (128 >>> 100 | 128 << ~100 + 1) & ~0;
    private static int maskI = Integer.reverse(-536870912);
    private static int maskJ = (2097152 >>> 20 | 2097152 << ~20 + 1) & ~0;
    private static int minusOneMask = Integer.reverse(-1);
    private static int emptyArgsLength = Integer.reverse(0);

    /**
     * These values are passed as the index and seed arguments of the linkString calls; some calls
     * XOR two seeds, and those pairs must keep matching the ids that a expects for each slot.
     */
    private static int fieldClassIdx = Integer.reverse(1342177280);
    private static int fieldIdx = Integer.reverse(805306368);
    private static long seedP = Long.reverse(-7414072368373506099L);
    private static long seedO = Long.reverse(-7414072368373506099L);
    private static long seedN = Long.reverse(-8358680908399640576L);
    private static long seedM = Long.reverse(-8358680908399640576L);
    private static long seedL = Long.reverse(1521069292329557965L);
    private static long seedK = Long.reverse(-7414072368373506099L);
    private static long seedJ = Long.reverse(1521069292329557965L);
    private static long seedI = Long.reverse(1521069292329557965L);
    private static long seedH = Long.reverse(1521069292329557965L);
    private static long seedG = Long.reverse(-8358680908399640576L);
    private static long seedF = Long.reverse(1521069292329557965L);
    private static long seedE = Long.reverse(-8358680908399640576L);
    private static long seedD = Long.reverse(1521069292329557965L);
    private static int seedC = Integer.reverse(536870912);
    private static long seedB = Long.reverse(1521069292329557965L);
    private static long seedS = Long.reverse(-7414072368373506099L);
    private static long seedR = Long.reverse(1521069292329557965L);
    private static long seedQ = Long.reverse(1521069292329557965L);
    private static int maskC = -1 >>> 199 | -1 << -199;
    private static int maskD = (18432 >>> 75 | 18432 << -75) & ~0;
    private static int maskE = Integer.reverse(-805306368);
    private static int maskG = -1 >>> 118 | -1 << ~118 + 1;
    private static int sizeMask = Integer.reverse(1610612736);

    /**
     * Read as legacyFalseFlag != 0 when the server config lookup fails with an
     * UnsupportedOperationException.
     */
    private static int legacyFalseFlag = (0 >>> 220 | 0 << ~220 + 1) & ~0;
    private static int offlinePrefixSeed = 16 >>> 164 | 16 << ~164 + 1;

    /**
     * falseFlagPart and falseMaskB are tested through their low bit alone, as the two results of
     * isOnlineModeEnabled.
     */
    private static int falseFlagPart = Integer.reverse(0);

    private static int falseMaskB = (2 >>> 225 | 2 << -225) & ~0;

    private static int zeroLen = 0 >>> 0 | 0 << ~0 + 1;
    private static int zeroA = Integer.reverse(0);
    private static int zeroLengthArg = Integer.reverse(0);

    /**
     * Each flag becomes the boolean passed first to schedule or scheduleConsumer, comparing it
     * with != 0.
     */
    private static int syncConsumerFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int syncRunnableFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int asyncRunnableFlag = Integer.reverse(0);
    private static int asyncConsumerFlag = Integer.reverse(0);

    static {
        // Both caches must exist before initEncryptedStrings writes to them and before any
        // linkString call reads through a.
        BukkitBridge.decryptedStrings = new String[BukkitBridge.decryptedCount];
        BukkitBridge.encryptedStrings = new String[BukkitBridge.encryptedCount];
        initEncryptedStrings();
        Method method;
        try {
            // This call is made only to probe whether the direct API works; any Throwable,
            // including a linkage error or a null server, selects the reflective path below.
            Bukkit.getServer().getOnlinePlayers();
            method = null;
        } catch (Throwable e) {
            try {
                // The no-argument getter is found by its decrypted name; if that also fails, the
                // UnsupportedOperationException makes class initialization fail.
                method = Server.class.getMethod(linkString0(sizeMask, seedB), new Class[zeroArgCount]);

            } catch (Throwable t) {
                throw new UnsupportedOperationException(linkString1(maskI & maskC, seedD), t);
            }
        }
        // A null value here means the direct call worked, and getOnlinePlayers2 relies on that to
        // choose its path.
        getOnlinePlayersMethod = method;

        Method localServerMethod = null;
        Method localYamlGetterMethod = null;

        // One try covers all three lookups, so a failed class lookup leaves both methods null,
        // while a failure on the second getMethod leaves only the yaml getter null.
        try {
            Class<?> bukkitConfigClass = Class.forName(linkString2(maskH, seedF));
            localServerMethod = Server.class.getMethod(linkString3(maskD & minusOneMask, seedH), new Class[zeroCountD]);
            localYamlGetterMethod = bukkitConfigClass.getMethod(linkString4(fieldClassIdx, seedI), new Class[zeroLengthArg]);
        } catch (ReflectiveOperationException ignored) {
        }

        getServerMethod = localServerMethod;
        yamlGetterMethod = localYamlGetterMethod;
        Field field;
        try {
            // Java evaluates the receiver first, so linkString6 supplies the class name before
            // linkString5 supplies the public field name; any reflective failure leaves the field
            // null.
            field = Class.forName(linkString6(maskE & maskG, seedJ)).getField(linkString5(fieldIdx, seedK ^ seedE));
        } catch (ReflectiveOperationException e) {
            field = null;
        }
        flagField = field;
    }

    public static Collection<? extends Player> getOnlinePlayers2() {
        if (BukkitBridge.getOnlinePlayersMethod == null) {
            return Bukkit.getServer().getOnlinePlayers();
        }
        try {
            // The reflective getter must return a Player array; a different type throws
            // ClassCastException, which this catch does not handle.
            Player[] playersArray = (Player[]) BukkitBridge.getOnlinePlayersMethod.invoke(Bukkit.getServer(), new Object[zeroA]);
            // The array is wrapped so that callers get a Collection on both paths.
            return WrappedSet.of(playersArray);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(linkString11(zeroCountC, seedR), ex);
        }
    }

    public static void setScheduler(LoginBootstrap pluginSettings) {
        BukkitBridge.scheduler = pluginSettings;
    }

    /**
     * Returns the fallback flag unless both reflective methods were found; otherwise it gets an
     * object from the server, reads its YamlConfiguration and tests two boolean keys.
     */
    public static boolean isOnlineModeEnabled() {
        if (BukkitBridge.getServerMethod == null || BukkitBridge.yamlGetterMethod == null) {
            return fallbackOnlineFlag != 0;
        }
        try {
            final Object server = BukkitBridge.getServerMethod.invoke(Bukkit.getServer(), new Object[emptyArgsLength]);
            final YamlConfiguration yamlConfiguration = (YamlConfiguration) BukkitBridge.yamlGetterMethod.invoke(server, new Object[zeroCountB]);
            // Only when both keys are false does the method return the low bit of falseFlagPart;
            // if either key is true, it returns the low bit of falseMaskB.
            if (!yamlConfiguration.getBoolean(linkString7(maskF, seedO ^ seedG))
                    && !yamlConfiguration.getBoolean(linkString8(seedC, seedL))) {
                return (falseFlagPart & 1) != 0;
            }
            return (falseMaskB & 1) != 0;
        } catch (ReflectiveOperationException e) {
            // For an InvocationTargetException, getCause is the exception the invoked method
            // threw, so an UnsupportedOperationException raised inside the getter yields
            // legacyFalseFlag instead of an error.
            if (e.getCause() instanceof UnsupportedOperationException) {
                return legacyFalseFlag != 0;
            }
            throw new RuntimeException(linkString9(v1ErrorCode, seedP ^ seedM), e);
        }
    }

    public static boolean isLegacyFlagEnabled() {
        try {
            // && binds tighter than ?:, so the first result is chosen only when the field exists
            // and reads true; a null field gives the zeroLen result without any read, and
            // getBoolean(null) expects a static field.
            return flagField != null && flagField.getBoolean(null) ? (legacyTrueFlag & 1) != 0 : (zeroLen & 1) != 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(linkString10(maskJ, seedQ), e);
        }
    }

    public static UUID offlineUuid(final String str) {
        // nameUUIDFromBytes builds a version 3 (MD5) UUID from a fixed decrypted prefix plus the
        // name as UTF-8, so the same name always maps to the same UUID, and names differing only
        // in case give different UUIDs.
        return UUID.nameUUIDFromBytes((linkString12(offlinePrefixSeed, seedS ^ seedN) + str).getBytes(StandardCharsets.UTF_8));
    }

    public static void runSync(Runnable runnable) {
        // The flag decides the boolean passed to schedule; a NullPointerException follows if
        // setScheduler has not run.
        scheduler.getPluginSettings().schedule(syncRunnableFlag != 0, runnable);
    }

    public static void runAsync(Runnable runnable) {
        scheduler.getPluginSettings().schedule(asyncRunnableFlag != 0, runnable);
    }

    public static void runSyncConsumer(Consumer<PluginSession> pluginSessionConsumer) {
        // Works like runSync, but hands a consumer of PluginSession to scheduleConsumer.
        scheduler.getPluginSettings().scheduleConsumer(syncConsumerFlag != 0, pluginSessionConsumer);
    }

    public static void runAsyncConsumer(Consumer<PluginSession> pluginSessionConsumer) {
        scheduler.getPluginSettings().scheduleConsumer(asyncConsumerFlag != 0, pluginSessionConsumer);
    }

    @SuppressWarnings("deprecation")
    public static CompletableFuture<Void> kickPlayer(Player player, String reason) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // An offline player needs no kick, so the future is completed at once.
        if (player.isOnline()) {
            // On the primary thread the kick runs in place and the future completes before it is
            // returned; elsewhere it completes only once the scheduled task has run.
            if (Bukkit.getServer().isPrimaryThread()) {
                player.kickPlayer(reason);
                future.complete(null);
            } else {
                // The task goes through runAsync, so its boolean comes from asyncRunnableFlag, and
                // it needs the scheduler to be set.
                runAsync(() -> {
                    player.kickPlayer(reason);
                    future.complete(null);
                });
            }
        } else {
            future.complete(null);
        }
        return future;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so any throwable, checked or not, leaves without a
        // throws clause; the RuntimeException return type lets callers write throw rethrow(x) so
        // the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Matches the bootstrap method's parameters (Lookup, String, MethodType) with an Object
     * result, so bootstrapHandle can find it with findStatic.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] classArr = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, classArr);
    }

    /**
     * The (int, long) to String type that each linkString call site must have; site checks the
     * linked target against it.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] classArr = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, classArr);
    }

    // Caches one linked value or linkage error per call site cell.
    private static final class CallSiteLinkage {
        /**
         * Fourteen cells: cell 0 and cells 2 to 13 serve the thirteen linkString methods, and cell
         * 1 holds the bootstrap method handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cellNumber, Object value, LinkageError error) {
            // compareAndSet only writes into an empty cell, and the read that follows returns
            // whichever linkage won, so all callers share one value or one error per cell.
            cells.compareAndSet(cellNumber, null, new CallSiteLinkage(value, error));
            return cells.get(cellNumber);
        }

        /**
         * A cached error is thrown again on each call, so a cell that failed to link keeps failing
         * the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type); arguments[2] is the expected MethodType, and the
         * returned site's target must match it exactly.
         */
        static Object site(
                MethodHandle bootstrap,
                Object... arguments) {
            try {
                Object siteObject = bootstrap.invokeWithArguments(arguments);
                if (!(siteObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) siteObject).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return siteObject;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(
                MethodHandle bootstrap,
                Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters; the identity
                // handle typed by the Class in arguments[2] converts the bootstrap's result to
                // that type or fails.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * as is, NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, IllegalAccessException becomes IllegalAccessError, and any other
         * becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Every linkString method shares the handle in cell 1, so it is looked up once and reused.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(BukkitBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // A reflective failure is turned into a LinkageError and cached, so each later
                // linkString call rethrows that same error.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static Object bootstrap(
            MethodHandles.Lookup caller,
            String name,
            MethodType type) {
        try {
            // Finds the static string method by a name built from bytes and a descriptor from
            // StringDecoder7, then asType adapts it to the requested call-site type, so the check
            // in site passes.
            return new MutableCallSite(caller.findStatic(BukkitBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 13, 70), BukkitBridge.class
                            .getClassLoader())).asType(type));
        } catch (Exception failure) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message names the
            // requested name and type; site treats it as a non-Error and wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("", (byte) 13, 66) + name + StringDecoder7.C("", (byte) 13, 67)
                    + type.toString(), failure);
        }
    }
}
