/*
 * Keeps a set of text strings as Base64 DES ciphertext and decrypts each one only when first used,
 * as the name checked in hasPermission, the messages sent in dispatch and the value handed to the
 * superclass constructor. The static initializer sets the index and seed pairs, sizes both string
 * arrays and fills the ciphertext array, so it must finish before any string is decrypted. Each
 * decryptSiteN method links its own MutableCallSite once, through bootstrapHandle and bootstrap,
 * to the static method a, stores it in a CallSiteLinkage slot, and then invokes it with an (index,
 * seed) pair. a turns the seed into a DES key, decrypts the ciphertext at that index and caches
 * the plaintext in decodedStrings4, which every site shares.
 */
package com.prisarel.login;

/**
 * Each int field below is the array index given to one decryptSiteN call, and each long field,
 * alone or XORed with a partner, is the seed given with it.
 */
public class StringDecryptor6 extends EncryptedStringHolder {

    private static int maskAd;
    private static int shiftBc;
    private static long cipherSeed;
    private static int maskAn;
    private static int shiftO;
    private static long seedBb;
    private static long seedD;
    private static long seedK;
    private static int maskAz;
    /**
     * Base64 ciphertexts read by a; index i here pairs with index i in decodedStrings4.
     */
    private static String[] encodedStrings5;
    private static int shiftAi;
    /**
     * Returned by hasPermission when the name is already cached; set only in the static
     * initializer.
     */
    private static int permissionFlag;
    private static long seedAo;
    private static long seedAu;
    private static int maskL;
    private static int maskAs;
    private static long seedBe;
    private static long seedBk;
    private static int maskI;
    private static long seedH;
    private static long seedBj;
    private static int indexB = Integer.reverse(0);
    private static int maskAm;
    private static long seedX;
    private static int maskAp;
    private static int maskBf;
    private static int maskV;
    private static long seedAw;
    private static long seedAj;
    private static long seedBd;
    private static long seedAb;
    private static long seedAy;
    /**
     * Lazily filled plaintext cache; a null slot means that string has not been decrypted yet.
     */
    private static String[] decodedStrings4;
    private static int maskAg;
    private static int maskAx;
    private static int maskBa;
    private static long seedAk;
    private static long seedAt;
    private static long seedP;
    private static long seedAr;
    private static int maskZ;
    private static int maskBi;
    private static long seedY;
    private static long seedBg;
    private static int maskAv;
    private static long seedM;
    /**
     * Read by isActive; like permissionFlag, it is written only in the static initializer.
     */
    private static int activeFlag;
    private static long seedBh;
    private static int decodedCount;
    private static long seedAh;
    private static int maskAq;
    private static int maskJ;
    private static int encodedCount;

