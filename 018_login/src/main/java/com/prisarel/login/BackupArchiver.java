/*
 * Builds an archive of a plugin's data folder in a subfolder of that folder, reports the result to
 * an optional message target, and keeps a static flag that isArchiving exposes while createBackup
 * runs. Each string createBackup uses, such as the folder name, the path filter, the name parts
 * and the messages, comes from a per-index lookup. Each decodeStringN method links a
 * MutableCallSite once through a shared bootstrap handle, stores the link or its LinkageError in
 * one cell of a sixteen-cell atomic array, and then invokes the linked target with an index and a
 * key. Plaintexts are cached per index in decryptedStrings after a single decryption with an
 * 8-byte DES key spec built from a 64-bit value. The static block must run in its written order:
 * counts and keys first, then table sizes, then the tables, then the fill.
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

public class BackupArchiver {

    private static int offsetU;
    private static boolean archiving;
    private static int countF;
    private static int countQ;
    private static int countW;
    private static int countH;
    private static int countN;
    /**
     * Integer.reverse(0) is 0, so decodeString0 receives index 0.
     */
    private static int flagB = Integer.reverse(0);
    private static int countK;
    private static int countAc;
    private static int countAz;
    private static int countAu;
    private static int countAk;
    private static int countAa;
    private static int countAt;
    private static int flagT;
    private static int flagZ2;
    private static int countAl;
    private static int countAo;
    private static int countAq;
    private static int countAf;
    private static int countAi;
    private static int countAg;
    private static int countAn;
    private static int countAv;
    private static int countAy;
    private static int maskL;

    static {
        // Static initializers run in textual order, so the fields declared further down without
        // initializers keep the values this block stores; giving one of them an initializer would
        // overwrite that value after this block runs.
        maskD = Long.reverse(8780891805384273057L);
        maskE = Long.reverse(7926335344172072960L);
        // Integer.reverse moves bit 31 to bit 0, so countF is 1, the index decodeString1 receives;
        // in the same way countH below is reverse(1 << 30) = 2 for decodeString2.
        countF = Integer.reverse(Integer.MIN_VALUE);
        maskG = Long.reverse(1719247589667335329L);
        countH = Integer.reverse(1073741824);
        maskI = Long.reverse(8780891805384273057L);
        keyJ = Long.reverse(7926335344172072960L);
        countK = Integer.reverse(-1073741824);
        // x >>> n | x << ~n + 1 rotates x right by n mod 32, because ~n + 1 equals -n; rotating -1
        // leaves -1, so maskL has all bits set and maskL & countK is just countK.
        maskL = -1 >>> 221 | -1 << ~221 + 1;
        maskM = Long.reverse(1719247589667335329L);
        countN = (262144 >>> 112 | 262144 << ~112 + 1) & ~0;
        maskO = Long.reverse(8780891805384273057L);
        maskP = Long.reverse(7926335344172072960L);
        countQ = Integer.reverse(-1610612736);
        maskR = Long.reverse(8780891805384273057L);
        maskS = Long.reverse(7926335344172072960L);
        // flagT is reverse(MIN_VALUE) = 1, which is what makes createBackup set archiving to true.
        flagT = Integer.reverse(Integer.MIN_VALUE);
        // Rotate right by 130 mod 32 = 2: 24 >>> 2 is 6 and 24 << 30 falls outside the int, so
        // offsetU is 6, the index decodeString6 receives.
        offsetU = 24 >>> 130 | 24 << ~130 + 1;
        maskV = Long.reverse(1719247589667335329L);
        // 7340032 is 7 * 2^20 and the rotate is by 116 mod 32 = 20, so countW is 7; the left shift
        // by 12 overflows to 0.
        countW = 7340032 >>> 116 | 7340032 << -116;
        maskX = Long.reverse(8780891805384273057L);
        maskY = Long.reverse(7926335344172072960L);
        flagZ2 = Integer.reverse(268435456);
        countAa = Integer.reverse(-1);
        maskAb = Long.reverse(1719247589667335329L);
        // Rotating zero gives zero, so countAc is 0, like countAk, countAt, countAu and countAz;
        // wherever createBackup tests these with != 0 or & 1, the result is false.
        countAc = 0 >>> 126 | 0 << -126;
        floatD = Float.intBitsToFloat(Integer.reverse(3714));
        floatE = Float.intBitsToFloat(Integer.reverse(514));
        countAf = (1152 >>> 39 | 1152 << -39) & ~0;
        countAg = Integer.reverse(-1);
        maskAh = Long.reverse(1719247589667335329L);
        countAi = Integer.reverse(1342177280);
        maskAj = Long.reverse(1719247589667335329L);
        countAk = 0 >>> 145 | 0 << -145;
        countAl = Integer.reverse(-805306368);
        maskAm = Long.reverse(1719247589667335329L);
        countAn = Integer.reverse(805306368);
        countAo = Integer.reverse(-1);
        maskAp = Long.reverse(1719247589667335329L);
        countAq = 104 >>> 131 | 104 << -131;
        maskAr = Long.reverse(8780891805384273057L);
        maskAs = Long.reverse(7926335344172072960L);
        countAt = Integer.reverse(0);
        countAu = (0 >>> 28 | 0 << -28) & ~0;
        countAv = 14680064 >>> 212 | 14680064 << ~212 + 1;
        maskAw = Long.reverse(8780891805384273057L);
        maskAx = Long.reverse(7926335344172072960L);
        // Rotate right by 196 mod 32 = 4: 16 >>> 4 is 1 and 16 << 28 overflows to 0, so countAy is
        // 1 and its low bit makes the file filter keep a path.
        countAy = (16 >>> 196 | 16 << ~196 + 1) & ~0;
        countAz = Integer.reverse(0);
        // 960 is 15 * 2^6 rotated right by 198 mod 32 = 6, so sizeBa is 15; 62914560 is 15 * 2^22
        // rotated by 22, so sizeBb is also 15, giving both tables slots 0 to 14.
        sizeBa = (960 >>> 198 | 960 << -198) & ~0;
        sizeBb = (62914560 >>> 54 | 62914560 << ~54 + 1) & ~0;
        // The sizes must be set before these arrays are made, and the arrays must exist before
        // initEncryptedStrings fills them; with zero sizes the fill throws
        // ArrayIndexOutOfBoundsException, and with no arrays it throws NullPointerException.
        decryptedStrings = new String[BackupArchiver.sizeBa];
        encryptedStrings = new String[BackupArchiver.sizeBb];
        initEncryptedStrings();
    }

    /**
     * Builds an 8-byte key from keyC, initializes a cipher in decrypt mode with it, then stores
     * the fifteen encoded entries in encryptedStrings. Any failure is rethrown unchanged through
     * sneakyThrow, so class initialization fails.
     */
    private static void initEncryptedStrings() {
        try {
            keyC = -8847733890970821730L;
            // keyC is XORed with the same constant that method a folds into its key argument.
            long k = keyC ^ 0xcd0800e03a20fe6bL;
            Cipher cipher;
            SecretKeyFactory factory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are k in big-endian order: byte 0 is the top 8 bits, and for byte i
            // the shift left by 8 * i moves that byte to the top before >>> 56 extracts it.
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1 ; i < 8 ; i++) keyBytes[i] = (byte) (k << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first table is ever filled
            for (int i = 0 ; i < 1 ; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 0, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 0, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions from the cipher calls leave this method without
            // a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    private static long maskD;
    /**
     * This initializer runs after the static block; it only sets the value to 0, which
     * createBackup turns into false for formatPrefix.
     */
    private static int decryptedCount = (0 >>> 224 | 0 << ~224 + 1) & ~0;
    private static long maskE;
    private static long keyC;
    private static long keyJ;
    private static long maskG;
    private static long maskI;
    private static long maskM;
    private static long maskO;
    private static long maskP;
    private static long maskR;
    private static long maskS;
    private static long maskV;
    private static long maskX;
    private static long maskY;
    private static long maskAb;
    private static long maskAh;
    private static long maskAj;
    private static long maskAm;
    private static long maskAp;
    private static long maskAr;
    private static long maskAs;
    private static long maskAw;
    private static long maskAx;
    private static float floatD;
    private static float floatE;
    private static int sizeBa;
    private static int sizeBb;
    /**
     * One slot per index, null until method a first decrypts that index.
     */
    private static String[] decryptedStrings;
    /**
     * Encoded text for each index, read by method a through Base64 before decryption.
     */
    private static String[] encryptedStrings;

    /**
     * The flag is true only from the start of createBackup until one of its exit paths lowers it.
     */
    public static boolean isArchiving() {
        return archiving;
    }

    /**
     * Builds the archive name, ensures the backups folder exists, archives the filtered files, and
     * reports to source. It returns normally on any Exception, after logging it, and rethrows only
     * other throwables; every path lowers the archiving flag before leaving.
     */
    public static void createBackup(AuthPlugin plugin, MessageTarget source, boolean requestByPlayer) {
        ArchiveNameOptions options = new ArchiveNameOptions();
        // decryptedCount is 0 here, so formatPrefix receives false; one decoded part is then
        // replaced by another in the prefix.
        String prefix = NameEncoder.formatPrefix(options, decryptedCount != 0)
                .replace(decodeString0(flagB, maskD ^ maskE), decodeString1(countF, maskG));
        // The name is prefix, a decoded part, the suffix with one decoded part replaced, and a
        // final decoded part, in that order.
        String archiveName = prefix +
                decodeString2(countH, maskI ^ keyJ) +
                NameEncoder.formatSuffix(options).replace(decodeString3(maskL & countK, maskM), decodeString4(countN, maskO ^ maskP)) +
                decodeString5(countQ, maskR ^ maskS);
        // The flag is raised before any file work so isArchiving reports true while the listing
        // and archiving run.
        archiving = !(flagT == 0);
        try {
            try {
                // create directory
                File backups = new File(plugin.getDataFolder(), decodeString6(offsetU, maskV));
                // mkdirs runs only when the folder is missing; if it fails, the IOException goes
                // to the inner catch, which logs it and sends the failure message.
                if (!backups.exists() && !backups.mkdirs()) {
                    throw new IOException(decodeString7(countW, maskX ^ maskY) + backups + decodeString8(flagZ2 & countAa, maskAb));
                }

                // get files
                List<File> filesToArchive = FileStreams.listFilesRecursive(plugin.getDataFolder())
                        .stream()
                        .filter(path -> !path.toString().contains(decodeString9(countAv, maskAw ^ maskAx)) ? (countAy & 1) != 0 : (countAz & 1) != 0)
                        .map(Path::toFile)
                        .collect(Collectors.toList());

                // With nothing to archive, the flag is lowered and the method returns with no
                // archive and no message, although the backups folder may already have been
                // created.
                if (filesToArchive.isEmpty()) {
                    archiving = countAc != 0;
                    return;
                }

                // save backup
                File backupFile = new File(backups, archiveName);
                // Any exception from writing the archive goes to the inner catch, so the success
                // feedback below is not sent.
                ArchiveUtils2.archive(filesToArchive, backupFile);

                // A null source means no feedback; requestByPlayer picks which of two success
                // messages is sent.
                if (source != null) {
                    MessageHelper.play(source, Feedback.SUCCESS, floatD, floatE);
                    source.sendMessage(requestByPlayer ? decodeString10(countAf & countAg, maskAh) : decodeString11(countAi, maskAj));
                }
            } catch (Exception ex) {
                Logger2.error(decodeString12(countAl, maskAm), ex);
                if (source != null) {
                    source.sendMessage(requestByPlayer ? decodeString13(countAn & countAo, maskAp) : decodeString14(countAq, maskAr ^ maskAs));
                }
                archiving = countAt != 0;
                return;
            }
        } catch (Throwable thrown) {
            archiving = countAu != 0;
            throw thrown;
        }
        // Only the path after a successful archive reaches this line; the early returns lower the
        // flag themselves.
        archiving = countAk != 0;
    }

    // looked up by name from the call-site bootstrap
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 118 and with the constant initEncryptedStrings uses, so
        // callers pass a masked value.
        key = key ^ 118L ^ 0xcd0800e03a20fe6bL;
        // Decryption runs only while the slot is still empty; later calls for the same index
        // return the cached text.
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception _ex) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69));
            }
            byte[] keyBytes = new byte[8];
            // This is the same big-endian byte layout initEncryptedStrings uses.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // If Base64 decoding or doFinal throws, the slot stays null, so the next call for that
            // index tries again.
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged while the compiler treats it as
     * unchecked; the RuntimeException return type lets callers write throw sneakyThrow(x) to end
     * the path.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // each decodeString method links its own call site once and then resolves the string through it
    private static String decodeString0(int cell, long salt) {
        // Cell 0 holds this method's link; null means it has not yet been linked.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap handle receives this class's lookup, a name and the (int,
                // long)String type; keep stores only the first link made for the cell, so racing
                // threads share one call site.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                // A LinkageError is stored as well, so every later call rethrows that same error
                // instead of linking again.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which site
            // has checked; the cast to String is part of that match.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            // pass rethrows the throwable unchanged without wrapping it.
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString1(int cell, long salt) {
        // Same steps as decodeString0, using cell 1; its result replaces decodeString0's text
        // within the archive name prefix.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString2(int cell, long salt) {
        // Same steps using cell 2; its result follows the prefix in the archive name.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString3(int cell, long salt) {
        // Same steps using cell 3; its result is the text replaced within the suffix.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString4(int cell, long salt) {
        // Same steps using cell 4; its result replaces decodeString3's text within the suffix.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString5(int cell, long salt) {
        // Same steps using cell 5; its result ends the archive name.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString6(int cell, long salt) {
        // Same steps using cell 6; its result names the backups folder inside the data folder.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString7(int cell, long salt) {
        // Same steps using cell 7; its result comes before the folder path in the mkdirs failure
        // message.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString8(int cell, long salt) {
        // Same steps using cell 8; its result follows the folder path in that message.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString9(int cell, long salt) {
        // Same steps using cell 9; its result is the substring that drops a path from the archive.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString10(int cell, long salt) {
        // Same steps using cell 10; its result is the success message when requestByPlayer is
        // true.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString11(int cell, long salt) {
        // Same steps using cell 11; its result is the success message when requestByPlayer is
        // false.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString12(int cell, long salt) {
        // Same steps using cell 12; its result is the text logged with a caught exception.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString13(int cell, long salt) {
        // Same steps using cell 13; its result is the failure message when requestByPlayer is
        // true.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeString14(int cell, long salt) {
        // Same steps using cell 14; its result is the failure message when requestByPlayer is
        // false.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site($bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle $bootstrapHandle() {
        // Cell 15 caches the bootstrap handle for all fifteen decodeString methods, so the lookup
        // runs at most once unless racing threads repeat it.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, MethodHandles.lookup().findStatic(BackupArchiver.class, "", $bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // failure turns the reflective exception into a LinkageError, so the cell keeps
                // the same error type that the decodeString methods catch.
                linkage = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        // get returns the handle or rethrows the cached error.
        return (MethodHandle) linkage.get();
    }

    /**
     * Resolves a static method of this class by a name and descriptor built at run time, adapts it
     * with asType to the requested call type, and wraps it in a MutableCallSite; a failed lookup
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrapCallSite0(MethodHandles.Lookup lookup, String name, MethodType descriptor) {
        try {
            return new MutableCallSite(lookup.findStatic(BackupArchiver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 103, 70), BackupArchiver.class.getClassLoader())).asType(descriptor));
        } catch (Exception _ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 103, 65) + name + StringDecoder7.A("", (byte) 103, 65) + descriptor.toString(), _ex);
        }
    }

    private static MethodType $bootstrapType() {
        // This is the (Lookup, String, MethodType)Object shape that findStatic must match for the
        // bootstrap handle.
        Class[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringType() {
        // Each decodeString method invokes exactly this type, and site checks the linked target
        // against it.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Pairs one linked value with the LinkageError raised while linking it; only one of the two is
     * expected to be set, and neither changes after construction.
     */
    private static final class CallSiteLinkage {
        /**
         * Cells 0 to 14 hold the call sites of decodeString0 to decodeString14, and cell 15 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the cell is null; a losing thread discards its own
            // result and reads back the winner's.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every read, so a failed link fails the same way each
            // time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args[2] is the MethodType the call site must have; a non-CallSite result or a
                // target of another type is rejected below.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // type picks the matching error, with IncompatibleClassChangeError for any other kind.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked-cast rethrow as sneakyThrow, used so any throwable from invokeExact
            // leaves the decodeString methods unchanged.
            throw (T) throwable;
        }
    }
}
