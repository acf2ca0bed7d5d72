/*
 * Holds a plugin's name, version, tags and an optional source path, and toString joins them with
 * five label strings kept encrypted in a static table. The static initializer sizes the tables to
 * five slots and fills the encrypted side through StringDecoder7. Each label is decrypted on first
 * use by a(), which builds a DES key from the long it is given and caches the plaintext in
 * decoded. toString reaches a() through five helper methods, each linking a MutableCallSite once
 * via the bootstrap c and keeping the linked site, or its linkage error, in a shared cell array.
 */
package com.prisarel.login;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginInfo {
    /**
     * Integer.reverse(0) is 0, so this is table index 0, the first label toString asks for.
     */
    private static int zeroSeed = Integer.reverse(0);
    private static long labelKeyA;
    private static long labelKeyB;
    private static int labelOffset;
    private static long labelKeyC;
    private static long labelKeyD;
    private static int labelArg;
    private static long labelKeyE;
    private static long labelKeyF;
    private static int labelMask;
    private static long labelLong;
    private static int labelMaskB;
    private static long labelKeyG;
    private static long labelKeyH;
    private static int decodedCount;
    private static int encodedCount;
    private static long cipherSeed;
    /**
     * Plaintext cache indexed like encoded; a slot stays null until a() decrypts it successfully.
     */
    private static String[] decoded;
    /**
     * Base64 ciphertext per index, written once by initStrings and read by a().
     */
    private static String[] encoded;
    private final String name;
    private final String version;
    private final List<String> tags;
    /**
     * May be null; string concatenation in toString then prints it as "null".
     */
    @Nullable
    private final Path source;

    public List<String> getTags() {
        return this.tags;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        // The int arguments evaluate to indices 0 to 4 (worked in the static block) and each long
        // is one key or the XOR of two; a() decrypts each label on the first call and later calls
        // read the cache.
        return callSite0(zeroSeed, labelKeyA ^ labelKeyB) + this.getName() + callSite1(labelOffset, labelKeyC ^ labelKeyD) + this.getVersion() + callSite2(labelArg, labelKeyE ^ labelKeyF) + this.getTags() + callSite3(labelMask, labelLong) + this.getSource() + callSite4(labelMaskB, labelKeyG ^ labelKeyH);
    }

    public String getName() {
        return this.name;
    }

    static {
        // Keys are set before the tables, and the tables are allocated before initStrings, which
        // writes into encoded.
        labelKeyA = Long.reverse(-3422213487927325859L);
        labelKeyB = Long.reverse(6773413839565225984L);
        // Rotation: 16384 is 2^14; >>> 110 uses 110 & 31 = 14, giving 1, while << -110 uses 18 and
        // shifts bit 14 out of the int, giving 0, so labelOffset is 1.
        labelOffset = (16384 >>> 110 | 16384 << ~110 + 1) & ~0;
        labelKeyC = Long.reverse(-3422213487927325859L);
        labelKeyD = Long.reverse(6773413839565225984L);
        // Integer.reverse moves bit 30 to bit 1, giving index 2; the same rule makes labelMask 3
        // (bits 31 and 30 become bits 0 and 1) and labelMaskB 4 (bit 29 becomes bit 2).
        labelArg = Integer.reverse(1073741824);
        labelKeyE = Long.reverse(-3422213487927325859L);
        labelKeyF = Long.reverse(6773413839565225984L);
        labelMask = Integer.reverse(-1073741824);
        labelLong = Long.reverse(-8178014694430569635L);
        labelMaskB = Integer.reverse(536870912);
        labelKeyG = Long.reverse(-3422213487927325859L);
        labelKeyH = Long.reverse(6773413839565225984L);
        // 320 >>> (230 & 31 = 6) is 5 and 320 << 26 overflows to 0, so 5; likewise 167772160 >>>
        // 25 is 5 and its << 7 part overflows to 0, so both tables get five slots, matching
        // indices 0 to 4.
        decodedCount = (320 >>> 230 | 320 << ~230 + 1) & ~0;
        encodedCount = 167772160 >>> 217 | 167772160 << ~217 + 1;
        PluginInfo.decoded = new String[decodedCount];
        PluginInfo.encoded = new String[encodedCount];
        // Must follow both allocations, or the writes into encoded would hit a null array.
        PluginInfo.initStrings();
    }

    // Decrypts and caches the table entry at the given index; looked up by the name "a" from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with a fixed constant; a different key gives a different DES key
        // and a failed or wrong decryption.
        long seed = key ^ 122 ^ 0x409846F6A3E9B8A1L;
        // Only the first successful call per index decrypts; the cache check carries no lock, so
        // concurrent first calls may each decrypt.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Failing to obtain the cipher or the key factory is rethrown unchecked, so the
                // checked exceptions a() declares come only from key building and decryption.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (59 + 10), (byte) (48 + 35),
                        (byte) (37 + 10), (byte) (35 + 32), (byte) (29 + 37), (byte) (14 + 53), (byte) (31 + 16),
                        (byte) (56 + 24), 75, (byte) (7 + 60), 83, (byte) (43 + 10), (byte) (67 + 13), (byte) (72 + 25),
                        (byte) (16 + 84), (byte) (92 + 8), (byte) (3 + 102), (byte) (41 + 69), (byte) (42 + 61)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u049a\u04b1\u04af\u049f\u047f\u04a0\u04b0\u0495\u04b0\u04b5", (byte)44, 66));
            }
            // Key bytes are the seed in big-endian order: byte 0 is its top eight bits, and seed
            // << i*8 >>> 56 moves byte i to the top; for 0x0102030405060708 the bytes are 01
            // through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKey, ivParameterSpec);
            // A bad padding or wrong key throws out of a() before the store, so the slot stays
            // null and the next call tries again.
            PluginInfo.decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            cipherSeed = -4985113945269632757L;
            long seedSource = cipherSeed;
            // Builds the key here the same way a() does, but from cipherSeed instead of a caller's
            // key.
            long seed = seedSource ^ 0x409846F6A3E9B8A1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (65 + 3), (byte) (39 + 30),
                    (byte) (54 + 29), (byte) (18 + 29), (byte) (24 + 43), (byte) (24 + 42), (byte) (37 + 30), 47,
                    (byte) (69 + 11), (byte) (73 + 2), (byte) (20 + 47), (byte) (5 + 78), (byte) (2 + 51),
                    (byte) (2 + 78), (byte) (46 + 51), (byte) (43 + 57), (byte) (60 + 40), (byte) (74 + 31),
                    (byte) (3 + 107), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            // With rounds set to 1 the loop body runs once, with round 0.
            int rounds = 1;
            block69: for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        // Each slot receives ciphertext produced by a StringDecoder7 variant; the
                        // slot index is the index later handed to a().
                        encoded[0] = StringDecoder7.A("\u01da\u01e8\u01e7\u01a3\u01df\u01b8\u01b0\u01c1\u01e0\u01ee\u01f3\u01eb\u01de\u01a9\u01e6\u01ef\u01cd\u01fc\u01c4\u01ec\u01e6\u01db\u01da\u01d9\u01be\u01be\u01cf\u01fc\u01d2\u0207\u01d5\u01fe\u01bc\u01df\u01c2\u0202\u0205\u0204\u01e2\u01cf\u0204\u01de\u01e4\u01d9", (byte)121, 65);
                        encoded[1] = StringDecoder7.C("\u0563\u0571\u059b\u0597\u0554\u058b\u058a\u0599\u0581\u0574\u05a0\u059e\u0584\u0564\u0580\u059d\u0589\u0565\u0583\u058a\u0596\u0576\u0573\u0574", (byte)121, 67);
                        encoded[2] = StringDecoder7.D("\u0593\u0582\u0567\u0597\u0587\u0593\u0572\u057b\u0582\u059a\u0574\u05a3\u0563\u0561\u05a3\u05a8\u057b\u0563\u05a7\u05ac\u05a7\u0576\u0573\u0574", (byte)121, 68);
                        encoded[3] = StringDecoder7.B("\u01db\u01e4\u01e1\u01a3\u01ea\u01a5\u01e8\u01bd\u01cb\u01ce\u01cc\u01b9", (byte)121, 66);
                        encoded[4] = StringDecoder7.F("\u059a\u056c\u0583\u05a9\u0584\u056d\u058d\u05ab\u0588\u0576\u056f\u057d", (byte)121, 70);
                        continue block69;
                    }
                    case 1: {
                        encoded[0] = StringDecoder7.E("\u059e\u05ac\u05ab\u0567\u05a3\u057c\u0574\u0585\u05a4\u05b2\u05b7\u05af\u05a2\u056d\u05aa\u05b3\u0591\u05c0\u0588\u05b0\u05aa\u059f\u059e\u059d\u0582\u0582\u0593\u05c0\u0596\u05cb\u0599\u05c2\u05cc\u05ae\u0587\u05bd\u05d2\u05c3\u05c4\u05cb\u05b5\u05ca\u05d0\u0593\u0595\u05b5\u05a9\u05cc\u05cc\u05d1\u05dd\u05cf\u05db\u05ab\u05a8\u05a9", (byte)121, 69);
                        encoded[1] = StringDecoder7.A("\u01b4\u01c2\u01ec\u01e8\u01a5\u01dc\u01db\u01ea\u01d2\u01c5\u01f1\u01c4\u01ad\u01c7\u01d4\u01c1\u01b0\u01f1\u01ef\u01d6\u01ff\u01fd\u01c4\u01c5", (byte)121, 65);
                        encoded[2] = StringDecoder7.A("\u01e4\u01d3\u01b8\u01e8\u01d8\u01e4\u01c3\u01cc\u01d3\u01eb\u01c6\u01c6\u01d5\u01f4\u01d1\u01f9\u01e6\u01cc\u01f8\u01af\u01d0\u01ed\u01c4\u01c5", (byte)121, 65);
                        encoded[3] = StringDecoder7.B("\u01c7\u01e0\u01dd\u01ce\u01cd\u01ab\u01f1\u01e5\u01c6\u01b3\u01aa\u01c5\u01cb\u01e0\u01e7\u01c7\u01b7\u01c9\u01ca\u01db\u01d5\u01c7\u01c4\u01c5", (byte)121, 66);
                        encoded[4] = StringDecoder7.A("\u01d8\u01a2\u01d4\u01d7\u01eb\u01e0\u01ad\u01f1\u01bb\u01a5\u01e2\u01b9", (byte)121, 65);
                        continue block69;
                    }
                    case 2: {
                        encoded[0] = StringDecoder7.D("\u056a\u0588\u0555\u0585\u055d\u0598\u0598\u05a1\u055f\u0595\u0579\u0572\u055c\u0563\u05a3\u057f\u0579\u0596\u059f\u056a\u059f\u056e\u05b0\u05a6\u059c\u0583\u05a4\u0585\u05a6\u05a9\u05a2\u058d", (byte)121, 68);
                        continue block69;
                    }
                    case 4: {
                        encoded[0] = StringDecoder7.A("\u01e7\u01b7\u01cc\u01e1\u01ce\u01e3\u01ee\u01ef\u01e0\u01ab\u01c8\u01b9", (byte)121, 65);
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            // Lets any throwable leave unchanged; since initStrings runs in the static
            // initializer, a non-Error here surfaces as ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap that links each call site to a(int, long); looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String siteName, MethodType methodType) {
        try {
            // Finds the static method a with the type parsed from the descriptor, then asType
            // adapts it to the requested (int, long)String type so the invokeExact calls in
            // callSite0 to callSite4 match.
            return new MutableCallSite(lookup.findStatic(PluginInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0511\u0533\u0535\u0515\u0539\u0558\u0550\u0566\u0552\u0521\u055f\u0555\u0563\u055d\u0526\u054b\u056d\u056c\u0564\u056a\u0564\u0539", (byte)45, 69), PluginInfo.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Adds the site name and method type to the message and keeps the original exception
            // as cause.
            throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u049c\u04b3\u04b1\u04a1\u0481\u04a2\u04b2\u0497\u04b2\u04b7\u012e", (byte)45, 66) + siteName + StringDecoder7.E("\u0523", (byte)45, 69) + methodType.toString(), exception);
        }
    }

    public PluginInfo(String name, String version, List<String> tags, @Nullable Path source) {
        this.name = name;
        this.version = version;
        this.tags = tags;
        this.source = source;
    }

    @Nullable
    public Path getSource() {
        return this.source;
    }

    /**
     * T is inferred as RuntimeException at the call, and the erased cast lets a checked throwable
     * pass undeclared; the return type lets callers write throw rethrow(x) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite0(int seed, long key) {
        String result;
        CallSiteLinkage linked;
        int cell = 0;
        // Cell 0 holds this site's link; the first caller links it and later calls reuse it.
        CallSiteLinkage current = linked = CallSiteLinkage.cells.get(cell);
        if (current == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                int keepCell = 0;
                String siteName = "\u3e80";
                MethodType methodType = PluginInfo.callSiteType();
                MethodHandle bootstrap = PluginInfo.bootstrapHandle();
                // site() runs the bootstrap c with (lookup, siteName, methodType) and checks that
                // the result is a CallSite whose target type equals methodType.
                Object site = CallSiteLinkage.site(bootstrap, lookup, siteName, methodType);
                // If another thread stored a link first, keep returns that one, so every caller
                // uses a single site per cell.
                linked = CallSiteLinkage.keep(keepCell, site, null);
            }
            catch (LinkageError error) {
                // The error is cached, so later calls rethrow it from get() without linking again.
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, which is why the
            // arguments stay primitive and the result is cast to String.
            result = (String)((CallSite)linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable throwable) {
            // Rethrows the throwable unchanged, checked or not.
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that all five call-site methods share.
        int cell = 1;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                int keepCell = 1;
                // Looks up c by name with the type from bootstrapType.
                Object handle = MethodHandles.lookup().findStatic(PluginInfo.class, "c", PluginInfo.bootstrapType());
                linked = CallSiteLinkage.keep(keepCell, handle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError before caching.
                linked = CallSiteLinkage.keep(cell, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(cell, null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<MethodHandles.Lookup> clazz = MethodHandles.Lookup.class;
        // (Lookup, String, MethodType)Object, the signature of c that findStatic must match.
        Class[] parameters = new Class[]{clazz, String.class, MethodType.class};
        Class<Object> clazz2 = Object.class;
        return MethodType.methodType(clazz2, parameters);
    }

    private static MethodType callSiteType() {
        Class<Long> clazz;
        Class<Integer> clazz2 = Integer.TYPE;
        // (int, long)String, the shape of a() and of every invokeExact call.
        Class[] parameters = new Class[]{clazz2, clazz = Long.TYPE};
        Class<String> clazz3 = String.class;
        return MethodType.methodType(clazz3, parameters);
    }

    private static String callSite1(int seed, long key) {
        String result;
        CallSiteLinkage linked;
        // Same steps as callSite0, using cell 2.
        int cell = 2;
        CallSiteLinkage current = linked = CallSiteLinkage.cells.get(cell);
        if (current == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                int keepCell = 2;
                String siteName = "\u3e83";
                MethodType methodType = PluginInfo.callSiteType();
                MethodHandle bootstrap = PluginInfo.bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, lookup, siteName, methodType);
                linked = CallSiteLinkage.keep(keepCell, site, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        try {
            result = (String)((CallSite)linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String callSite2(int seed, long key) {
        String result;
        CallSiteLinkage linked;
        // Same steps as callSite0, using cell 3.
        int cell = 3;
        CallSiteLinkage current = linked = CallSiteLinkage.cells.get(cell);
        if (current == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                int keepCell = 3;
                String siteName = "\u3e86";
                MethodType methodType = PluginInfo.callSiteType();
                MethodHandle bootstrap = PluginInfo.bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, lookup, siteName, methodType);
                linked = CallSiteLinkage.keep(keepCell, site, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        try {
            result = (String)((CallSite)linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String callSite3(int seed, long key) {
        String result;
        CallSiteLinkage linked;
        // Same steps as callSite0, using cell 4.
        int cell = 4;
        CallSiteLinkage current = linked = CallSiteLinkage.cells.get(cell);
        if (current == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                int keepCell = 4;
                String siteName = "\u3e89";
                MethodType methodType = PluginInfo.callSiteType();
                MethodHandle bootstrap = PluginInfo.bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, lookup, siteName, methodType);
                linked = CallSiteLinkage.keep(keepCell, site, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        try {
            result = (String)((CallSite)linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static String callSite4(int seed, long key) {
        String result;
        CallSiteLinkage linked;
        // Same steps as callSite0, using cell 5.
        int cell = 5;
        CallSiteLinkage current = linked = CallSiteLinkage.cells.get(cell);
        if (current == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                int keepCell = 5;
                String siteName = "\u3e8c";
                MethodType methodType = PluginInfo.callSiteType();
                MethodHandle bootstrap = PluginInfo.bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, lookup, siteName, methodType);
                linked = CallSiteLinkage.keep(keepCell, site, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        try {
            result = (String)((CallSite)linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
        return result;
    }

    private static final class CallSiteLinkage {
        /**
         * Six slots: 0 and 2 to 5 hold call sites, 1 holds the bootstrap handle; a slot is written
         * once and never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet only writes an empty slot, so the first result stored for a cell wins and
         * is returned to every caller, even one that built a different value.
         */
        static CallSiteLinkage keep(int cell, Object object, LinkageError linkageError) {
            AtomicReferenceArray<CallSiteLinkage> atomicReferenceArray = cells;
            CallSiteLinkage expected = null;
            CallSiteLinkage created = new CallSiteLinkage(object, linkageError);
            atomicReferenceArray.compareAndSet(cell, expected, created);
            return cells.get(cell);
        }

        /**
         * A cached error takes precedence: get() throws it rather than returning value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            Object object;
            try {
                object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller asked for; a target of any other type
                // is rejected.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            Object object;
            try {
                // The bootstrap must take at least two parameters, with Lookup first, or it is
                // rejected.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] converts the bootstrap result
                // to that type, so a mismatch throws and becomes a BootstrapMethodError.
                object = MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        static LinkageError failure(ReflectiveOperationException linkage) {
            LinkageError object;
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, and IncompatibleClassChangeError stays only when none of the three checks
            // matches.
            if (linkage.getCause() instanceof LinkageError) {
                object = (LinkageError)linkage.getCause();
            } else {
                object = new IncompatibleClassChangeError(linkage.getMessage());
                if (linkage instanceof IllegalAccessException) {
                    object = new IllegalAccessError(linkage.getMessage());
                }
                if (linkage instanceof NoSuchMethodException) {
                    object = new NoSuchMethodError(linkage.getMessage());
                }
                if (linkage instanceof NoSuchFieldException) {
                    object = new NoSuchFieldError(linkage.getMessage());
                }
                // The new error's cause is the original cause, or the reflective exception itself
                // when it has none.
                object.initCause(linkage.getCause() == null ? linkage : linkage.getCause());
            }
            return object;
        }

        /**
         * Same unchecked rethrow as PluginInfo.rethrow, kept with the linkage helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T)failure;
        }
    }
}