    static {
        // Every seed and index must be assigned here before loadEncodedStrings runs and before any
        // decryptSiteN call, because a reads them only through its arguments and has no fallback
        // when they are still zero.
        StringDecryptor6.seedD = Long.reverse(-4055781976753473818L);
        StringDecryptor6.seedH = Long.reverse(8214565720323784704L);
        StringDecryptor6.maskI = Integer.reverse(0x80000000);
        // Rotating all-ones by any distance gives all-ones, and & ~0 keeps every bit, so maskJ is
        // -1 and maskI & maskJ in hasPermission equals maskI; maskAg, maskAn, maskAq and maskBa
        // are all-ones the same way.
        StringDecryptor6.maskJ = (-1 >>> 33 | -1 << ~33 + 1) & ~0;
        StringDecryptor6.seedK = Long.reverse(-5352818669436176666L);
        StringDecryptor6.maskL = (0x8000000 >>> 58 | 0x8000000 << ~58 + 1) & ~0;
        StringDecryptor6.seedM = Long.reverse(-5352818669436176666L);
        StringDecryptor6.permissionFlag = Integer.reverse(0);
        // The form (x >>> n | x << -n) rotates x right by n mod 32; here 0x3000000 >>> 24 is 3 and
        // 0x3000000 << 8 drops every set bit, so shiftO is 3.
        StringDecryptor6.shiftO = (0x3000000 >>> 24 | 0x3000000 << -24) & ~0;
        StringDecryptor6.seedP = Long.reverse(-5352818669436176666L);
        StringDecryptor6.maskV = Integer.reverse(0x20000000);
        StringDecryptor6.seedX = Long.reverse(-4055781976753473818L);
        StringDecryptor6.seedY = Long.reverse(8214565720323784704L);
        StringDecryptor6.maskZ = (0x5000000 >>> 184 | 0x5000000 << -184) & ~0;
        StringDecryptor6.seedAb = Long.reverse(-5352818669436176666L);
        StringDecryptor6.maskAd = Integer.reverse(0x60000000);
        StringDecryptor6.maskAg = Integer.reverse(-1);
        StringDecryptor6.seedAh = Long.reverse(-5352818669436176666L);
        StringDecryptor6.shiftAi = 0xe00000 >>> 149 | 0xe00000 << -149;
        StringDecryptor6.seedAj = Long.reverse(-4055781976753473818L);
        StringDecryptor6.seedAk = Long.reverse(8214565720323784704L);
        StringDecryptor6.maskAm = Integer.reverse(0x10000000);
        StringDecryptor6.maskAn = Integer.reverse(-1);
        StringDecryptor6.seedAo = Long.reverse(-5352818669436176666L);
        StringDecryptor6.maskAp = Integer.reverse(0x90000000);
        StringDecryptor6.maskAq = (-1 >>> 127 | -1 << -127) & ~0;
        StringDecryptor6.seedAr = Long.reverse(-5352818669436176666L);
        StringDecryptor6.maskAs = Integer.reverse(0x50000000);
        StringDecryptor6.seedAt = Long.reverse(-4055781976753473818L);
        StringDecryptor6.seedAu = Long.reverse(8214565720323784704L);
        StringDecryptor6.maskAv = Integer.reverse(0xD0000000);
        StringDecryptor6.seedAw = Long.reverse(-5352818669436176666L);
        StringDecryptor6.maskAx = (0x30000 >>> 78 | 0x30000 << -78) & ~0;
        StringDecryptor6.seedAy = Long.reverse(-5352818669436176666L);
        StringDecryptor6.maskAz = Integer.reverse(0xB0000000);
        StringDecryptor6.maskBa = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
        StringDecryptor6.seedBb = Long.reverse(-5352818669436176666L);
        StringDecryptor6.shiftBc = 0xe00 >>> 168 | 0xe00 << ~168 + 1;
        StringDecryptor6.seedBd = Long.reverse(-4055781976753473818L);
        StringDecryptor6.seedBe = Long.reverse(8214565720323784704L);
        StringDecryptor6.maskBf = (0xf0000 >>> 48 | 0xf0000 << -48) & ~0;
        StringDecryptor6.seedBg = Long.reverse(-4055781976753473818L);
        StringDecryptor6.seedBh = Long.reverse(8214565720323784704L);
        StringDecryptor6.maskBi = Integer.reverse(0x8000000);
        StringDecryptor6.seedBj = Long.reverse(-4055781976753473818L);
        StringDecryptor6.seedBk = Long.reverse(8214565720323784704L);
        StringDecryptor6.activeFlag = Integer.reverse(0);
        // 225 mod 32 is 1, so 0x22 rotated right by one gives 0x11, which is 17; encodedCount
        // below reverses 0x88000000 (bits 31 and 27) into bits 0 and 4, also 17, so both arrays
        // take indices 0 to 16.
        StringDecryptor6.decodedCount = (0x22 >>> 225 | 0x22 << -225) & ~0;
        StringDecryptor6.encodedCount = Integer.reverse(0x88000000);
        // Both arrays must exist before loadEncodedStrings runs, since it writes straight into
        // encodedStrings5 and a reads decodedStrings4.
        StringDecryptor6.decodedStrings4 = new String[StringDecryptor6.decodedCount];
        StringDecryptor6.encodedStrings5 = new String[StringDecryptor6.encodedCount];
        StringDecryptor6.loadEncodedStrings();
    }

