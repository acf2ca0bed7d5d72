/*
 * Reads user login entries from an SQL store. loadSettings chooses a connection source from a
 * provider setting: either a JDBC source over a file near the data folder, or an entry built from
 * host, port, credentials, database name and an SSL flag. processRow turns each result row into an
 * entry of label, IP, UUID and optional origin UUID through the inherited addEntry methods. Every
 * column name, setting key and message comes from a stringSiteN method, which links a
 * MutableCallSite once through the bootstrap path and receives a decrypted string cached in
 * decryptedStrings. The static initializer must fill encryptedStrings3 before any stringSite call,
 * the constructor's own calls included.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlUserRecord extends AbstractSqlQuery {

    /**
     * These seeds and limits act as index and key pairs for the stringSite calls and as numeric
     * operands in processRow and loadSettings. Apart from keyM, which giveToStringsArrays sets,
     * they are written only by their own initializers and by the static block.
     */
    private static long seedBz;
    private static int limitGf;
    private static int limitEg;
    private static int limitFr;
    private static int limitFx;
    private static int limitAz;
    private static long seedDc;
    private static long seedFz;
    private static int limitFj;
    private static int limitEm;
    private static int limitDd;
    private static long seedEr;
    private static long seedDq;
    private static int limitGs;
    private static long seedCv;
    private static int limitEq;
    private static long seedBi;
    private static long seedEi;
    private static long seedFl;
    private static long seedCc;
    private static int limitFt;
    private static long seedGj;
    /**
     * Indexed like encryptedStrings3. A slot stays null until method a first decrypts that index;
     * after that the same String object is returned on every later request.
     */
    private static String[] decryptedStrings;
    private static int limitEp;
    private static int limitBx;
    private static int limitDp;
    private static long seedAo;
    private static int limitBk;
    private static int limitCa;
    private static int limitDe;
    private static int limitCi;
    private static long seedEh;
    private static int limitFh;
    private static int limitGe;
    private static long seedEe;
    private static int limitAi;
    private static int limitDh;
    private static long seedEf;
    private static int limitGc;
    private static int limitEn;
    private static int limitCu;
    private static long seedFf;
    private static long seedBf;
    private static int limitCy;
    private static int limitBg;
    private static int limitBv;
    private static long limitAb;
    private static int limitEa;
    /**
     * Its initializer runs before the static block because static initializers execute in textual
     * order. The constructor reads it.
     */
    private static int limitE2 = Integer.reverse(0);
    private static long seedFd;
    private static int limitDn;
    private static long seedCw;
    private static int seedAm;
    private static int limitCq;
    private static int limitEx;
    private static long seedEz;
    private static int limitBh;
    private static long seedGg;
    private static int seedAs;
    private static long seedCs;
    private static int limitFo;
    private static int limitBj;
    private static int limitGk;
    private static long seedCp;
    private static long seedEu;
    private static long seedBl;
    private static int limitDw;
    private static long seedCm;
    private static int limitEk;
    private static int limitFb;
    private static int limitGb;
    private static int limitBy;
    private static long seedCj;
    private static int limitBd;
    private static long keyM;
    private static long seedGd;
    private static long seedDf;
    private static long seedBb;
    private static long seedDi;
    /**
     * Like limitE2, this is set ahead of the static block. The constructor XORs it with limitAb to
     * form the key of its first string.
     */
    private static long seedS2 = Long.reverse(2542583756283098827L);
    private static long seedDr;
    private static long seedFs;
    private static int limitDa;
    private static long seedBo;
    private static long seedFa;
    private static int limitEd;
    private static int limitBp;
    private static long seedBu;
    private static int limitDx;
    private static int limitGi;
    private static int limitBe;
    private static int limitFu;
    private static int limitGl;
    private static long seedDl;
    private static long seedBt;
    private static int limitDz;
    private static int limitGh;
    private static long seedDo2;
    private static int limitCo;
    /**
     * This is an instance initializer, so it reads seedAs only after class initialization has
     * finished. loadSettings overwrites it from configuration, and processRow uses it to decide
     * whether the origin UUID replaces the row's own UUID.
     */
    private boolean uuidFromRemote = seedAs != 0;
    private static int limitCf;
    private static long seedCt;
    private static int limitBr;

    /**
     * The parameters match bootstrapType: lookup, name and requested type, returning Object. It
     * resolves a method type from a descriptor string through this class's loader and finds the
     * static method of that type. It adapts that method with asType to the requested type, so
     * later invokeExact calls on the site's target match stringSiteType. Any failure, such as a
     * missing method or an unparsable descriptor, becomes a RuntimeException whose message carries
     * the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType resolvedType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("", (byte) 34, 66),
                    SqlUserRecord.class.getClassLoader()
            );
            MethodHandle handle = lookup.findStatic(SqlUserRecord.class, new String(new byte[]{97}, StandardCharsets.UTF_8), resolvedType);
            // The CallSite goes back to bootstrapSite, which checks its type; each stringSite then
            // keeps one site per cell.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 34, 70) + name + StringDecoder7.F("", (byte) 34, 70) + type.toString(), ex);
        }
    }

    /**
     * With the PARENT_FOLDER environment type, the file lives two levels above the plugin data
     * folder (the parent of its parent), under a name from stringSite0. Any other type falls back
     * to the superclass location. The file-based provider in loadSettings resolves its file
     * through this method, so both branches decide where that file is.
     */
    @Override
    protected File getDataFile() {
        if (indexN.getEnvironment().getType() == ActionType.PARENT_FOLDER) {
            return new File(indexN.getDataFolder().getParentFile().getParentFile(), stringSite0(limitAz, seedBb));
        } else {
            return super.getDataFile();
        }
    }

    // Resolved by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int limitI, long keyL) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The index picks both the cache slot and the encrypted entry. The DES key comes from keyL
        // XORed with two fixed values, so each caller's long only works together with its own
        // index.
        long key = keyL ^ 0x66L ^ 0x2be7a6e6c126eafL;
        // Decryption runs only on the first request for an index. An entry that fails to decrypt
        // stores nothing, so the exception repeats on each later request for it.
        if (decryptedStrings[limitI] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance("");
                secretKeyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception e2) {
                // A failed provider lookup is reported with a message from StringDecoder7, and the
                // original exception is not attached as the cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 4, 68));
            }
            // The 64-bit key is split big-endian into eight bytes. Slot 0 takes the top byte; slot
            // k shifts left by 8k bits and then right by 56 to isolate the next byte. For key
            // 0x1122334455667788, k = 1 gives 0x2233445566778800 >>> 56 = 0x22, and k = 7 gives
            // 0x88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text: it is decoded, decrypted and read as UTF-8.
            // Malformed Base64 throws IllegalArgumentException, while padding and block-size
            // problems surface as the declared checked exceptions.
            decryptedStrings[limitI] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[limitI])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[limitI];
    }

    static {
        // Each value comes either from Integer.reverse or Long.reverse, which mirror the bit
        // order, or from x >>> n | x << ~n + 1, a right rotation by n because ~n + 1 equals -n.
        // Int shifts use only the low five bits of the distance, so a distance of 34 acts like 2.
        // Example: 0x80000001 rotated right by 1 gives 0x40000000 | 0x80000000 = 0xC0000000. A
        // trailing & ~0 leaves the value unchanged.
        limitAb = Long.reverse(7349874591868649472L);
        limitAi = 33554432 >>> 25 | 33554432 << ~25 + 1;
        seedAm = -1 >>> 137 | -1 << ~137 + 1;
        seedAo = Long.reverse(4992541953572648651L);
        seedAs = (0 >>> 16 | 0 << ~16 + 1) & ~0;
        limitAz = 268435456 >>> 59 | 268435456 << ~59 + 1;
        seedBb = Long.reverse(4992541953572648651L);
        limitBd = Integer.reverse(-1073741824);
        limitBe = Integer.reverse(-1);
        seedBf = Long.reverse(4992541953572648651L);
        limitBg = (262144 >>> 112 | 262144 << ~112 + 1) & ~0;
        limitBh = -1 >>> 34 | -1 << -34;
        seedBi = Long.reverse(4992541953572648651L);
        limitBj = Integer.reverse(-1);
        limitBk = (10 >>> 33 | 10 << ~33 + 1) & ~0;
        seedBl = Long.reverse(2542583756283098827L);
        seedBo = Long.reverse(7349874591868649472L);
        limitBp = 0 >>> 95 | 0 << -95;
        limitBr = 768 >>> 39 | 768 << ~39 + 1;
        seedBt = Long.reverse(2542583756283098827L);
        seedBu = Long.reverse(7349874591868649472L);
        limitBv = 4096 >>> 172 | 4096 << ~172 + 1;
        limitBx = 1792 >>> 72 | 1792 << ~72 + 1;
        limitBy = (-1 >>> 209 | -1 << ~209 + 1) & ~0;
        seedBz = Long.reverse(4992541953572648651L);
        limitCa = Integer.reverse(268435456);
        seedCc = Long.reverse(4992541953572648651L);
        limitCf = -1610612530 >>> 92 | -1610612530 << -92;
        limitCi = (18874368 >>> 85 | 18874368 << ~85 + 1) & ~0;
        seedCj = Long.reverse(2542583756283098827L);
        seedCm = Long.reverse(7349874591868649472L);
        limitCo = (-1610612736 >>> 28 | -1610612736 << ~28 + 1) & ~0;
        seedCp = Long.reverse(4992541953572648651L);
        limitCq = Integer.reverse(-805306368);
        seedCs = Long.reverse(2542583756283098827L);
        seedCt = Long.reverse(7349874591868649472L);
        limitCu = Integer.reverse(805306368);
        seedCv = Long.reverse(2542583756283098827L);
        seedCw = Long.reverse(7349874591868649472L);
        limitCy = Integer.reverse(-1342177280);
        limitDa = (-1 >>> 205 | -1 << -205) & ~0;
        seedDc = Long.reverse(4992541953572648651L);
        limitDd = Integer.reverse(1879048192);
        limitDe = (-1 >>> 227 | -1 << ~227 + 1) & ~0;
        seedDf = Long.reverse(4992541953572648651L);
        limitDh = (15 >>> 96 | 15 << -96) & ~0;
        seedDi = Long.reverse(2542583756283098827L);
        seedDl = Long.reverse(7349874591868649472L);
        limitDn = (131072 >>> 13 | 131072 << -13) & ~0;
        seedDo2 = Long.reverse(4992541953572648651L);
        limitDp = (71303168 >>> 246 | 71303168 << ~246 + 1) & ~0;
        seedDq = Long.reverse(2542583756283098827L);
        seedDr = Long.reverse(7349874591868649472L);
        limitDw = (67108864 >>> 154 | 67108864 << -154) & ~0;
        limitDx = 376832 >>> 45 | 376832 << -45;
        limitDz = 0 >>> 135 | 0 << ~135 + 1;
        limitEa = 1073741824 >>> 126 | 1073741824 << ~126 + 1;
        limitEd = 536870913 >>> 28 | 536870913 << -28;
        seedEe = Long.reverse(2542583756283098827L);
        seedEf = Long.reverse(7349874591868649472L);
        limitEg = Integer.reverse(-939524096);
        seedEh = Long.reverse(2542583756283098827L);
        seedEi = Long.reverse(7349874591868649472L);
        limitEk = Integer.reverse(Integer.MIN_VALUE);
        limitEm = 23552 >>> 201 | 23552 << -201;
        limitEn = Integer.reverse(0);
        limitEp = Integer.reverse(Integer.MIN_VALUE);
        limitEq = Integer.reverse(671088640);
        seedEr = Long.reverse(2542583756283098827L);
        seedEu = Long.reverse(7349874591868649472L);
        limitEx = Integer.reverse(-1476395008);
        seedEz = Long.reverse(2542583756283098827L);
        seedFa = Long.reverse(7349874591868649472L);
        limitFb = Integer.reverse(1744830464);
        seedFd = Long.reverse(2542583756283098827L);
        seedFf = Long.reverse(7349874591868649472L);
        limitFh = (24117248 >>> 212 | 24117248 << ~212 + 1) & ~0;
        limitFj = -1 >>> 169 | -1 << ~169 + 1;
        seedFl = Long.reverse(4992541953572648651L);
        limitFo = Integer.reverse(402653184);
        limitFr = Integer.reverse(-1);
        seedFs = Long.reverse(4992541953572648651L);
        limitFt = Integer.reverse(1073741824);
        limitFu = Integer.reverse(-1073741824);
        limitFx = -1879048191 >>> 156 | -1879048191 << -156;
        seedFz = Long.reverse(4992541953572648651L);
        limitGb = Integer.reverse(1476395008);
        limitGc = (-1 >>> 132 | -1 << -132) & ~0;
        seedGd = Long.reverse(4992541953572648651L);
        limitGe = 28311552 >>> 148 | 28311552 << -148;
        limitGf = -1 >>> 187 | -1 << -187;
        seedGg = Long.reverse(4992541953572648651L);
        limitGh = 1835008 >>> 112 | 1835008 << -112;
        limitGi = (-1 >>> 187 | -1 << -187) & ~0;
        seedGj = Long.reverse(4992541953572648651L);
        limitGk = (0 >>> 60 | 0 << ~60 + 1) & ~0;
        limitGl = Integer.reverse(-1207959552);
        limitGs = Integer.reverse(-1207959552);
        // Both arrays are sized before the fill runs. Method a reads both with the same index, so
        // every index passed by a stringSite call must fit within both lengths.
        decryptedStrings = new String[limitGl];
        encryptedStrings3 = new String[limitGs];
        // This must stay the last step. It needs both arrays allocated, and a string request made
        // before it returns would find no encrypted entry to decrypt.
        giveToStringsArrays();
    }

    /**
     * This lets a checked Throwable escape without a throws clause. The cast to T is unchecked
     * under erasure, so t is thrown as it is. The RuntimeException return type only lets callers
     * write throw rethrow(t), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns one string for index p0 and key p1 through the call site kept in cell 0; getDataFile
     * is its caller. The first call links the site through bootstrapHandle and bootstrapSite and
     * stores it. If linking throws a LinkageError, that error is stored instead, so every later
     * call rethrows the same error rather than retrying.
     */
    private static String stringSite0(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(0);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(0, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String. The String cast and the
            // primitive argument types give that shape, and bootstrapSite has already checked it
            // against stringSiteType.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            // Anything the target throws, checked exceptions included, passes through without
            // wrapping.
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Every stringSite shares this handle, cached in cell 1, the one cell not tied to a string
     * site. A failed lookup is converted by toLinkageError and cached, so each later attempt to
     * link a site rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker c = CallSiteLinker.cells.get(1);
        if (c == null) {
            try {
                // The handle must have bootstrapType's signature, which is the shape bootstrapSite
                // invokes with its three arguments.
                c = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlUserRecord.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteLinker.keep(1, null, CallSiteLinker.toLinkageError(e));
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * This is the bootstrap shape: lookup, name and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * The exact site type that bootstrapSite checks and that invokeExact in each stringSite relies
     * on.
     */
    private static MethodType stringSiteType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Uses cell 2 and links like stringSite0. It supplies the constructor's first string.
     */
    private static String stringSite1(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(2, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 3 and supplies the constructor's second string.
     */
    private static String stringSite2(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(3, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 4 and supplies processRow's label column name.
     */
    private static String stringSite3(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(4, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 5 and supplies the UUID column name.
     */
    private static String stringSite4(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(5, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 6 and supplies the column read as the has-origin flag.
     */
    private static String stringSite5(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(6, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 7 and supplies the origin UUID column name.
     */
    private static String stringSite6(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(7, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 8 and supplies the flag column that decides whether an IP is read at all.
     */
    private static String stringSite7(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(8, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 9 and supplies the IP column name.
     */
    private static String stringSite8(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(9);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(9, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 10 and supplies the prefix that keeps an IP unchanged.
     */
    private static String stringSite9(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(10);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(10, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 11 and supplies the prefix that selects the reordering branch.
     */
    private static String stringSite10(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(11);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(11, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 12 and supplies the opening text of the log message for a rejected IP.
     */
    private static String stringSite11(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(12);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(12, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 13 and supplies the text between the owner name and the IP in that message.
     */
    private static String stringSite12(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(13);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(13, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 14 and supplies the split pattern, which String.split treats as a regular
     * expression, so special characters in it carry regex meaning.
     */
    private static String stringSite13(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(14);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(14, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 15 and supplies the text placed before the first part of a rebuilt IP.
     */
    private static String stringSite14(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(15);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(15, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 16 and supplies the text placed between the two parts of a rebuilt IP.
     */
    private static String stringSite15(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(16);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(16, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 17 and supplies the provider setting key.
     */
    private static String stringSite16(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(17);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(17, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 18 and supplies the provider default, applied before uppercasing.
     */
    private static String stringSite17(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(18);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(18, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 19 and supplies the provider name checked in the -1841605620 hash case.
     */
    private static String stringSite18(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(19);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(19, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 20 and supplies the provider name checked in the 73844866 hash case.
     */
    private static String stringSite19(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(20);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(20, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 21 and supplies the file name used under getDataFile by the file-based provider.
     */
    private static String stringSite20(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(21);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(21, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 22 and supplies the port key.
     */
    private static String stringSite21(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(22);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(22, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 23 and supplies the host key.
     */
    private static String stringSite22(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(23);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(23, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 24 and supplies the user key.
     */
    private static String stringSite23(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(24);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(24, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 25 and supplies the password key.
     */
    private static String stringSite24(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(25);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(25, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 26 and supplies the database name key.
     */
    private static String stringSite25(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(26);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(26, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 27 and supplies the SSL flag key.
     */
    private static String stringSite26(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(27);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(27, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 28 and supplies the property name that receives the SSL flag.
     */
    private static String stringSite27(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(28);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(28, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * Uses cell 29, the highest of the 30 cells, and supplies the key for the uuidFromRemote
     * setting.
     */
    private static String stringSite28(int p0, long p1) {
        CallSiteLinker c = CallSiteLinker.cells.get(29);
        if (c == null) {
            try {
                c = CallSiteLinker.keep(29, CallSiteLinker.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    /**
     * A write-once holder for one linked item: either its value or the LinkageError raised while
     * producing it. Cell 1 belongs to bootstrapHandle; cells 0 and 2 to 29 belong to stringSite0
     * through stringSite28.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result. A thread that loses a race
            // discards its own holder and returns the winner's, so every caller shares one call
            // site even if bootstrapping ran twice.
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        Object get() {
            // A stored error is rethrown as the same instance on each call, which keeps the first
            // failure instead of relinking.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is the lookup, the name and the requested type, in that order, as the stringSite
         * callers pass them.
         */
        static Object bootstrapSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType. A site whose target has any other type is
                // rejected, which is what makes invokeExact in the stringSite callers safe to
                // reach.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap is refused unless it takes at least two parameters and the first
                // is a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // invoke on identity for the class in args[2] converts the bootstrap result to
                // that class, casting a reference or unboxing for a primitive, and fails if it
                // cannot.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective failures onto matching LinkageError types: IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it
         * is. Otherwise the new error's cause is e's cause or, if it has none, e itself.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Works like rethrow in the outer class: an unchecked cast under erasure, so t is thrown
         * unchanged.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Declared after the static block with no initializer. An initializer here would run after
     * that block, in textual order, and replace the array giveToStringsArrays has just filled.
     */
    private static String[] encryptedStrings3;

    /**
     * Runs from the static block. Any failure, the cipher provider lookup included, escapes
     * through rethrow. A non-Error exception thrown there makes class initialization fail with
     * ExceptionInInitializerError, and later uses of the class then get NoClassDefFoundError.
     */
    private static void giveToStringsArrays() {
        try {
            // The seed is keyM XORed with the same constant that method a uses, without a's extra
            // 0x66 or a caller's key. It is split into key bytes the same way as in a.
            keyM = -3211779974851161404L;
            long seed = keyM ^ 0x2be7a6e6c126eafL;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);

            // With limitI at 1, the loop runs only for i = 0, so only case 0 stores values. If
            // limitI were raised, cases 1, 2 and 4 would overwrite slots set by an earlier pass,
            // and i = 3 would match no case.
            int limitI = 1;

            for (int i = 0; i < limitI; i++) {
                switch (i) {
                    case 0:
                        // Case 0 writes slots 0 through 28, which is 29 entries. encryptedStrings3
                        // must therefore hold at least 29 slots, or this throws
                        // ArrayIndexOutOfBoundsException during class initialization.
                        encryptedStrings3[0] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[1] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[2] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[3] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[4] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[5] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[6] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[7] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings3[8] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[9] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[10] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[11] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[12] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[13] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[14] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[15] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings3[16] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[17] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[18] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[19] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[20] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[21] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[22] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[23] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[24] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[25] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[26] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[27] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[28] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 1:
                        encryptedStrings3[0] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings3[1] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings3[2] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings3[3] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[4] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings3[5] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[6] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings3[7] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings3[8] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[9] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings3[10] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings3[11] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[12] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[13] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[14] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[15] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[16] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[17] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[18] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[19] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[20] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings3[21] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[22] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[23] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings3[24] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings3[25] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[26] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings3[27] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings3[28] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    case 2:
                        encryptedStrings3[0] = StringDecoder7.F("", (byte) 57, 70);
                        break;
                    case 4:
                        encryptedStrings3[0] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }


    /**
     * Passes the host, DefaultValues.defaults and two decrypted strings to AbstractSqlQuery. Class
     * initialization, which fills the string tables, has finished before any constructor runs, so
     * these stringSite calls can link.
     */
    public SqlUserRecord(PluginHost2 AuthPacket) {
        super(AuthPacket, DefaultValues.defaults, stringSite1(limitE2, seedS2 ^ limitAb), stringSite2(limitAi & seedAm, seedAo));
    }

    /**
     * Handles one row of the ResultSet and adds at most one entry. Every column name here comes
     * from stringSite3 through stringSite15.
     */
    @Override
    protected void processRow(ResultSet set) throws SQLException {
        // label is an inherited field that holds the current row's value when the addEntry call
        // below reads it.
        label = set.getString(stringSite3(limitDn, seedDo2));

        // Unlike the origin column, this value is not checked for null, so a null in the UUID
        // column throws NullPointerException at isEmpty.
        String uuidString = set.getString(stringSite4(limitDp, seedDq ^ seedDr));
        // If the character at offset limitDw from the end equals the code limitDx, the string is
        // cut to the range from limitDz to length minus limitEa before parsing. Any other string
        // is parsed as it stands. The char is widened to int for the comparison.
        if (!uuidString.isEmpty() && uuidString.charAt(uuidString.length() - limitDw) == limitDx)
            uuidString = uuidString.substring(limitDz, uuidString.length() - limitEa);
        UUID uuid = UuidHelper.parseUuid(uuidString);

        // The flag is read for every row, and it alone decides whether the origin column is parsed
        // and which addEntry variant runs.
        boolean hasOriginID = set.getBoolean(stringSite5(limitEd, seedEe ^ seedEf));

        String originIDString = set.getString(stringSite6(limitEg, seedEh ^ seedEi));
        // Trims like the UUID column above, with its own offsets. Here null and empty values skip
        // the trim, so such a value reaches parseUuid only when the flag is true.
        if (originIDString != null && !originIDString.isEmpty() && originIDString.charAt(originIDString.length() - limitEk) == limitEm)
            originIDString = originIDString.substring(limitEn, originIDString.length() - limitEp);
        // When the flag is false, the origin UUID is null whatever the column holds.
        UUID originID = hasOriginID ? UuidHelper.parseUuid(originIDString) : null;

        // The IP column is read only when the flag column before it is true. Otherwise ip stays
        // null and every IP check below is skipped.
        String ip = set.getBoolean(stringSite7(limitEq, seedEr ^ seedEu)) ? set.getString(stringSite8(limitEx, seedEz ^ seedFa)) : null;

        if (ip != null) {
            // IPs that start with the first prefix stay unchanged. An IP with the second prefix is
            // split on the stringSite13 pattern and rebuilt as prefix, part limitFu, separator,
            // part limitFt; a split with too few parts throws ArrayIndexOutOfBoundsException. Any
            // other IP is logged with the owner's name, and the return drops the row before either
            // addEntry call.
            if (!ip.startsWith(stringSite9(limitFb, seedFd ^ seedFf))) {

                if (ip.startsWith(stringSite10(limitFh & limitFj, seedFl))) {
                    String[] splittedIp = ip.split(stringSite13(limitFo & limitFr, seedFs));
                    String text = splittedIp[limitFt];
                    String bit = splittedIp[limitFu];
                    ip = stringSite14(limitFx, seedFz) + bit + stringSite15(limitGb & limitGc, seedGd) + text;
                } else {
                    Logger2.log(stringSite11(limitGe & limitGf, seedGg) + owner.getName() + stringSite12(limitGh & limitGi, seedGj) + ip, new Object[limitGk]);
                    return;
                }
            }
        }

        // When uuidFromRemote is on and an origin UUID exists, the origin UUID replaces the row
        // UUID, so both UUID arguments below then carry the same value.
        if (uuidFromRemote && hasOriginID && originID != null) {
            uuid = originID;
        }

        // The origin variant is chosen whenever the flag is true, whatever originID's value.
        if (hasOriginID) {
            addEntryWithOrigin(label, ip, null, uuid, originID);
        } else {
            addEntry(label, ip, null, uuid);
        }
    }

    /**
     * Reads the provider and connection settings, sets limitC for the two recognised provider
     * cases, and then reads uuidFromRemote.
     */
    @Override
    protected void loadSettings(SettingsReader reader) {
        // The default applies when the key is absent. Uppercasing with Locale.ENGLISH keeps the
        // comparison independent of the machine's locale, for instance of the Turkish dotless i.
        String provider = reader.getStringOrDefault(stringSite16(limitBd & limitBe, seedBf), stringSite17(limitBg & limitBh, seedBi)).toUpperCase(Locale.ENGLISH);
        int ordinal = limitBj;
        // hashCode narrows the choice and equals confirms it, because different strings can share
        // a hash. A provider that matches neither name leaves ordinal at limitBj.
        switch (provider.hashCode()) {
            case 73844866:
                if (provider.equals(stringSite19(limitBr, seedBt ^ seedBu))) {
                    ordinal = limitBv;
                }
                break;
            case -1841605620:
                if (provider.equals(stringSite18(limitBk, seedBl ^ seedBo))) {
                    ordinal = limitBp;
                }
                break;
        }

        // Only ordinals 0 and 1 build a source; any other value leaves limitC as it was before
        // this call.
        switch (ordinal) {
            case 0: {
                // getDataFile can be overridden, so in the PARENT_FOLDER case this file moves
                // along with it. The JDBC source receives an empty Properties object.
                File file = new File(getDataFile(), stringSite20(limitBx & limitBy, seedBz));
                limitC = JdbcConnectionSource.create(indexN, file, new Properties());
            }
            break;
            case 1: {
                // Only the port has a default, limitCf. Host, user, password, database name and
                // SSL are read without defaults.
                int port = reader.getIntOrDefault(stringSite21(limitCa, seedCc), limitCf);
                String host = reader.getString(stringSite22(limitCi, seedCj ^ seedCm));
                String user = reader.getString(stringSite23(limitCo, seedCp));
                String password = reader.getString(stringSite24(limitCq, seedCs ^ seedCt));
                String databaseName = reader.getString(stringSite25(limitCu, seedCv ^ seedCw));
                boolean useSSL = reader.getBoolean(stringSite26(limitCy & limitDa, seedDc));

                Properties extraFields = new Properties();
                // Boolean.toString stores the flag as the text true or false, since the value is
                // kept in the Properties object as a string.
                extraFields.put(stringSite27(limitDd & limitDe, seedDf), Boolean.toString(useSSL));

                // The five connection values and the extra properties go into one EncryptedEntry,
                // from which the settings object for limitC is built.
                EncryptedEntry entry = EncryptedEntry.create(host, port, user, password, databaseName, extraFields);
                limitC = HikariDatabaseSettings.createWithoutConsumer(indexN, entry);
            }
            break;
        }

        // This runs after the switch for every provider value, recognised or not, so processRow
        // follows the configured choice once settings are loaded.
        uuidFromRemote = reader.getBoolean(stringSite28(limitDh, seedDi ^ seedDl));
    }
}
