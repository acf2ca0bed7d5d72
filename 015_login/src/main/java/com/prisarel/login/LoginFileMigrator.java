/*
 * Works out seven folder names under the plugin's data folder at run time and uses them to
 * archive, delete, move and rename folders when an older data folder is found. Each name comes
 * from a siteName method. It lazily links a call site through a bootstrap method handle, keeps
 * that link in a shared cell array, and then calls the call site's target with an int key and a
 * long seed. The static initializer must run initConstants first, because every key and seed field
 * and the string-table sizes are read from that table. After that it sizes the string arrays and
 * fills the encrypted one. decryptString later decodes entries from that array with DES and caches
 * them.
 */
package com.prisarel.login;

import java.io.File;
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

public class LoginFileMigrator {

    // Moves the old folder layout into the current one and removes the leftovers.
    public static void migrate(nLogin nlogin) {
        // The first name depends on keyA and on seedC ^ seedE. If that folder is absent, or is a
        // plain file, nothing below runs.
        File oldDataFolder = new File(nlogin.getDataFolder(), siteName0(keyA, seedC ^ seedE));
        // The exists check and the isDirectory check are both needed: a regular file with this
        // name also makes the method return without touching anything.
        if (!oldDataFolder.exists() || !oldDataFolder.isDirectory()) {
            return;
        }

        // Archiving happens before anything is deleted or renamed, so it still sees the old
        // folders as they were.
        LoginSessionStore.archiveLoginData(nlogin, null, MessageService.get());

        // Every key and seed passed here is a static field set in the static initializer. These
        // names therefore can only be resolved after class initialization has finished.
        File obsoleteFolder = new File(nlogin.getDataFolder(), siteName1(keyB, seedA ^ seedI));
        File unusedFolder = new File(nlogin.getDataFolder(), siteName2(keyJ & keyF, seedJ));
        File staleFolder = new File(nlogin.getDataFolder(), siteName3(keyG & keyI, seedH));
        File movedFolder = new File(nlogin.getDataFolder(), siteName4(keyD, seedF));

        // Each of the three folders is removed independently, and only if it is present as a
        // directory. A missing folder is simply skipped.
        if (obsoleteFolder.exists() && obsoleteFolder.isDirectory()) {
            FileUtils3.deleteRecursively(obsoleteFolder);
        }
        if (unusedFolder.exists() && unusedFolder.isDirectory()) {
            FileUtils3.deleteRecursively(unusedFolder);
        }
        if (staleFolder.exists() && staleFolder.isDirectory()) {
            FileUtils3.deleteRecursively(staleFolder);
        }

        // The move deletes any existing target first so that the target always ends up holding
        // only what came from the moved folder.
        if (movedFolder.exists() && movedFolder.isDirectory()) {
            File targetFolder = new File(nlogin.getDataFolder(), siteName5(keyC & keyE, seedG));
            if (targetFolder.exists() && targetFolder.isDirectory()) {
                FileUtils3.deleteRecursively(targetFolder);
            }

            // mkdirs creates the target and any missing parents before renameTo is attempted. The
            // boolean results of both calls are not checked.
            targetFolder.mkdirs();
            movedFolder.renameTo(targetFolder);

            FileUtils3.deleteRecursively(movedFolder);
        }

        // The old folder is renamed to the seventh name and then passed to deleteRecursively. That
        // call finds nothing left under the old path if the rename took effect.
        oldDataFolder.renameTo(new File(nlogin.getDataFolder(), siteName6(keyH, seedD ^ seedB)));
        FileUtils3.deleteRecursively(oldDataFolder);
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes, and returns a call
     * site. The requested name is used only in the error message.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // The target method's name and descriptor string come from StringDecoder7. The
            // descriptor is parsed against this class's loader so that it can name classes this
            // class can see.
            MethodHandle mh = lookup.findStatic(
                    LoginFileMigrator.class,
                    StringDecoder7.B("", (byte) 60, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 60, 68), LoginFileMigrator.class.getClassLoader())
            );
            // asType adapts the found handle to the type the caller asked for. A MutableCallSite
            // lets the target be swapped later without relinking.
            return new MutableCallSite(mh.asType(methodType));
        } catch (Exception ex) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, so a bad descriptor shows which call site failed.
            throw new RuntimeException(StringDecoder7.A("", (byte) 60, 65) + methodName
                    + StringDecoder7.A("", (byte) 60, 65) + methodType.toString(), ex);
        }
    }

    /**
     * Decodes one entry of encryptedStrings on first use and returns the cached text on every
     * later call with the same index. The index must be within both arrays.
     */
    private static String decryptString(int stringIndex, long key1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed values before use. The same 0x736A7D334261B190L
        // mask also appears in initStringTable.
        long key2 = key1 ^ 0x61L ^ 0x736A7D334261B190L;
        // Only a null slot triggers work, so each index is decoded at most once per class load.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory kf;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 108, 68));
                kf = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 108, 70));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 108, 67));
            }

            // constants[19] is 69 ^ 77 = 8 and constants[20] is 0xB0 ^ 0x88 = 56. The key array
            // therefore has eight bytes, as DESKeySpec needs, and the first byte written is key2
            // >>> 56, the most significant byte.
            int n = constants[0];
            byte[] keyForDES = new byte[constants[19]];

            // The DES key is built from the bytes of the derived long.
            keyForDES[n] = (byte) (key2 >>> constants[20]);
            // The loop starts at constants[3] and fills the remaining slots. Slot n gets (key2 <<
            // 8n) >>> 56, which is byte n counted from the most significant end. For n = 1 the top
            // byte is shifted out and the next byte lands in the low eight bits.
            n = constants[3];

            while (n < constants[19]) {
                keyForDES[n] = (byte) ((key2 << n * constants[19]) >>> constants[20]);
                ++n;
            }

            // The operation mode comes from constants[21]. The IV is eight zero bytes, the same
            // size as the key.
            cipher.init(
                constants[21],
                kf.generateSecret(new DESKeySpec(keyForDES)),
                new IvParameterSpec(new byte[constants[19]])
            );

            // The stored text is Base64-decoded before the cipher sees it. The cipher output is
            // read as UTF-8.
            decryptedStrings[stringIndex] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])),
                StandardCharsets.UTF_8
            );
        }

        return decryptedStrings[stringIndex];
    }

    static {
        // This call must come first: every statement below reads the constants array, and it is
        // null until initConstants runs.
        initConstants();

        // String indexes and keys are rotated out of the constant table.
        keyA = (LoginFileMigrator.constants[0] >>> LoginFileMigrator.constants[1] | LoginFileMigrator.constants[0] << (LoginFileMigrator.constants[1] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        // seedC, seedA and seedD reverse the same literal, and seedE, seedI and seedB reverse the
        // same other literal. So seedC ^ seedE, seedA ^ seedI and seedD ^ seedB are equal.
        seedC = Long.reverse(7520936272905845619L);
        seedE = Long.reverse(-8791026472627208192L);
        // x >>> s | x << -s rotates x right by s, because Java uses only the low five bits of an
        // int shift. With constants[4] = 0x8000 and constants[5] = 0xD6 ^ 0x9A ^ 0xD ^ 0x6E = 47,
        // the shifts are 15 and 17. The result is 0x8000 >>> 15 = 1, while 0x8000 << 17 overflows
        // to 0, so keyB is 1.
        keyB = LoginFileMigrator.constants[4] >>> LoginFileMigrator.constants[5] | LoginFileMigrator.constants[4] << -LoginFileMigrator.constants[5];
        seedA = Long.reverse(7520936272905845619L);
        seedI = Long.reverse(-8791026472627208192L);
        // Integer.reverse of 0x40000000 moves bit 30 to bit 1, so keyJ is 2. migrate uses it only
        // as keyJ & keyF.
        keyJ = Integer.reverse(LoginFileMigrator.constants[6]);
        keyF = (LoginFileMigrator.constants[2] >>> LoginFileMigrator.constants[7] | LoginFileMigrator.constants[2] << (LoginFileMigrator.constants[7] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        seedJ = Long.reverse(-1270090199721362573L);
        // -0x40000000 is 0xC0000000. Reversing bits 31 and 30 gives bits 0 and 1, so keyG is 3.
        keyG = Integer.reverse(LoginFileMigrator.constants[8]);
        keyI = LoginFileMigrator.constants[2] >>> LoginFileMigrator.constants[9] | LoginFileMigrator.constants[2] << -LoginFileMigrator.constants[9];
        seedH = Long.reverse(-1270090199721362573L);
        keyD = (LoginFileMigrator.constants[10] >>> LoginFileMigrator.constants[11] | LoginFileMigrator.constants[10] << (LoginFileMigrator.constants[11] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        seedF = Long.reverse(-1270090199721362573L);
        // -0x60000000 is 0xA0000000. Reversing bits 31 and 29 gives bits 0 and 2, so keyC is 5.
        keyC = Integer.reverse(LoginFileMigrator.constants[12]);
        keyE = LoginFileMigrator.constants[2] >>> LoginFileMigrator.constants[13] | LoginFileMigrator.constants[2] << -LoginFileMigrator.constants[13];
        seedG = Long.reverse(-1270090199721362573L);
        keyH = LoginFileMigrator.constants[14] >>> LoginFileMigrator.constants[15] | LoginFileMigrator.constants[14] << (LoginFileMigrator.constants[15] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3];
        seedD = Long.reverse(7520936272905845619L);
        seedB = Long.reverse(-8791026472627208192L);

        // Both array sizes are derived from the constant table the same way as keyA, and they are
        // computed before the arrays that depend on them are created.
        decryptedStringCount = (LoginFileMigrator.constants[16] >>> LoginFileMigrator.constants[11] | LoginFileMigrator.constants[16] << (LoginFileMigrator.constants[11] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        encryptedStringCount = (LoginFileMigrator.constants[17] >>> LoginFileMigrator.constants[18] | LoginFileMigrator.constants[17] << (LoginFileMigrator.constants[18] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        decryptedStrings = new String[LoginFileMigrator.decryptedStringCount];
        encryptedStrings = new String[LoginFileMigrator.encryptedStringCount];

        // Runs last because it writes into encryptedStrings, which must already exist at its
        // derived size.
        initStringTable();
    }

    /**
     * Builds a DES cipher from a fixed seed, then walks n from constants[0] up to constants[3].
     * Each pass stores StringDecoder7 results into fixed slots of encryptedStrings.
     */
    static void initStringTable() {
        try {
            // keySeed is stored in a static field here as well as used locally. The key is this
            // seed XORed with the same mask that decryptString applies.
            keySeed = -3540701002705536490L;
            long key1 = keySeed ^ 0x736A7D334261B190L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 76, 69));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 76, 70));

            // Same key layout as in decryptString: eight bytes taken from the long, most
            // significant byte first.
            int n = constants[0];
            byte[] keyForDES = new byte[constants[19]];

            keyForDES[n] = (byte) (key1 >>> constants[20]);
            n = constants[3];

            while (n < constants[19]) {
                keyForDES[n] = (byte) ((key1 << n * constants[19]) >>> constants[20]);
                ++n;
            }

            cipher.init(
                constants[21],
                kf.generateSecret(new DESKeySpec(keyForDES)),
                new IvParameterSpec(new byte[constants[19]])
            );

            // The loop runs from constants[0] up to, but not including, constants[3]. Both come
            // from string lengths, so how many passes happen depends on StringDecoder7.
            n = constants[0];
            int n2 = constants[3];

            while (n < n2) {
                // Each case overwrites slots by position, so a later pass replaces what an earlier
                // pass wrote to the same slot. Values of n with no case, such as 3, change
                // nothing.
                switch (n) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[constants[3]] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[constants[21]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constants[22]] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[constants[23]] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[constants[24]] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[constants[25]] = StringDecoder7.C("", (byte) 76, 67);
                        // Guard check on the helper string lengths.
                        if (-StringDecoder7.E("", (byte) 76, 69).length() > StringDecoder7.C("", (byte) 76, 67).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[constants[3]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constants[21]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constants[22]] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[constants[23]] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[constants[24]] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[constants[25]] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 76, 70);
                        // Guard check on the helper string lengths.
                        if ((69 & (69 ^ -StringDecoder7.C("", (byte) 76, 67).length()))
                                != (44 & (StringDecoder7.F("", (byte) 76, 70).length() ^ 47
                                ^ -StringDecoder7.D("", (byte) 76, 68).length()))) {
                            return;
                        }
                        break;

                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                }

                // The length guard runs after every pass. It compares a length with the negative
                // of another length, so it can only return early when both lengths are zero.
                ++n;
                // Guard check on the helper string lengths.
                if (StringDecoder7.D("", (byte) 76, 68).length() <= -StringDecoder7.B("", (byte) 76, 66).length()) {
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the initializer unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument unchanged. The unchecked cast to T is erased at run time, so a checked
     * exception passes through without being declared. The RuntimeException return type lets
     * callers write throw rethrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fills all 26 slots. Some come from fixed arithmetic, for example constants[19] = 8 and
     * constants[20] = 56. Others depend on the lengths of StringDecoder7 results, such as
     * constants[3] and constants[21].
     */
    static void initConstants() {
        // A new array is created on each call, so calling this again replaces the table that the
        // key fields were computed from.
        constants = new int[26];
        constants[0] = (168 ^ 185) & (208 ^ 193 ^ -StringDecoder7.A("", (byte) 3, 65).length());
        constants[1] = (0x33 ^ 0x40) + 139 - 175 + 169;
        constants[2] = -StringDecoder7.F("", (byte) 3, 70).length();
        constants[3] = StringDecoder7.F("", (byte) 3, 70).length();
        constants[4] = 0x8000;
        constants[5] = 0xD6 ^ 0x9A ^ 0xD ^ 0x6E;
        constants[6] = 0x40000000;
        constants[7] = 0xA4 + 172 - 145 + 22;
        constants[8] = -0x40000000;
        constants[9] = 0x68 + 80 - 108 + 58;
        constants[10] = 0x1000000;
        constants[11] = 127 + 50 - 0 + 69;
        constants[12] = -0x60000000;
        constants[13] = 17 + 123 - 67 + 59 ^ 76 + 104 - 162 + 155;
        constants[14] = 0xC0000;
        constants[15] = 27 + 80 - -(21) + 17;
        constants[16] = 0x1C00000;
        constants[17] = 0x380;
        constants[18] = 0x7F ^ 0x77 ^ 0xF1 ^ 0x9E;
        constants[19] = 69 ^ 77;
        constants[20] = 0xB0 ^ 0x88;
        constants[21] = StringDecoder7.A("", (byte) 3, 65).length();
        constants[22] = StringDecoder7.F("", (byte) 3, 70).length();
        constants[23] = 185 ^ 142 ^ 42 ^ 25;
        constants[24] = 68 ^ 65;
        constants[25] = 168 ^ 174;
    }

    /**
     * Int keys are passed as the first argument to the siteName methods. Some are combined with &
     * before the call, for example keyJ & keyF.
     */
    static int keyA;
    static int keyB;
    /**
     * Long seeds are passed as the second argument to the siteName methods, often XORed in pairs.
     */
    static long seedC;
    static long seedD;
    static long seedE;
    static long seedA;
    static long seedI;
    static long seedJ;
    static int keyJ;
    static int keyF;
    static long seedB;
    static long seedH;
    static long seedF;
    static long seedG;
    static int keyI;
    static int keyG;
    static long keySeed;
    /**
     * A per-index cache for decryptString. A null slot means the entry has not been decoded yet.
     */
    static String[] decryptedStrings;
    static int decryptedStringCount;
    static int encryptedStringCount;
    static String[] encryptedStrings;
    static int keyH;
    /**
     * Read by the static initializer, by both key builders and by initStringTable, so it must be
     * set before any of them runs.
     */
    static int[] constants;
    static int keyD;
    static int keyC;
    static int keyE;

    /**
     * Holds the outcome of one lazy link: a value or a LinkageError, never replaced once stored.
     * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 hold the call sites for siteName0
     * to siteName6.
     */
    private static final class CallSiteLinkage {

        /**
         * Eight cells shared by all threads. Eight is the exact count used: one bootstrap handle
         * plus seven name call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new linkage only into an empty cell. Reading the cell back
         * means a thread that lost a race uses the winner's result, not its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on every call, so a failed link keeps failing the same
         * way instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are expected as (lookup, name, type). The result must be a CallSite whose target
         * type equals args[2] exactly, because callers use invokeExact on it.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. The identity handle for args[2] casts the bootstrap result to that class, so
         * a value of the wrong type throws.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError. A cause that is
         * already a LinkageError is returned as is; otherwise the default
         * IncompatibleClassChangeError is swapped for a more specific error.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(thrown.getMessage());
            }
            // The original cause is kept when there is one; otherwise the reflective exception
            // itself becomes the cause.
            replacement.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return replacement;
        }

        /**
         * Throws its argument unchanged, the same way as rethrow. This lets the siteName methods
         * pass on whatever the call-site target threw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * The (Lookup, String, MethodType) returning Object signature that bootstrapHandle looks up.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) returning String type of every name call site. site() checks each target
     * against it, so invokeExact can rely on it.
     */
    private static MethodType nameCallType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links cell 0 on first use and then invokes the cached target with the key and seed.
     * siteName1 to siteName6 repeat this pattern using cells 2 to 7.
     */
    private static String siteName0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The link arguments are this class's lookup, an empty name and the (int,
                // long)String type. site() compares the target's type with that last argument.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameCallType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so the next call throws the same error from
                // linked.get() without bootstrapping again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String call shape. The cast to String and the
            // int and long arguments supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteName1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteName2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteName3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteName4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteName5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteName6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up, and caches in cell 1, a static method of this class that has the bootstrap
     * signature. Every siteName method calls this before linking its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic can throw reflective exceptions. Those are converted by failure
                // before being cached.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginFileMigrator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed. In that case no siteName call can
        // link.
        return (MethodHandle) linked.get();
    }
}
