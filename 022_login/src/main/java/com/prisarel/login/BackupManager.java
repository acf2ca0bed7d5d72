/*
 * Creates a zip backup of the files under a data folder and reports the outcome to an optional
 * sender. createBackup builds the archive name, makes sure a backup directory exists, collects the
 * files recursively, zips them, and keeps the static running flag that isRunning exposes. Every
 * piece of text it uses comes from a decodeSite method. Each one lazily links a CallSite through
 * bootstrapHandle and CallSiteLinkage, caches it in a 16-slot array, and calls a, which decrypts
 * an entry of strings and caches the result. The static block must finish first, because it sizes
 * both string arrays and fills strings through initStrings.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BackupManager {

    /**
     * The int and long fields from here on are set once in the static block and are then read as
     * arguments to the decodeSite calls, as 0/1 switches, or as the two float values passed to
     * playSound.
     */
    private static long flagAh;
    private static long enabledMask;
    private static String[] strings;
    private static int limitN;
    private static int encodedCount;
    private static boolean running;
    private static long cipherKey;
    private static long keyAk;
    /**
     * Reversing the bits of 0 gives 0, so flags != 0 is false wherever createBackup reads it.
     */
    private static int flags = Integer.reverse(0);
    private static int maskQ;
    private static int skipFlag;
    private static int maskH;
    private static long keyW;
    private static float progressWeight;
    private static long keyP;
    private static long keyD;
    private static int maskX;
    private static int maskR;
    private static int maskZ;
    private static int offsetAu;
    private static long keyO;
    private static long keyY;
    private static long keyE;
    private static int maskU;
    private static long keyG;
    private static int maskF;
    private static long keyS;
    private static int elseFlag;
    private static int stringCount;
    private static long keyAn;
    private static int maskI;
    private static int includeFlag;
    private static long keyAy;
    private static long keyAt;
    private static int successFlag;
    private static String[] decryptedStrings;
    private static int maskAa;
    private static int maskAf;
    private static long keyAq;
    private static int maskAi;
    private static int finallyFlag;
    private static int successFlagAl;
    private static int maskAp;
    private static int maskAs;
    private static float progressValue;
    private static long keyM;
    private static int maskAg;
    private static long keyAx;
    private static int maskAw;
    /**
     * Both shifts of 0 yield 0, so the first decode site receives index 0.
     */
    private static int zero = 0 >>> 107 | 0 << -107;
    private static long keyL;
    private static long keyAo;
    private static int maskAm;
    private static long keyAr;
    private static int disabledMask;
    private static long keyAj;
    private static long keyV;
    private static long keyAb;

    static {
        // Runs after the field initializers above, in textual order, so flags and zero are already
        // set by the time anything here reads them.
        keyD = Long.reverse(-7685105093694049503L);
        keyE = Long.reverse(5908722711110090752L);
        maskF = 8192 >>> 13 | 8192 << -13;
        keyG = Long.reverse(-4082225391797652703L);
        maskH = (Integer.MIN_VALUE >>> 126 | Integer.MIN_VALUE << -126) & ~0;
        maskI = Integer.reverse(-1);
        enabledMask = Long.reverse(-4082225391797652703L);
        disabledMask = 100663296 >>> 57 | 100663296 << -57;
        keyL = Long.reverse(-7685105093694049503L);
        keyM = Long.reverse(5908722711110090752L);
        limitN = Integer.reverse(536870912);
        keyO = Long.reverse(-7685105093694049503L);
        keyP = Long.reverse(5908722711110090752L);
        maskQ = Integer.reverse(-1610612736);
        maskR = (-1 >>> 212 | -1 << ~212 + 1) & ~0;
        keyS = Long.reverse(-4082225391797652703L);
        // 2097152 is 2^21, so the unsigned right shift by 21 gives 1. The left shift by -21 is a
        // shift by 11, which moves bit 21 to bit 32, and that bit falls off an int, giving 0. The
        // result is 1, which makes running true while a backup is in progress.
        successFlag = (2097152 >>> 21 | 2097152 << ~21 + 1) & ~0;
        maskU = (50331648 >>> 23 | 50331648 << ~23 + 1) & ~0;
        keyV = Long.reverse(-7685105093694049503L);
        keyW = Long.reverse(5908722711110090752L);
        maskX = Integer.reverse(-536870912);
        keyY = Long.reverse(-4082225391797652703L);
        maskZ = (64 >>> 163 | 64 << ~163 + 1) & ~0;
        maskAa = -1 >>> 20 | -1 << -20;
        keyAb = Long.reverse(-4082225391797652703L);
        // The reverse of 0 is 0, so the empty-file-list exit of createBackup clears running.
        elseFlag = Integer.reverse(0);
        progressWeight = Float.intBitsToFloat(2144256 >>> 87 | 2144256 << -87);
        progressValue = Float.intBitsToFloat(Integer.reverse(514));
        maskAf = (1073741826 >>> 158 | 1073741826 << -158) & ~0;
        maskAg = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
        flagAh = Long.reverse(-4082225391797652703L);
        maskAi = (335544320 >>> 121 | 335544320 << ~121 + 1) & ~0;
        keyAj = Long.reverse(-7685105093694049503L);
        keyAk = Long.reverse(5908722711110090752L);
        // 0 shifted either way stays 0, so a successful createBackup ends with running false.
        successFlagAl = (0 >>> 123 | 0 << ~123 + 1) & ~0;
        maskAm = Integer.reverse(-805306368);
        keyAn = Long.reverse(-7685105093694049503L);
        keyAo = Long.reverse(5908722711110090752L);
        maskAp = (-2147483647 >>> 221 | -2147483647 << ~221 + 1) & ~0;
        keyAq = Long.reverse(-7685105093694049503L);
        keyAr = Long.reverse(5908722711110090752L);
        maskAs = (1744830464 >>> 187 | 1744830464 << -187) & ~0;
        keyAt = Long.reverse(-4082225391797652703L);
        // The value is 0, so the handled-exception exit of createBackup also clears running.
        offsetAu = Integer.reverse(0);
        // The value is 0, so the exit for errors that escape the inner handler clears running
        // before rethrowing.
        finallyFlag = Integer.reverse(0);
        maskAw = 917504 >>> 176 | 917504 << -176;
        keyAx = Long.reverse(-7685105093694049503L);
        keyAy = Long.reverse(5908722711110090752L);
        // Integer.MIN_VALUE has only bit 31 set. Reversing it sets only bit 0, giving 1, so the
        // file filter keeps paths whose text does not contain the decoded marker.
        includeFlag = Integer.reverse(Integer.MIN_VALUE);
        // The value is 0, so the filter drops any path whose text contains the marker.
        skipFlag = 0 >>> 185 | 0 << ~185 + 1;
        // -268435456 is 0xF0000000. Reversing its bits gives 0x0000000F, which is 15, the size of
        // the decrypted-string cache.
        stringCount = Integer.reverse(-268435456);
        // Java masks an int shift count to 5 bits. 196 mod 32 is 4, so 240 >>> 4 is 15. The left
        // shift by -196 is a shift by 28, which pushes 240's set bits (bits 4 to 7) past bit 31,
        // giving 0. The result is 15, which matches the indices 0 to 14 that initStrings writes.
        encodedCount = 240 >>> 196 | 240 << -196;
        // Both arrays are allocated before initStrings runs, because it writes strings[0] through
        // strings[14] and a later reads and fills decryptedStrings by the same index.
        decryptedStrings = new String[stringCount];
        strings = new String[encodedCount];
        initStrings();
    }

    /**
     * Backs up the files under backupFolder.getDataFolder() into a zip in a subdirectory of that
     * folder. When sender is not null, overwrite picks which of two success messages and which of
     * two failure messages the sender receives.
     */
    public static void createBackup(CallSiteStrings backupFolder, CommandSender4 sender, boolean overwrite) {
        ArchiveState format = new ArchiveState();
        // The archive name is built before running is set and outside both try blocks. A failure
        // here propagates to the caller without touching running and without any logging.
        String zipName = StringDecryptor2.formatText(format, flags != 0).replace(decodeSite0(zero, keyD ^ keyE), decodeSite1(maskF, keyG)) + decodeSite2(maskH & maskI, enabledMask) + StringDecryptor2.formatPlain(format).replace(decodeSite3(disabledMask, keyL ^ keyM), decodeSite4(limitN, keyO ^ keyP)) + decodeSite5(maskQ & maskR, keyS);
        // running becomes true (successFlag is 1) and stays true only until one of the exits below
        // resets it.
        running = successFlag != 0;
        try {
            try {
                // The backup directory is a fixed-name child of the same data folder whose files
                // are listed below.
                File backupDir = new File(backupFolder.getDataFolder(), decodeSite6(maskU, keyV ^ keyW));
                // mkdirs can return false even when it made nothing, so the check runs only when
                // the directory is missing. A directory that still cannot be created turns into an
                // IOException, which the catch below logs and reports.
                if (!backupDir.exists() && !backupDir.mkdirs()) {
                    throw new IOException(decodeSite7(maskX, keyY) + backupDir + decodeSite8(maskZ & maskAa, keyAb));
                }

                // With includeFlag 1 and skipFlag 0, a path is kept exactly when its string form
                // does not contain the decoded marker. For example, if the marker occurs in a
                // path's text, the ternary picks (0 & 1) != 0, which is false, and the path is
                // dropped. The surviving Path values are converted to File for the zip helper.
                List<File> files = FileIo.listFilesRecursive(backupFolder.getDataFolder()).stream().filter(p -> !p.toString().contains(decodeSite9(maskAw, keyAx ^ keyAy)) ? ((includeFlag & 1) != 0) : ((skipFlag & 1) != 0)).map(Path::toFile).collect(Collectors.toList());
                // An empty selection ends the call quietly: no archive is written, the sender gets
                // no message, and running is cleared.
                if (files.isEmpty()) {
                    running = elseFlag != 0;
                    return;
                }

                // The zip is written into backupDir under the name computed at the top.
                File output = new File(backupDir, zipName);
                ArchiveUtils.addFilesToZip(files, output);

                // The sender is optional, so the sound and message are skipped for null and the
                // backup still counts as finished.
                if (sender != null) {
                    LoginMessages.playSound(sender, AuthState2.SUCCESS, progressWeight, progressValue);
                    sender.sendMessage(overwrite ? decodeSite10(maskAf & maskAg, flagAh) : decodeSite11(maskAi, keyAj ^ keyAk));
                }

            } catch (Exception e) {
                // Any Exception from the directory, listing, zip or notification steps is logged
                // here rather than thrown, so callers see a normal return on failure.
                ErrorLogger.logError(decodeSite12(maskAm, keyAn ^ keyAo), e);
                if (sender != null) {
                    // Mirrors the success branch: overwrite selects one of two failure texts for
                    // the sender.
                    sender.sendMessage(overwrite ? decodeSite13(maskAp, keyAq ^ keyAr) : decodeSite14(maskAs, keyAt));
                }
                // offsetAu is 0, so a handled failure leaves running false before returning.
                running = offsetAu != 0;
                return;
            }
        } catch (Throwable thrown) {
            // Only Throwables that escape the inner catch reach this point, such as Errors or
            // anything the logging or messaging inside that catch throws. running is cleared
            // (finallyFlag is 0) and the same Throwable is rethrown unchanged.
            running = finallyFlag != 0;
            throw thrown;
        }
        // Reached only after the zip step and the optional notification completed. running drops
        // back to false.
        running = successFlagAl != 0;
    }

    /**
     * Returns true only between the start of createBackup's try section and one of its four exits.
     * No lock guards the field.
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * Decodes the encrypted table into strings during class initialization. Any failure is
     * rethrown unchecked through rethrow, so it surfaces from the static block.
     */
    private static void initStrings() {
        try {
            cipherKey = -8877638034625881431L;
            // The same constant is mixed into the key inside a, and each decode site supplies its
            // own long on top of that.
            long key = cipherKey ^ 0x6424831610446c4dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The 8-byte DES key is the long in big-endian order: raw[0] is the top byte, and each
            // (key << 8*i) >>> 56 isolates byte i. For example, i = 1 shifts the second-highest
            // byte to the top and then down to the low 8 bits.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) raw[i] = (byte) (key << (i * 8) >>> 56);
            // CBC-style decryption with an all-zero IV. The cipher prepared here is not used
            // afterward in this method.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // length is fixed at 1, so only case 0 runs. The other cases are never reached, and
            // every slot 0 to 14 receives the case 0 entry.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0:
                        strings[0] = StringDecoder7.E("", (byte) 126, 69);
                        strings[1] = StringDecoder7.C("", (byte) 126, 67);
                        strings[2] = StringDecoder7.F("", (byte) 126, 70);
                        strings[3] = StringDecoder7.B("", (byte) 126, 66);
                        strings[4] = StringDecoder7.B("", (byte) 126, 66);
                        strings[5] = StringDecoder7.E("", (byte) 126, 69);
                        strings[6] = StringDecoder7.B("", (byte) 126, 66);
                        strings[7] = StringDecoder7.C("", (byte) 126, 67);
                        strings[8] = StringDecoder7.E("", (byte) 126, 69);
                        strings[9] = StringDecoder7.B("", (byte) 126, 66);
                        strings[10] = StringDecoder7.C("", (byte) 126, 67);
                        strings[11] = StringDecoder7.E("", (byte) 126, 69);
                        strings[12] = StringDecoder7.E("", (byte) 126, 69);
                        strings[13] = StringDecoder7.B("", (byte) 126, 66);
                        strings[14] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.A("", (byte) 126, 65);
                        strings[1] = StringDecoder7.B("", (byte) 126, 66);
                        strings[2] = StringDecoder7.E("", (byte) 126, 69);
                        strings[3] = StringDecoder7.F("", (byte) 126, 70);
                        strings[4] = StringDecoder7.C("", (byte) 126, 67);
                        strings[5] = StringDecoder7.E("", (byte) 126, 69);
                        strings[6] = StringDecoder7.D("", (byte) 126, 68);
                        strings[7] = StringDecoder7.E("", (byte) 126, 69);
                        strings[8] = StringDecoder7.C("", (byte) 126, 67);
                        strings[9] = StringDecoder7.D("", (byte) 126, 68);
                        strings[10] = StringDecoder7.F("", (byte) 126, 70);
                        strings[11] = StringDecoder7.A("", (byte) 126, 65);
                        strings[12] = StringDecoder7.D("", (byte) 126, 68);
                        strings[13] = StringDecoder7.A("", (byte) 126, 65);
                        strings[14] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the cipher setup leave the static initializer
            // without being declared.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; links them to the decoder found by name.
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The linked target comes from findStatic on this class, with the descriptor adapted via
        // asType to the type the call site asked for. It is wrapped in a MutableCallSite so that
        // CallSiteLinkage.site can check the target's type.
        try {
            return new MutableCallSite(lookup.findStatic(BackupManager.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 125, 70),
                            BackupManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException that carries the requested
            // name and type in its message, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68) + name
                    + StringDecoder7.D("", (byte) 125, 68) + type.toString(), e);
        }
    }

    /**
     * Because of generic erasure the cast to T is not checked, so any Throwable, checked ones
     * included, is thrown as is. The RuntimeException return type only lets callers write "throw
     * rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 1 of the shared array is reserved for the bootstrap handle, which the decode sites all
     * share. Slots 0 and 2 to 15 belong to the sites themselves.
     */
    private static MethodHandle bootstrapHandle() {
        Object cachedValue = CallSiteLinkage.cells.get(1);
        if (cachedValue == null) {
            try {
                MethodHandle cachedHandle = MethodHandles.lookup()
                        .findStatic(BackupManager.class, "", bootstrapType());
                // keep stores the handle only if the slot is still empty, so racing threads all
                // end up using whichever entry was stored first.
                cachedValue = CallSiteLinkage.keep(1, cachedHandle, null);
            } catch (ReflectiveOperationException reflectiveError) {
                // A reflective failure is turned into a LinkageError and cached. Every later call
                // then rethrows that same error through get instead of retrying the lookup.
                cachedValue = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // get returns the cached handle or throws the cached LinkageError.
        return (MethodHandle) ((CallSiteLinkage) cachedValue).get();
    }

    /**
     * Builds the (Lookup, String, MethodType) to Object signature that bootstrapDecoder declares
     * and that CallSiteLinkage.site invokes with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParams = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParams);
    }

    /**
     * Builds the (int, long) to String type requested for every decode site. It must match the
     * invokeExact calls exactly, or they throw WrongMethodTypeException.
     */
    private static MethodType decodeType() {
        Class<?>[] decodeParams = {int.class, long.class};
        return MethodType.methodType(String.class, decodeParams);
    }

    /**
     * Caches the outcome of linking each slot, either a value or the LinkageError that linking
     * produced, so that each slot is resolved at most once.
     */
    private static final class CallSiteLinkage {
        /**
         * Holds 16 slots: slot 1 for the bootstrap handle and slots 0 and 2 to 15 for the 15
         * decode sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError failure;

        CallSiteLinkage(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        /**
         * compareAndSet against null makes the first stored entry permanent. The method returns
         * the slot's current entry, which may come from another thread and not be newEntry.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError failure) {
            CallSiteLinkage nullEntry = null;
            CallSiteLinkage newEntry = new CallSiteLinkage(value, failure);
            cells.compareAndSet(slot, nullEntry, newEntry);
            return cells.get(slot);
        }

        /**
         * A stored failure is rethrown on every call, so a slot that failed once keeps failing the
         * same way.
         */
        Object get() {
            if (failure != null) {
                throw failure;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then requires the result to be a
         * CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged and other throwables are wrapped in BootstrapMethodError, so callers only have
         * to catch LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and passes the result through an identity handle for the class in args[2], which casts
         * it to that class. Failures surface as BootstrapMethodError in the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType bootstrapType = bootstrap.type();
                if (bootstrapType.parameterCount() < 2
                        || bootstrapType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of matching kind: IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveError.getCause();
            }
            IncompatibleClassChangeError converted = new IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof IllegalAccessException) {
                converted = new IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(reflectiveError.getMessage());
            }
            // The cause is the original cause when one exists, and otherwise the reflective
            // exception itself, so the stack trace keeps the real origin.
            converted.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
            return converted;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the decode sites to let anything thrown by
         * the linked target, checked exceptions included, reach the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Looked up by name from the bootstrap method, so it keeps the name "a".
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // id must lie in 0 to 14, or the array accesses throw. The site's long is mixed with 0x4a
        // and with the constant that initStrings uses.
        long mixedKey = key ^ 0x4aL ^ 0x6424831610446c4dL;
        // The first call for an id decrypts its entry and later calls return the cached string.
        // Two threads racing on the same id may both decrypt it, but they write the same result.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 52, 66));
            }
            byte[] raw = new byte[8];
            raw[0] = (byte) (mixedKey >>> 56);
            // Splits the long into the 8-byte DES key, high byte first, in the same way as
            // initStrings.
            for (int i = 1; i < 8; i++) raw[i] = (byte) (mixedKey << (i * 8) >>> 56);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(raw)), iv);
            // The entry is Base64 text. It is decoded to bytes, decrypted, and read as UTF-8
            // before being cached.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * On the first call this links slot 0 through bootstrapHandle and caches the site or the
     * failure. Every call then invokes the site's target with (int, long) and returns the
     * decrypted string. A linking failure is rethrown on each later call.
     */
    private static String decodeSite0(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(0);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(0, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types at the call to be exactly (int, long) to String,
            // which the cast and the parameter types provide.
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy link-then-invoke scheme as decodeSite0, using slot 2, because slot 1 holds the
     * bootstrap handle.
     */
    private static String decodeSite1(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(2);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(2, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 3.
     */
    private static String decodeSite2(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(3);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(3, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 4.
     */
    private static String decodeSite3(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(4);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(4, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 5.
     */
    private static String decodeSite4(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(5);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(5, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 6.
     */
    private static String decodeSite5(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(6);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(6, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 7. createBackup uses it for the backup directory name.
     */
    private static String decodeSite6(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(7);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(7, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 8. It supplies the text placed before the directory path in the
     * mkdirs failure message.
     */
    private static String decodeSite7(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(8);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(8, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 9. It supplies the text placed after the directory path in that
     * message.
     */
    private static String decodeSite8(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(9);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(9, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 10. It supplies the marker that the file filter tests for.
     */
    private static String decodeSite9(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(10);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(10, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 11. It gives the success message for overwrite true.
     */
    private static String decodeSite10(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(11);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(11, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 12. It gives the success message for overwrite false.
     */
    private static String decodeSite11(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(12);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(12, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 13. It gives the text logged together with a caught exception.
     */
    private static String decodeSite12(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(13);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(13, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 14. It gives the failure message for overwrite true.
     */
    private static String decodeSite13(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(14);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(14, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme, using slot 15, the last slot of the 16-entry array. It gives the failure
     * message for overwrite false.
     */
    private static String decodeSite14(int keyIndex, long keyNonce) {
        Object cachedValue = CallSiteLinkage.cells.get(15);
        if (cachedValue == null) {
            try {
                Object activeValue = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType());
                cachedValue = CallSiteLinkage.keep(15, activeValue, null);
            } catch (LinkageError linkageError) {
                cachedValue = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) cachedValue).get()).getTarget().invokeExact(keyIndex, keyNonce);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
