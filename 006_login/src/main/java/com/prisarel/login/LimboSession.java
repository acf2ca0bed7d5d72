/*
 * Holds one player's login-session state and builds a labelled text description of it in toString.
 * The constructor fixes the player and data file; package code sets the other fields, and the
 * ready latch goes through synchronized accessors. Each label in toString comes from one of twenty
 * label methods. Each method links a call site on first use, through bootstrapHandle and
 * bootstrapMethod, and keeps the result in a CallSiteLinkage cell. The linked target is method a,
 * which decrypts one Base64 entry of encodedStrings and caches the text in decodedStrings. The
 * static initializer must fill encodedStrings before any label can resolve, so toString depends on
 * class initialization having succeeded.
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LimboSession {

    /**
     * Only player and dataFile are final, and both are fixed at construction; every other field
     * starts at its Java default (false, null or 0) until package code assigns it.
     */
    final Player player;
    final File dataFile;
    /**
     * AtomicBoolean lets a thread test and flip these two flags in one step; the plain fields
     * below have no such guard, and a write to them on one thread may not be seen on another.
     */
    final AtomicBoolean initialized = new AtomicBoolean();
    final AtomicBoolean closed = new AtomicBoolean();
    boolean frozen;
    boolean sessionActive;
    boolean registered;
    boolean authenticated;
    boolean flying;
    boolean hidden;
    GameMode gameMode;
    Location savedLocation;
    Location lastLocation;
    float walkSpeed;
    float flySpeed;
    double fallDistance;
    int loginAttempts;
    int timeoutTicks;

    /**
     * Read and written only through the synchronized accessors below, so all access to it holds
     * this object's monitor; toString reads it the same way.
     */
    private CountDownLatch readyLatch;

    /**
     * Package-private, so sessions are created only by code in this package; no argument is
     * checked for null here.
     */
    LimboSession(Player player, File dataFile) {
        this.player = player;
        this.dataFile = dataFile;
    }

    /**
     * Synchronized so a latch stored by one thread is visible to a thread that reads it later; may
     * return null if no latch was ever set.
     */
    public synchronized CountDownLatch getReadyLatch() {
        return readyLatch;
    }

    /**
     * Replaces any earlier latch without counting it down, so threads waiting on the old latch
     * keep waiting unless their own code releases them.
     */
    public synchronized void setReadyLatch(CountDownLatch readyLatch) {
        this.readyLatch = readyLatch;
    }

    // String table indices and seeds used by toString
    private static int headerIndex = 0;
    private static long headerSeed = Long.reverse(-4219864042584974065L);
    private static int bitMaskIntA = 1;
    private static long seedLongA = Long.reverse(1400628292373404943L);
    private static long seedLongB = Long.reverse(-3026418949592973312L);
    /**
     * In toString these combine as 2 & -1, which gives 2 because -1 has every bit set; maskIntC
     * pairs with bitMaskIntG the same way to give 11.
     */
    private static int maskIntG = 2;
    private static int maskIntA = -1;
    private static long seedLongC = Long.reverse(-4219864042584974065L);
    private static int bitMaskIntE = 3;
    private static long seedLongD = Long.reverse(1400628292373404943L);
    private static long seedLongE = Long.reverse(-3026418949592973312L);
    private static int bitMaskIntD = 4;
    private static long seedLongF = Long.reverse(-4219864042584974065L);
    private static int shiftIntA = 5;
    private static long seedLongG = Long.reverse(-4219864042584974065L);
    private static int bitMaskIntF = 6;
    private static long seedLongH = Long.reverse(1400628292373404943L);
    private static long keyLongP = Long.reverse(-3026418949592973312L);
    private static int bitMaskIntB = 7;
    private static long keyLongA = Long.reverse(1400628292373404943L);
    private static long keyLongF = Long.reverse(-3026418949592973312L);
    private static int shiftIntC = 8;
    private static long seedLongI = Long.reverse(1400628292373404943L);
    private static long keyLongL = Long.reverse(-3026418949592973312L);
    private static int bitMaskIntC = 9;
    private static long seedLongM = Long.reverse(1400628292373404943L);
    private static long keyLongH = Long.reverse(-3026418949592973312L);
    private static int bitMaskIntH = 10;
    private static long keyLongQ = Long.reverse(-4219864042584974065L);
    private static int bitMaskIntG = 11;
    private static int maskIntC = -1;
    private static long keyLongR = Long.reverse(-4219864042584974065L);
    private static int shiftIntD = 12;
    private static long keyLongO = Long.reverse(1400628292373404943L);
    private static long keyLongK = Long.reverse(-3026418949592973312L);
    private static int maskIntD = 13;
    private static long seedLongJ = Long.reverse(1400628292373404943L);
    private static long keyLongS = Long.reverse(-3026418949592973312L);
    private static int shiftIntB = 14;
    private static long seedLongK = Long.reverse(1400628292373404943L);
    private static long keyLongM = Long.reverse(-3026418949592973312L);
    private static int maskIntB = 15;
    private static long seedLongL = Long.reverse(1400628292373404943L);
    private static long keyLongD = Long.reverse(-3026418949592973312L);
    private static int shiftIntE = 16;
    private static long keyLongB = Long.reverse(-4219864042584974065L);
    private static int maskIntE = 17;
    private static long keyLongE = Long.reverse(1400628292373404943L);
    private static long keyLongI = Long.reverse(-3026418949592973312L);
    private static int flagIntA = 18;
    private static long keyLongN = Long.reverse(1400628292373404943L);
    private static long keyLongG = Long.reverse(-3026418949592973312L);
    private static int maskIntF = 19;
    private static long keyLongC = Long.reverse(1400628292373404943L);
    private static long keyLongJ = Long.reverse(-3026418949592973312L);

    /**
     * Parallel tables indexed 0 to 19: encodedStrings holds the Base64 text set during class
     * initialization, and decodedStrings caches each entry's plain text once method a has
     * decrypted it.
     */
    private final static String[] encodedStrings;
    private final static String[] decodedStrings;

    static {
        // Both arrays must exist before initStringTables runs, because it writes straight into
        // encodedStrings; decodedStrings starts all null, which method a reads as not yet
        // decrypted.
        decodedStrings = new String[20];
        encodedStrings = new String[20];
        initStringTables();
    }

    /**
     * Called by CallSiteLinkage.site with a lookup, a name and the wanted MethodType. It returns a
     * MutableCallSite whose target is a static method of this class, found by a name built from a
     * byte array and a descriptor from StringDecoder7.
     */
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        Object callSite;
        try {
            // asType adapts the found handle to the requested type, so the site's target type
            // equals methodType and passes the check in CallSiteLinkage.site; an incompatible type
            // throws here and is reported below.
            callSite = new MutableCallSite(lookup.findStatic(LimboSession.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66), LimboSession.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 120, 70) + methodName + StringDecoder7.F("", (byte) 120, 70) + methodType.toString(), e);
        }
        return callSite;
    }

    /**
     * Runs once from the static initializer. It sets cipherKeyLong, prepares a cipher in decrypt
     * mode and fills encodedStrings for later use by method a.
     */
    private static void initStringTables() {
        try {
            // cipherKeyLong is declared further down without an initializer, so this assignment
            // stands; an initializer added to that declaration would run after this block and
            // overwrite the value.
            cipherKeyLong = -1100317933796585784L;
            long decryptedKey = cipherKeyLong ^ 0xc5a024331962f34L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            byte[] iv = new byte[8];
            for (byte i = 0; i < 8; ++i) {
                // Takes byte i of the key starting from the most significant end: shifting left by
                // 8*i and then unsigned right by 56 leaves one byte. For a key of
                // 0x0102030405060708, i = 0 gives 01 and i = 7 gives 08.
                keyBytes[i] = (byte)(decryptedKey << 8 * i >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // Mode 2 is Cipher.DECRYPT_MODE; the secret comes from the factory, built from the
            // eight key bytes.
            cipher.init(2, factory.generateSecret(keySpec), ivSpec);

            for (int tableType = 0; tableType < 1; ++tableType) {
                switch (tableType) {
                    case 0: {
                        // Each slot from 0 to 19 receives the String returned by a StringDecoder7
                        // call. Method a later Base64-decodes the slot and decrypts it, so a slot
                        // that is not valid Base64 or has a bad ciphertext length fails on first
                        // use.
                        encodedStrings[0] = StringDecoder7.B("", (byte)96, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte)96, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte)96, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte)96, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[9] = StringDecoder7.C("", (byte)96, 67);
                        encodedStrings[10] = StringDecoder7.C("", (byte)96, 67);
                        encodedStrings[11] = StringDecoder7.E("", (byte)96, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte)96, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[14] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[15] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[16] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[17] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[18] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[19] = StringDecoder7.E("", (byte)96, 69);
                        break;
                    }

                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)96, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte)96, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte)96, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte)96, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte)96, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte)96, 66);
                        encodedStrings[11] = StringDecoder7.C("", (byte)96, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte)96, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte)96, 66);
                        encodedStrings[15] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[16] = StringDecoder7.F("", (byte)96, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte)96, 68);
                        encodedStrings[18] = StringDecoder7.B("", (byte)96, 66);
                        encodedStrings[19] = StringDecoder7.E("", (byte)96, 69);
                        break;
                    }

                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)96, 68);
                        break;
                    }

                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)96, 70);
                        break;
                    }

                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure escapes the static initializer unchecked; the JVM then wraps it in
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(e);
        }
    }

    // Looked up by name from bootstrapMethod; decrypts and caches one table entry.
    private static String a(int stringIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key depends on the caller's seed, because the seed is XORed with two fixed
        // constants; a toString seed that is changed without changing its table entry gives a
        // wrong key and a failed or garbled decryption.
        long decryptedKey = 0xc5a024331962f34L ^ seed ^ 107L;
        // A non-null cache hit skips all cipher work, so each entry is normally decrypted only
        // once; an index outside 0 to 19 throws ArrayIndexOutOfBoundsException here.
        String decryptedString = decodedStrings[stringIndex];
        if (decryptedString == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // A new Cipher and SecretKeyFactory are built for each cache miss rather than
                // shared, so no cipher state is kept between entries.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure becomes a RuntimeException whose message comes from
                // StringDecoder7 and which carries no cause.
                throw new RuntimeException(StringDecoder7.F("", (byte)36, 70));
            }

            byte[] keyBytes = new byte[8];
            byte[] iv = new byte[8];
            for (byte i = 0; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptedKey << 8 * i >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(2, skf.generateSecret(keySpec), ivSpec);

            // The Base64 text is decoded to ciphertext and decrypted in one doFinal call; bad
            // padding or a wrong block length throws the checked exceptions that this method
            // declares.
            byte[] encryptedBytes = Base64.getDecoder().decode(encodedStrings[stringIndex]);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);
            // Caching by index means every later call for this index returns the same String,
            // whatever seed it passes.
            decodedStrings[stringIndex] = decryptedString;
        }
        return decryptedString;
    }

    /**
     * Written only by initStringTables, before any instance exists.
     */
    private static long cipherKeyLong;

    @Override
    public String toString() {
        // Concatenates, in a fixed order, twenty labels with the nineteen values between them,
        // ending with the label from closingLabel. Each label call passes a table index from 0 to
        // 19 and a seed; some seeds are one static and others are the XOR of two. Field values use
        // default string conversion, so null fields print as "null". The first call links and
        // decrypts each label, so it can throw if linking or decryption fails.
        return playerLabel(headerIndex, headerSeed) + player + dataFileLabel(bitMaskIntA, seedLongA ^ seedLongB) + dataFile + initializedLabel(maskIntG & maskIntA, seedLongC) + initialized + closedLabel(bitMaskIntE, seedLongD ^ seedLongE) + closed + readyLatchLabel(bitMaskIntD, seedLongF) + getReadyLatch() + frozenLabel(shiftIntA, seedLongG) + frozen + sessionActiveLabel(bitMaskIntF, seedLongH ^ keyLongP) + sessionActive + hiddenLabel(bitMaskIntB, keyLongA ^ keyLongF) + hidden + gameModeLabel(shiftIntC, seedLongI ^ keyLongL) + gameMode + flyingLabel(bitMaskIntC, seedLongM ^ keyLongH) + flying + registeredLabel(bitMaskIntH, keyLongQ) + registered + authenticatedLabel(bitMaskIntG & maskIntC, keyLongR) + authenticated + fallDistanceLabel(shiftIntD, keyLongO ^ keyLongK) + fallDistance + walkSpeedLabel(maskIntD, seedLongJ ^ keyLongS) + walkSpeed + flySpeedLabel(shiftIntB, seedLongK ^ keyLongM) + flySpeed + loginAttemptsLabel(maskIntB, seedLongL ^ keyLongD) + loginAttempts + timeoutTicksLabel(shiftIntE, keyLongB) + timeoutTicks + lastLocationLabel(maskIntE, keyLongE ^ keyLongI) + lastLocation + savedLocationLabel(flagIntA, keyLongN ^ keyLongG) + savedLocation + closingLabel(maskIntF, keyLongC ^ keyLongJ);
    }

    /**
     * Stores the reference as given; no null check, copy or locking.
     */
    public void setSavedLocation(Location savedLocation) {
        this.savedLocation = savedLocation;
    }

    /**
     * Same as setSavedLocation: a plain unsynchronized write, which toString prints through
     * Location's own toString.
     */
    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, even a checked one, is thrown
     * without being declared or wrapped. The RuntimeException return type lets callers write throw
     * rethrow(e) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each label is read through its own call site, linked on first use.
    private static String playerLabel(int index, long seed) {
        // Cell 0 belongs to this label only; a null cell means no thread has linked it yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links a call site of type (int, long) to String through the shared bootstrap
                // handle; keep stores only the first result if threads race, and every racer then
                // uses that stored value.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                // A failed link is stored as well, so later calls rethrow the same error and do
                // not try again; BootstrapMethodError from site lands here because it is a
                // LinkageError.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to match exactly: an int and a long in
            // and a String out. Changing the parameter types or dropping the cast throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            // Passes the target's exceptions through unchanged, checked ones included, by the same
            // erasure trick as rethrow.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all twenty label methods, so the method lookup
     * happens at most once unless threads race on the first call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                // Finds a static method of this class with bootstrapType's signature: a Lookup, a
                // String and a MethodType in, and an Object out.
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LimboSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Lookup failures are turned into the matching LinkageError and cached, so a later
                // call rethrows them from get instead of repeating the lookup.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // Rethrows a cached error, or else returns the handle; the cast holds because only a
        // MethodHandle or null is stored in cell 1.
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Parameter order here must match the argument order that label methods pass to
     * CallSiteLinkage.site: lookup, name, type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Type of each linked label site; site compares the target's type with this value, and
     * invokeExact in the label methods depends on it.
     */
    private static MethodType linkedStringType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same pattern as playerLabel, using cell 2; toString passes index 1.
     */
    private static String dataFileLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 3; toString passes index 2, computed as maskIntG & maskIntA.
     */
    private static String initializedLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 4, index 3; the seed is the XOR of seedLongD and seedLongE.
     */
    private static String closedLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 5, index 4; the label goes before the value read through the synchronized
     * getReadyLatch.
     */
    private static String readyLatchLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 6, index 5; each label method keeps its own cell, so one failed link does not block
     * other labels.
     */
    private static String frozenLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 7, index 6; its seed XORs seedLongH with keyLongP.
     */
    private static String sessionActiveLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 8, index 7; hidden is printed after sessionActive, which differs from the field
     * declaration order.
     */
    private static String hiddenLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 9, index 8; a null gameMode prints as "null" after this label.
     */
    private static String gameModeLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 10, index 9; the seed is the XOR of seedLongM and keyLongH.
     */
    private static String flyingLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 11, index 10; its seed is the single value keyLongQ, with no XOR.
     */
    private static String registeredLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 12; toString passes index 11, computed as bitMaskIntG & maskIntC.
     */
    private static String authenticatedLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 13, index 12; the double fallDistance after it prints in Java's default double format.
     */
    private static String fallDistanceLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 14, index 13; walkSpeed is printed as a float.
     */
    private static String walkSpeedLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 15, index 14; the seed is the XOR of seedLongK and keyLongM.
     */
    private static String flySpeedLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 16, index 15; loginAttempts follows as a plain int.
     */
    private static String loginAttemptsLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 17, index 16; its seed is keyLongB alone.
     */
    private static String timeoutTicksLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 18, index 17; lastLocation is printed before savedLocation.
     */
    private static String lastLocationLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 19, index 18; the seed XORs keyLongN with keyLongG.
     */
    private static String savedLocationLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 20, index 19; toString ends with this label, with no field value after it.
     */
    private static String closingLabel(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * A write-once holder for a linked value or for the LinkageError raised while linking it, kept
     * per cell so first-use linking happens without locks.
     */
    private static final class CallSiteLinkage {
        /**
         * Twenty-one cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 20 hold the
         * twenty label call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError throwable) {
            this.value = object;
            this.error = throwable;
        }

        /**
         * compareAndSet from null keeps the first holder stored in a cell; later or losing callers
         * get that first holder back, never their own.
         */
        static CallSiteLinkage keep(int cell, Object object, LinkageError throwable) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(object, throwable));
            return cells.get(cell);
        }

        /**
         * Failure is sticky: a holder that was created with an error throws it on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2]; label methods pass linkedStringType there.
         */
        static Object site(MethodHandle bootstrapMethod, Object ... arguments) {
            MethodHandle target;
            Object object;
            try {
                object = bootstrapMethod.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                target = ((CallSite) object).getTarget();
                // A bootstrap that returns a site of another type is rejected here, so invokeExact
                // in the label methods never sees an unexpected type.
                if (!target.type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters, with a Lookup first. It calls the
         * bootstrap, then passes the result through an identity handle of the class in
         * arguments[2], which casts or converts it to that type.
         */
        static Object constant(MethodHandle bootstrapMethod, Object ... arguments) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = bootstrapMethod.invokeWithArguments(arguments);
                // invoke on an identity handle applies the usual method-handle conversions, so a
                // result of the wrong class fails here and is wrapped in BootstrapMethodError.
                MethodHandle methodHandle = MethodHandles.identity((Class<?>) arguments[2]);
                return methodHandle.invoke(object);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError that the JVM would raise: a LinkageError
         * cause is returned as it is; otherwise IllegalAccess, NoSuchMethod and NoSuchField map to
         * their Error forms, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original exception's cause when one exists, and otherwise the
            // exception itself, so the reflective detail stays in the stack trace.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method, used for exceptions thrown by linked
         * targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
