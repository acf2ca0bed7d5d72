/*
 * Sends and clears on-screen titles for a Bukkit Player through reflection, with the class name,
 * method name, default texts and error texts read at run time from an encrypted string table. The
 * constructor resolves a class and a Player method by name through linkClassName and
 * linkMethodName, and sendTitle later builds an instance of that class and passes it to that
 * method. Each link method lazily binds a call site through bootstrapHandle and bootstrap, then
 * stores it, or the LinkageError it raised, in its own slot of CallSiteLinker.cells. The bound
 * target decrypts one table entry and caches the text in decodedStrings. The static initializer
 * must set the numeric keys and fill encodedStrings before any link method runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class TitleSender implements PlayerLoginHandler {
    private static long keyAc;
    private static int sizeY;
    private static int sizeG;
    private static int sizeM;
    private static int sizeW;
    /**
     * Holds decrypted text by table index and is filled lazily by a; a null slot means that entry
     * has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int classCount;
    private static long keyO;
    private static long keyJ;
    private static long seed;
    private static int indexU;
    private static int indexE;
    private static int indexX;
    private static int sizeZ;
    private static int indexD;
    private static int indexI;
    private static int arraySizeT;
    private static int paramCount;
    private static int indexV;
    private static long keyS;
    private static int sizeN;
    private static int offsetAb;
    /**
     * Holds the Base64 input for a at the same indices as decodedStrings; initStrings fills it.
     */
    private static String[] encodedStrings;
    /**
     * Resolved once in the constructor and reused by every sendTitle call; it takes title,
     * subtitle, fadeIn, stay and fadeOut in that order.
     */
    private final Constructor<?> titleConstructor;
    private static long keyP;
    private static int offsetAd;
    private static int maskAe;
    private static int capacityAg;
    private static int indexF;
    /**
     * Integer.reverse(0) is 0, so the class-name lookup passes table index 0.
     */
    private static int classSeed = Integer.reverse(0);
    private static long classSeedB = Long.reverse(-6184702666260935859L);
    private static long keyK;
    private static int indexAa;
    private static int indexH;
    private static long keyAf;
    private static int sizeQ;
    private static int capacityAh;
    private static long keyR;
    /**
     * A public Player method that takes one argument of the class resolved in the constructor.
     */
    private final Method sendMethod;

    /**
     * sendTitle also calls this when both title and subtitle are empty.
     */
    @Override
    public void hideTitle(Player player) {
        player.resetTitle();
    }

    static {
        // The pattern x >>> n | x << -n rotates x right by n mod 32 bits, and ~n + 1 equals -n in
        // two's complement, so both spellings below give the same rotation; & ~0 keeps every bit
        // unchanged.
        TitleSender.classCount = 1342177280 >>> 92 | 1342177280 << ~92 + 1;
        TitleSender.indexD = Integer.reverse(0);
        TitleSender.indexE = Integer.reverse(Integer.MIN_VALUE);
        TitleSender.indexF = Integer.reverse(1073741824);
        TitleSender.sizeG = (1536 >>> 233 | 1536 << -233) & ~0;
        TitleSender.indexH = Integer.reverse(536870912);
        TitleSender.indexI = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
        // keyJ, keyO and keyR get the same value, as do keyK, keyP and keyS, so the three key
        // pairs XOR to the same long.
        TitleSender.keyJ = Long.reverse(5776857944035101517L);
        TitleSender.keyK = Long.reverse(-432345564227567616L);
        TitleSender.paramCount = Integer.reverse(Integer.MIN_VALUE);
        TitleSender.sizeM = (0 >>> 124 | 0 << -124) & ~0;
        TitleSender.sizeN = (128 >>> 166 | 128 << ~166 + 1) & ~0;
        TitleSender.keyO = Long.reverse(5776857944035101517L);
        TitleSender.keyP = Long.reverse(-432345564227567616L);
        TitleSender.sizeQ = (6291456 >>> 149 | 6291456 << -149) & ~0;
        TitleSender.keyR = Long.reverse(5776857944035101517L);
        TitleSender.keyS = Long.reverse(-432345564227567616L);
        TitleSender.arraySizeT = 20 >>> 194 | 20 << ~194 + 1;
        TitleSender.indexU = (0 >>> 134 | 0 << ~134 + 1) & ~0;
        TitleSender.indexV = Integer.reverse(Integer.MIN_VALUE);
        TitleSender.sizeW = Integer.reverse(1073741824);
        TitleSender.indexX = Integer.reverse(-1073741824);
        TitleSender.sizeY = (1073741824 >>> 188 | 1073741824 << ~188 + 1) & ~0;
        TitleSender.sizeZ = (33554432 >>> 89 | 33554432 << -89) & ~0;
        TitleSender.indexAa = 0 >>> 3 | 0 << ~3 + 1;
        TitleSender.offsetAb = 32 >>> 195 | 32 << -195;
        TitleSender.keyAc = Long.reverse(-6184702666260935859L);
        TitleSender.offsetAd = 20 >>> 2 | 20 << -2;
        // Integer.reverse(-1) is still -1 with all bits set, so the later offsetAd & maskAe leaves
        // offsetAd unchanged.
        TitleSender.maskAe = Integer.reverse(-1);
        TitleSender.keyAf = Long.reverse(-6184702666260935859L);
        TitleSender.capacityAg = Integer.reverse(1610612736);
        TitleSender.capacityAh = Integer.reverse(1610612736);
        // 1610612736 has only bits 30 and 29 set, and reversing moves them to bits 1 and 2, so
        // both tables get 6 slots, matching indices 0 to 5 used in initStrings.
        TitleSender.decodedStrings = new String[TitleSender.capacityAg];
        TitleSender.encodedStrings = new String[TitleSender.capacityAh];
        // This must come after the arrays are allocated, because initStrings writes into
        // encodedStrings.
        initStrings();
    }

    // Looked up by name from the bootstrap method; decrypts and caches one entry of the string table.
    private static String a(final int stringIndex, final long encryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with two fixed constants, so different call sites can pass
        // different longs and still reach the right cipher key.
        final long key = encryptionKey ^ 0x5fL ^ 0xe0f0424b7fa1fc04L;
        // Decrypts only on the first request for an index; later calls return the cached text
        // without building a cipher.
        if (TitleSender.decodedStrings[stringIndex] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)37, 70));
            }
            // Spreads the 64-bit key into 8 bytes, most significant first. For example, at i = 1
            // the shift left by 8 drops the top byte and >>> 56 takes what was the second-highest
            // byte.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            final DESKeySpec desSpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = factory.generateSecret(desSpec);
            // Uses an all-zero 8-byte IV, and the same IV is used in initStrings.
            final IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivSpec);
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; an index
            // outside 0 to 5 throws ArrayIndexOutOfBoundsException.
            TitleSender.decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(TitleSender.encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return TitleSender.decodedStrings[stringIndex];
    }

    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // A null title or subtitle throws NullPointerException here, before any reflective call.
        if (title.isEmpty() && subtitle.isEmpty()) {
            hideTitle(player);
            return;
        }
        // An empty title or subtitle alone is swapped for a default text from the table, so the
        // packet always gets two non-empty strings.
        if (title.isEmpty()) {
            title = TitleSender.linkDefaultTitle(TitleSender.sizeN, TitleSender.keyO ^ TitleSender.keyP);
        }
        if (subtitle.isEmpty()) {
            subtitle = TitleSender.linkDefaultSubtitle(TitleSender.sizeQ, TitleSender.keyR ^ TitleSender.keyS);
        }
        try {
            // The int arguments are boxed for newInstance and unboxed to the constructor's int
            // parameters.
            final Object titlePacket = this.titleConstructor.newInstance(title, subtitle, fadeIn, stay, fadeOut);
            this.sendMethod.invoke(player, titlePacket);
        }
        catch (ReflectiveOperationException e) {
            // Builds the message as prefix, player name, suffix, and keeps the reflective failure
            // as the cause.
            throw new RuntimeException(TitleSender.linkErrorPrefix(TitleSender.offsetAb, TitleSender.keyAc) + player.getName() + TitleSender.linkErrorSuffix(TitleSender.offsetAd & TitleSender.maskAe, TitleSender.keyAf), e);
        }
    }

    // Fills the encrypted string table; only the first group is loaded.
    private static void initStrings() {
        try {
            // Fixed seed XORed with the same constant that a uses; this cipher is set up here, but
            // the loop below only copies entries into encodedStrings.
            TitleSender.seed = -5561707948425489398L;
            final long key = TitleSender.seed ^ 0xe0f0424b7fa1fc04L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            final DESKeySpec desSpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = factory.generateSecret(desSpec);
            final IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            final int groupCount = 1;
            for (int group = 0; group < groupCount; ++group) {
                switch (group) {
                    case 0: {
                        // Each entry comes from a StringDecoder7 call and is later Base64-decoded
                        // and decrypted by a at the same index.
                        TitleSender.encodedStrings[0] = StringDecoder7.E("", (byte)109, 69);
                        TitleSender.encodedStrings[1] = StringDecoder7.A("", (byte)109, 65);
                        TitleSender.encodedStrings[2] = StringDecoder7.C("", (byte)109, 67);
                        TitleSender.encodedStrings[3] = StringDecoder7.C("", (byte)109, 67);
                        TitleSender.encodedStrings[4] = StringDecoder7.C("", (byte)109, 67);
                        TitleSender.encodedStrings[5] = StringDecoder7.B("", (byte)109, 66);
                        break;
                    }
                    case 1: {
                        TitleSender.encodedStrings[0] = StringDecoder7.E("", (byte)109, 69);
                        TitleSender.encodedStrings[1] = StringDecoder7.D("", (byte)109, 68);
                        TitleSender.encodedStrings[2] = StringDecoder7.A("", (byte)109, 65);
                        TitleSender.encodedStrings[3] = StringDecoder7.B("", (byte)109, 66);
                        TitleSender.encodedStrings[4] = StringDecoder7.C("", (byte)109, 67);
                        TitleSender.encodedStrings[5] = StringDecoder7.B("", (byte)109, 66);
                        break;
                    }
                    case 2: {
                        TitleSender.encodedStrings[0] = StringDecoder7.D("", (byte)109, 68);
                        break;
                    }
                    case 4: {
                        TitleSender.encodedStrings[0] = StringDecoder7.F("", (byte)109, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            // Rethrows any failure, checked or not, without wrapping, so the class fails to
            // initialize with the original throwable.
            throw sneakyThrow(t);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Finds the target by name and descriptor through TitleSender's class loader, then
            // asType adapts it to the requested type, which the link methods pass as (int, long)
            // returning String.
            return new MutableCallSite(lookup.findStatic(TitleSender.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)36, 66), TitleSender.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Puts the requested name and type into the message so a failed bind can be traced to
            // its call site.
            throw new RuntimeException(StringDecoder7.A("", (byte)36, 65) + name + StringDecoder7.D("", (byte)36, 68) + type.toString(), e);
        }
    }

    public TitleSender() throws ClassNotFoundException, NoSuchMethodException {
        // Throws ClassNotFoundException or NoSuchMethodException if the looked-up names do not
        // resolve, so a TitleSender only exists once both reflective targets are found.
        final Class<?> titleClass = Class.forName(TitleSender.linkClassName(TitleSender.classSeed, TitleSender.classSeedB));
        this.titleConstructor = titleClass.getConstructor(String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE);
        this.sendMethod = Player.class.getMethod(TitleSender.linkMethodName(TitleSender.indexI, TitleSender.keyJ ^ TitleSender.keyK), titleClass);
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause; the method
     * never returns, and the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String linkDefaultTitle(final int index, final long key) {
        // Slot 0 is used only here; a null slot means the call site has not been bound yet.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // If two threads race, keep lets only the first result into the slot and returns
                // the winner, so both threads use the same call site.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.stringType()), null);
            }
            catch (final LinkageError error) {
                // A bind failure is cached too, so later calls rethrow the same error from get
                // instead of retrying the bootstrap.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long) returning String exactly,
            // which the String cast and the primitive arguments provide.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable throwable) {
            // Rethrows whatever the target threw, unwrapped.
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the shared bootstrap handle, resolved once and reused by all five string
        // link methods.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TitleSender.class, "", TitleSender.bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                // Turns the checked reflective exception into a matching LinkageError so it can be
                // cached in the slot like any other bind failure.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (final LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: lookup, name and type in, call site out as Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String linkDefaultSubtitle(final int index, final long key) {
        // Same pattern as linkDefaultTitle, but with its own slot 2, so each caller keeps its own
        // call site.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.stringType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkErrorPrefix(final int index, final long key) {
        // Slot 3; used only while building the error message in sendTitle, so it is bound on the
        // first failed send.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.stringType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkErrorSuffix(final int index, final long key) {
        // Slot 4; this is the text placed after the player name in the sendTitle error message.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.stringType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkClassName(final int index, final long key) {
        // Slot 5; called from the constructor, so binding happens when the first TitleSender is
        // built.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.stringType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String linkMethodName(final int index, final long key) {
        // Slot 6; its result is the name of the Player method looked up in the constructor.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(TitleSender.bootstrapHandle(), MethodHandles.lookup(), "", TitleSender.stringType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * A write-once holder per call-site slot that stores either a bound value or the LinkageError
     * raised while binding it, never both.
     */
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet from null means the first stored result wins; a later or losing call
            // leaves the slot unchanged.
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }
        
        Object get() {
            if (this.error != null) {
                // Rethrows the stored error on every read, so a failed bind fails the same way
                // each time.
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // arguments are lookup, name and type in that order, so arguments[2] below is the
                // MethodType the caller asked for.
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested one, so a later
                // invokeExact cannot fail on a type mismatch.
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is Lookup;
                // otherwise it fails with BootstrapMethodError before invoking.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the bootstrap, then passes the result through an identity handle for the
                // class in arguments[2], which casts it to that type.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException exception) {
            // Returns a LinkageError cause as is; otherwise picks the error type that matches the
            // exception and falls back to IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // Uses the exception's own cause when present, else the exception itself, so the
            // reflective detail is kept in the chain.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        
        /**
         * Same unchecked-cast rethrow as sneakyThrow, so callers can write throw and pass any
         * throwable through.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }
        
        static {
            // Seven slots, one for each index 0 to 6 used by the link methods and bootstrapHandle.
            cells = new AtomicReferenceArray<CallSiteLinker>(7);
        }
    }
}