    /**
     * The second argument is the string decrypted at index indexB, which is 0 since reversing zero
     * gives zero, with seedD XORed with seedH as its seed.
     */
    public StringDecryptor6(EntryCursor cursor) {
        super(
                cursor, StringDecryptor6.decryptSite0(
                StringDecryptor6.indexB,
                StringDecryptor6.seedD ^ StringDecryptor6.seedH));
    }

    // Bootstrap for the dynamic call sites; links them to the static method "a".
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String s, java.lang.invoke.MethodType methodType) {
        try {
            // A MutableCallSite is needed because CallSiteLinkage.site checks that the result is a
            // CallSite whose target type equals the requested type; asType adapts the found handle
            // to methodType so that check passes.
            return new java.lang.invoke.MutableCallSite(
                    lookup.findStatic(StringDecryptor6.class, new java.lang.String(new byte[]{0x61}, java.nio.charset.StandardCharsets.UTF_8),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.E("", (byte) 0x2B, 0x45), StringDecryptor6.class.getClassLoader())).asType(methodType));
        } catch (java.lang.Exception e) {
            // Wraps any lookup or type failure so that the caller name and the requested type show
            // up in the message.
            throw new java.lang.RuntimeException(
                    StringDecoder7.D("", (byte) 0x2B, 0x44) + s
                            + StringDecoder7.B("", (byte) 0x2B, 0x42) + methodType.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static java.lang.String a(int index, long seed) throws
            java.security.InvalidAlgorithmParameterException,
            java.security.InvalidKeyException,
            java.security.spec.InvalidKeySpecException,
            javax.crypto.BadPaddingException,
            javax.crypto.IllegalBlockSizeException {
        // Every caller passes its own seed, and the two constants are folded in here, so the same
        // index decrypts correctly only with the seed its site supplies.
        long key = seed ^ 0x4e ^ 0x4abfe206c9f15c96L;
        // Only the first request for an index decrypts; later calls skip the cipher setup and
        // return the cached string.
        if (decodedStrings4[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(
                        new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.lang.Exception e) {
                // A missing cipher or key factory is turned into an unchecked exception, so none
                // of the callers has to declare it.
                throw new java.lang.RuntimeException(
                        StringDecoder7.B("", (byte) 0x5B, 0x42));
            }
            // The 64-bit key is split big-endian into eight bytes, for example 0x1122334455667788L
            // gives 11 22 33 44 55 66 77 88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                // Shifting left by idx * 8 moves byte idx to the top, and >>> 56 brings it down to
                // the low eight bits; with the example key, idx 1 gives 0x22.
                keyBytes[idx] = (byte) ((key << idx * 8) >>> 56);
            }
            // CBC-style decryption with an IV given as an eight-byte zero array; the IV must match
            // the one used when the ciphertext was made, or the first block comes out wrong.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // doFinal also strips the padding, so a wrong key usually surfaces as a
            // BadPaddingException here and leaves the slot null for the next attempt.
            decodedStrings4[index] = new java.lang.String(
                    cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings5[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decodedStrings4[index];
    }

    @Override
    public boolean hasPermission(AuthPlugin plugin, RemoteSession session, AttributeHolder payload) {
        // The name to look up depends on the plugin's mode kind: site 1 is used for
        // CacheMode.ALTERNATE and site 2 for any other kind.
        java.lang.String name = plugin.mode().getKind() == CacheMode.ALTERNATE
                ? StringDecryptor6.decryptSite1(
                StringDecryptor6.maskI & StringDecryptor6.maskJ, StringDecryptor6.seedK)
                : StringDecryptor6.decryptSite2(
                StringDecryptor6.maskL, StringDecryptor6.seedM);
        // A cache hit answers from permissionFlag, which stays 0, so the result is false; only a
        // miss consults the fallback.
        if (plugin.cache().contains(name)) {
            return StringDecryptor6.permissionFlag != 0;
        }
        return plugin.fallback().isEnabled();
    }

    @Override
    public boolean isActive() {
        // activeFlag is 0 from the static initializer, so this returns false.
        return StringDecryptor6.activeFlag != 0;
    }

    /**
     * Fills encodedStrings5 with the Base64 ciphertexts that a later decrypts; the static
     * initializer calls it only after the array has been allocated.
     */
    private static void loadEncodedStrings() {
        try {
            StringDecryptor6.cipherSeed = 7453093083701276131L;
            // The same key derivation as in a, with cipherSeed standing in for the seed argument.
            long key = StringDecryptor6.cipherSeed
                    ^ 0x4abfe206c9f15c96L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) ((key << idx * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The loop and switch select which block of assignments fills the array; each case
            // writes into the same indices 0 to 16.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        // Every assignment goes through StringDecoder7 with the same byte
                        // argument, and the method letter and the int argument vary together.
                        StringDecryptor6.encodedStrings5[0] = StringDecoder7.C(
                                "", (byte) 0x19, 0x43);
                        StringDecryptor6.encodedStrings5[1] = StringDecoder7.F("",
                                (byte) 0x19, 0x46);
                        StringDecryptor6.encodedStrings5[2] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        StringDecryptor6.encodedStrings5[3] = StringDecoder7.F(
                                "", (byte) 0x19, 0x46);
                        StringDecryptor6.encodedStrings5[4] = StringDecoder7.F("",
                                (byte) 0x19, 0x46);
                        StringDecryptor6.encodedStrings5[5] = StringDecoder7.B(
                                "", (byte) 0x19, 0x42);
                        StringDecryptor6.encodedStrings5[6] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        StringDecryptor6.encodedStrings5[7] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        StringDecryptor6.encodedStrings5[8] = StringDecoder7.D("",
                                (byte) 0x19, 0x44);
                        StringDecryptor6.encodedStrings5[9] = StringDecoder7.B(
                                "", (byte) 0x19, 0x42);
                        StringDecryptor6.encodedStrings5[10] = StringDecoder7.B(
                                "", (byte) 0x19, 0x42);
                        StringDecryptor6.encodedStrings5[11] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        StringDecryptor6.encodedStrings5[12] = StringDecoder7.A(
                                "", (byte) 0x19, 0x41);
                        StringDecryptor6.encodedStrings5[13] = StringDecoder7.D(
                                "", (byte) 0x19, 0x44);
                        StringDecryptor6.encodedStrings5[14] = StringDecoder7.A("",
                                (byte) 0x19, 0x41);
                        StringDecryptor6.encodedStrings5[15] = StringDecoder7.D(
                                "", (byte) 0x19, 0x44);
                        StringDecryptor6.encodedStrings5[16] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        break;
                    }
                    case 1: {
                        StringDecryptor6.encodedStrings5[0] = StringDecoder7.A(
                                "", (byte) 0x19, 0x41);
                        StringDecryptor6.encodedStrings5[1] = StringDecoder7.D(
                                "", (byte) 0x19, 0x44);
                        StringDecryptor6.encodedStrings5[2] = StringDecoder7.B(
                                "", (byte) 0x19, 0x42);
                        StringDecryptor6.encodedStrings5[3] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        StringDecryptor6.encodedStrings5[4] = StringDecoder7.A(
                                "", (byte) 0x19, 0x41);
                        StringDecryptor6.encodedStrings5[5] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        StringDecryptor6.encodedStrings5[6] = StringDecoder7.B(
                                "", (byte) 0x19, 0x42);
                        StringDecryptor6.encodedStrings5[7] = StringDecoder7.D(
                                "", (byte) 0x19, 0x44);
                        StringDecryptor6.encodedStrings5[8] = StringDecoder7.B(
                                "", (byte) 0x19, 0x42);
                        StringDecryptor6.encodedStrings5[9] = StringDecoder7.B(
                                "", (byte) 0x19, 0x42);
                        StringDecryptor6.encodedStrings5[10] = StringDecoder7.D(
                                "", (byte) 0x19, 0x44);
                        StringDecryptor6.encodedStrings5[11] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        StringDecryptor6.encodedStrings5[12] = StringDecoder7.C(
                                "", (byte) 0x19, 0x43);
                        StringDecryptor6.encodedStrings5[13] = StringDecoder7.F(
                                "", (byte) 0x19, 0x46);
                        StringDecryptor6.encodedStrings5[14] = StringDecoder7.A(
                                "", (byte) 0x19, 0x41);
                        StringDecryptor6.encodedStrings5[15] = StringDecoder7.C(
                                "", (byte) 0x19, 0x43);
                        StringDecryptor6.encodedStrings5[16] = StringDecoder7.E(
                                "", (byte) 0x19, 0x45);
                        break;
                    }
                    case 2: {
                        StringDecryptor6.encodedStrings5[0] = StringDecoder7.A(
                                "", (byte) 0x19, 0x41);
                        break;
                    }
                    case 4: {
                        StringDecryptor6.encodedStrings5[0] = StringDecoder7.D("",
                                (byte) 0x19, 0x44);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (java.lang.Throwable t) {
            // Any failure during class setup, checked or not, is rethrown unchanged rather than
            // wrapped, and it surfaces as an error in the static initializer.
            throw rethrow(t);
        }
    }

    @Override
    public void dispatch(AuthPlugin plugin, RemoteSession session, AttributeHolder payload) {
        // The messenger is created before the branch because both branches send one action through
        // it, between the fourth and fifth session messages.
        var messenger = ChannelMessenger.create(plugin, session);
        // The payload state picks which six strings go out: sites 3 to 9 when it is active, and
        // sites 10 to 16 otherwise; each branch sends its messages in a fixed order.
        if (payload.isActive()) {
            session.sendMessage(
                    StringDecryptor6.decryptSite3(
                            StringDecryptor6.shiftO, StringDecryptor6.seedP));
            session.sendMessage(
                    StringDecryptor6.decryptSite4(
                            StringDecryptor6.maskV, StringDecryptor6.seedX ^ StringDecryptor6.seedY));
            session.sendMessage(
                    StringDecryptor6.decryptSite5(
                            StringDecryptor6.maskZ, StringDecryptor6.seedAb));
            session.sendMessage(
                    StringDecryptor6.decryptSite6(
                            StringDecryptor6.maskAd & StringDecryptor6.maskAg, StringDecryptor6.seedAh));
            // An action takes two decrypted strings, and both are decrypted before sendAction is
            // called, in argument order.
            messenger.sendAction(
                    StringDecryptor6.decryptSite7(
                            StringDecryptor6.shiftAi, StringDecryptor6.seedAj ^ StringDecryptor6.seedAk),
                    StringDecryptor6.decryptSite8(
                            StringDecryptor6.maskAm & StringDecryptor6.maskAn, StringDecryptor6.seedAo));
            session.sendMessage(
                    StringDecryptor6.decryptSite9(
                            StringDecryptor6.maskAp & StringDecryptor6.maskAq, StringDecryptor6.seedAr));
        } else {
            session.sendMessage(
                    StringDecryptor6.decryptSite10(
                            StringDecryptor6.maskAs, StringDecryptor6.seedAt ^ StringDecryptor6.seedAu));
            session.sendMessage(
                    StringDecryptor6.decryptSite11(
                            StringDecryptor6.maskAv, StringDecryptor6.seedAw));
            session.sendMessage(
                    StringDecryptor6.decryptSite12(
                            StringDecryptor6.maskAx, StringDecryptor6.seedAy));
            session.sendMessage(
                    StringDecryptor6.decryptSite13(
                            StringDecryptor6.maskAz & StringDecryptor6.maskBa, StringDecryptor6.seedBb));
            // Mirrors the action in the active branch, with its own pair of sites.
            messenger.sendAction(
                    StringDecryptor6.decryptSite14(
                            StringDecryptor6.shiftBc, StringDecryptor6.seedBd ^ StringDecryptor6.seedBe),
                    StringDecryptor6.decryptSite15(
                            StringDecryptor6.maskBf, StringDecryptor6.seedBg ^ StringDecryptor6.seedBh));
            session.sendMessage(
                    StringDecryptor6.decryptSite16(
                            StringDecryptor6.maskBi, StringDecryptor6.seedBj ^ StringDecryptor6.seedBk));
        }
    }

    /**
     * The unchecked generic cast lets a checked Throwable leave a method that doesn't declare it;
     * the declared RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each decryptSiteN follows the same pattern with its own slot: reuse the linked site if
     * present, otherwise link it once, and store either the site or the linkage error.
     */
    private static java.lang.String decryptSite0(int site, long seed) {
        // Slot 0 belongs to this site, slot 1 to the bootstrap handle, and slots 2 to 17 to
        // decryptSite1 through decryptSite16.
        var cell = CallSiteLinkage.cells.get(0);
        // Two threads may both reach the linking step, but keep stores only the first result, so
        // all callers then use one site.
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        0, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                // Storing the error means every later call rethrows the same LinkageError instead
                // of trying to link again.
                cell = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly: (int, long) in and
            // String out, so both the cast and the primitive argument types are required.
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            // pass rethrows whatever a threw, including its checked crypto exceptions, without
            // wrapping it.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up the bootstrap method as a handle once and caches it in slot 1; a failure is stored
     * as a LinkageError so that every caller gets the same error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        var cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(StringDecryptor6.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException reflectiveOperationException) {
                // A reflective lookup failure is converted into the matching LinkageError, because
                // a slot can hold only that kind of error.
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * The signature (Lookup, String, MethodType) returning Object must match the bootstrap method
     * declared above, or findStatic fails.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] ptypes = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class,
                java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, ptypes);
    }

    /**
     * The (int, long) returning String type is passed as args[2] to CallSiteLinkage.site, which
     * compares it with the linked target's type.
     */
    private static java.lang.invoke.MethodType decryptType() {
        java.lang.Class<?>[] ptypes = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, ptypes);
    }

    /**
     * Same pattern as decryptSite0; this site supplies one of the two names that hasPermission can
     * look up.
     */
    private static java.lang.String decryptSite1(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        2, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite2(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        3, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite3(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        4, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite4(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        5, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite5(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        6, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite6(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        7, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite7(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        8, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite8(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        9, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite9(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        10, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite10(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        11, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite11(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        12, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite12(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        13, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite13(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        14, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite14(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        15, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite15(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        16, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.String decryptSite16(int site, long seed) {
        var cell = CallSiteLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(
                        17, CallSiteLinkage.site(
                                bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError linkageError) {
                cell = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(site, seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds one linking result per slot: either a value (a CallSite or the bootstrap MethodHandle)
     * or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {
        /**
         * Eighteen slots: one per decryptSiteN method (0 to 16) plus one for the bootstrap handle;
         * a slot index outside 0 to 17 throws IndexOutOfBoundsException.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(
                18);
        final java.lang.Object value;
        final java.lang.LinkageError error;

        CallSiteLinkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
            // compareAndSet from null means the first result stored wins and is never replaced;
            // the return reads the slot again so that a caller who lost the race gets the winner's
            // result, not its own.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error on every call, so a site that failed to link keeps failing in
         * the same way.
         */
        java.lang.Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks its result the way the JVM
         * checks an invokedynamic bootstrap result.
         */
        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                java.lang.Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                // args[2] is the requested MethodType; a mismatch would make the later invokeExact
                // fail, so it is rejected here.
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap that must take at least two parameters with a Lookup first, and passes
         * its result through an identity handle for the Class in args[2], which checks that the
         * result can be cast to that type.
         */
        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                // invoke on the identity handle applies a cast to the declared class, so a result
                // of the wrong type throws ClassCastException, which the catch below wraps.
                return java.lang.invoke.MethodHandles.identity(
                        (java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException exception) {
            // A LinkageError that is already the cause is returned as it is, so the original error
            // type and message are kept.
            if (exception.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default; the three checks below replace it with
            // the error type that matches the reflective exception, for example
            // NoSuchMethodException becomes NoSuchMethodError.
            java.lang.LinkageError linkageError = new java.lang.IncompatibleClassChangeError(
                    exception.getMessage());
            if (exception instanceof java.lang.IllegalAccessException) {
                linkageError = new java.lang.IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof java.lang.NoSuchMethodException) {
                linkageError = new java.lang.NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof java.lang.NoSuchFieldException) {
                linkageError = new java.lang.NoSuchFieldError(exception.getMessage());
            }
            // The cause chain keeps the reflective exception, or its own cause when there is one,
            // so the original failure stays visible in stack traces.
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used by every decryptSiteN call to
         * pass along what the linked target threw.
         */
        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T) t;
        }
    }
}
