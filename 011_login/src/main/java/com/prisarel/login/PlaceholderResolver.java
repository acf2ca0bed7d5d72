/*
 * Replaces placeholders in text with package names taken from the running Bukkit server's
 * implementation class. Loading the class runs the static initializer once. It sets the numeric
 * key fields, allocates the two 16-slot string arrays and fills encryptedStrings. It then compiles
 * placeholderPattern and derives four package-name variants from serverPackageName. Each string
 * the class needs comes from a wrapper method that links a MutableCallSite once, keeps it (or the
 * linkage error) in CallSiteLinkage.cells, and calls its target with an index and a key.
 * resolvePlaceholders then swaps each match for one of the four precomputed names.
 */
package com.prisarel.login;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.bukkit.Bukkit;

/**
 * Lombok generates a private no-argument constructor, so the class cannot be instantiated and is
 * used only through its static members.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class PlaceholderResolver {

    /**
     * The int and long fields from here down are assigned only in the static initializer. At each
     * call site two long fields are usually XORed together, or two ints ANDed, to form the key and
     * index passed to a wrapper.
     */
    private static int decodeKeyIntA;
    private static int decodeKeyIntB;
    private static long decodeKeyLongA;
    private static long desKeyBits;

    private static int decodeKeyIntC;
    private static long decodeKeyLongB;
    private static long decodeKeyLongC;
    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1 and each match's capture group 1
     * is read as the placeholder name.
     */
    private static int groupIndex = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Set to 16 in the static initializer; it sizes decryptedCache, so valid decode indices are 0
     * to 15.
     */
    private static int arraySizeA;
    private static int decodeKeyIntD;
    private static long decodeKeyLongD;
    private static long decodeKeyLongE;
    private static int modeNumberA;

    private static int modeNumberB;
    private static int modeNumberC;
    private static int modeNumberD;
    private static long decodeKeyLongF;
    private static long decodeKeyLongG;
    private static int decodeKeyIntE;
    private static int modeNumberE;

    /**
     * Holds the Base64 cipher texts. Slot i is the input a() decrypts for index i.
     */
    private static String[] encryptedStrings;
    private static int decodeKeyIntF;
    private static int decodeKeyIntG;
    private static long decodeKeyLongH;
    private static int modeNumberF;
    private static long decodeKeyLongI;
    private static int arraySizeB;
    /**
     * Memo of decrypted texts by index. A null slot means that index has not yet been decrypted;
     * a() fills it on first use and returns the stored value afterwards.
     */
    private static String[] decryptedCache;

    private static int decodeKeyIntH;
    private static int decodeKeyIntI;
    private static long decodeKeyLongJ;
    private static long decodeKeyLongK;
    /**
     * Evaluates to -1, since a shift distance of 160 masks to 0. A placeholder that matches no
     * known name keeps this value and reaches the throwing default branch.
     */
    private static int modeSelector;
    /**
     * Compiled once from the string patternSource returns. Its capture group groupIndex supplies
     * the placeholder name.
     */
    private static final Pattern placeholderPattern;

    private static long decodeKeyLongL;
    private static int decodeKeyIntJ;
    /**
     * The package of the server object's runtime class. The dotted, short and versioned names are
     * computed from it with String.replace.
     */
    private static final String serverPackageName;
    private static final String dottedPackageName;
    private static final String shortPackageName;

    private static final String versionedPackageName;
    private static int decodeKeyIntK;
    private static long decodeKeyLongM;
    private static long decodeKeyLongN;
    /**
     * Evaluates to 46, the '.' character. Shift distance 68 masks to 4 (736 >>> 4 = 46), and the
     * left shift by 28 pushes every bit out.
     */
    private static int separatorChar;

    private static long decodeKeyLongO;
    private static int decodeKeyIntL;
    private static long decodeKeyLongP;
    private static int decodeKeyIntM;
    private static long decodeKeyLongQ;

    private static int decodeKeyIntN;
    private static int decodeKeyIntO;
    private static long decodeKeyLongR;
    private static long decodeKeyLongS;
    private static int decodeKeyIntP;

    private static int decodeKeyIntQ;
    private static long decodeKeyLongT;
    private static long decodeKeyLongU;
    private static long decodeKeyLongV;
    private static long decodeKeyLongW;
    private static long decodeKeyLongX;
    private static long decodeKeyLongY;
    private static long decodeKeyLongZ;
    private static long decodeKeyLongAA;

    /**
     * Walks the matches left to right and rebuilds the string through appendReplacement. Text
     * outside matches is copied unchanged, so input with no match comes back as is. Any match that
     * is not one of the four known names throws IllegalArgumentException, and the partly built
     * result is discarded.
     */
    public static String resolvePlaceholders(String input) {
        // The Matcher appendReplacement and appendTail overloads used here accept a StringBuffer.
        StringBuffer result = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(input);
        while (matcher.find()) {
            String placeholder = matcher.group(groupIndex);
            // The returned string is not kept. On the first match this links cell 10 and invokes
            // its target with index 0 (decodeKeyIntG is 0).
            preloadString(decodeKeyIntG, decodeKeyLongG ^ decodeKeyLongJ);
            // Starts at -1. It only changes when both the hash case and the exact equals check
            // below succeed, so a hash collision with a different name still ends in the default
            // branch.
            int selected = modeSelector;
            // Hash first, then confirm the exact placeholder text
            switch (placeholder.hashCode()) {
                // modeNumberA is Integer.reverse(MIN_VALUE) = 1, so this name selects
                // shortPackageName below.
                case 3519:
                    if (placeholder.equals(shortPlaceholder(modeNumberE, decodeKeyLongO ^ decodeKeyLongY))) {
                        selected = modeNumberA;
                    }
                    break;
                // modeNumberC is 0, so this name selects dottedPackageName.
                case 109204:
                    if (placeholder.equals(dottedPlaceholder(modeNumberF & decodeKeyIntI, decodeKeyLongC))) {
                        selected = modeNumberC;
                    }
                    break;
                // modeNumberB is Integer.reverse(2^30) = 2, so this name selects
                // serverPackageName.
                case 109808:
                    if (placeholder.equals(serverPlaceholder(modeNumberD, decodeKeyLongI ^ decodeKeyLongE))) {
                        selected = modeNumberB;
                    }
                    break;
                // decodeKeyIntA is 3: distance 36 masks to 4, 48 >>> 4 = 3, and 48 << 28 overflows
                // to 0. This name therefore selects versionedPackageName.
                case 351608024:
                    if (placeholder.equals(versionedPlaceholder(modeStringHash, decodeKeyLongS ^ decodeKeyLongR))) {
                        selected = decodeKeyIntA;
                    }
                    break;
                default:
                    break;
            }
            String resolved;
            // Maps the numeric choice 0 to 3 onto the four strings computed at class load. Nothing
            // here touches the server again per call.
            switch (selected) {
                case 0:
                    resolved = dottedPackageName;
                    break;
                case 1:
                    resolved = shortPackageName;
                    break;
                case 2:
                    resolved = serverPackageName;
                    break;
                case 3:
                    resolved = versionedPackageName;
                    break;
                default:
                    // The message text is fetched through a wrapper, and the raw placeholder is
                    // appended to it so the caller can see which name was rejected.
                    throw new IllegalArgumentException(unknownPlaceholderMessage(decodeKeyIntD, decodeKeyLongX ^ decodeKeyLongZ) + placeholder);
            }
            // A suffix is added only when the replacement is non-empty, more input follows the
            // match, and the next character is not the separator. For example, a match directly
            // followed by '.' gets no suffix, while one followed by a letter does. An empty
            // replacement or a match at the very end never gets one.
            if (!resolved.isEmpty() && matcher.end() < input.length()) {
                char at = input.charAt(matcher.end());
                if (at != separatorChar) {
                    resolved += separatorSuffix(decodeKeyIntQ, decodeKeyLongAA ^ decodeKeyLongN);
                }
            }
            // quoteReplacement escapes '$' and '\', so characters in a package name are not read
            // as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(resolved));
        }
        // Copies everything after the last match; this is also the whole output when nothing
        // matched.
        matcher.appendTail(result);
        return result.toString();
    }

    static {
        // Each value is a constant folded through shifts or bit reversal. Java masks int shift
        // distances to 5 bits and long ones to 6, so for example 0 >>> 23 | 0 << -23 is simply 0.
        // These assignments have to come before the array allocation and the wrapper calls below,
        // which read them.
        decodeKeyIntG=0>>>23|0<<~23+1;
        decodeKeyLongG=Long.reverse(-56467658712804058L);
        decodeKeyLongJ=Long.reverse(2449958197289549824L);
        modeSelector=-1>>>160|-1<<-160;
        modeNumberF=(256>>>104|256<<-104)&~0;
        decodeKeyIntI=-1>>>3|-1<<~3+1;
        decodeKeyLongC=Long.reverse(-2506425856002353882L);
        modeNumberC=(0>>>4|0<<~4+1)&~0;
        modeNumberE=Integer.reverse(1073741824);
        decodeKeyLongO=Long.reverse(-56467658712804058L);
        decodeKeyLongY=Long.reverse(2449958197289549824L);
        modeNumberA=Integer.reverse(Integer.MIN_VALUE);
        modeNumberD=Integer.reverse(-1073741824);
        decodeKeyLongI=Long.reverse(-56467658712804058L);
        decodeKeyLongE=Long.reverse(2449958197289549824L);
        modeNumberB=Integer.reverse(1073741824);
        // 1024 >>> 168 masks to 1024 >>> 8 = 4, and 1024 << 24 overflows to 0, so modeStringHash
        // becomes 4. It is the index versionedPlaceholder receives.
        modeStringHash=1024>>>168|1024<<-168;
        decodeKeyLongS=Long.reverse(-56467658712804058L);
        decodeKeyLongR=Long.reverse(2449958197289549824L);
        decodeKeyIntA=(48>>>36|48<<~36+1)&~0;
        decodeKeyIntD=(-1610612736>>>189|-1610612736<<~189+1)&~0;
        decodeKeyLongX=Long.reverse(-56467658712804058L);
        decodeKeyLongZ=Long.reverse(2449958197289549824L);
        // Distance 68 masks to 4, so this gives 736 >>> 4 = 46.
        separatorChar=736>>>68|736<<-68;
        decodeKeyIntQ=Integer.reverse(1610612736);
        decodeKeyLongAA=Long.reverse(-56467658712804058L);
        decodeKeyLongN=Long.reverse(2449958197289549824L);
        // Integer.reverse(2^27) = 2^4 = 16, so both arrays get 16 slots, matching indices 0 to 15
        // written below.
        arraySizeA=Integer.reverse(134217728);
        arraySizeB=Integer.reverse(134217728);
        decodeKeyIntN=(458752>>>48|458752<<~48+1)&~0;
        decodeKeyLongA=Long.reverse(-56467658712804058L);
        decodeKeyLongK=Long.reverse(2449958197289549824L);
        decodeKeyIntP=Integer.reverse(268435456);
        decodeKeyIntH=Integer.reverse(-1);
        decodeKeyLongQ=Long.reverse(-2506425856002353882L);
        decodeKeyIntM=(36>>>66|36<<~66+1)&~0;
        decodeKeyIntB=(-1>>>16|-1<<-16)&~0;
        decodeKeyLongT=Long.reverse(-2506425856002353882L);
        decodeKeyIntO=Integer.reverse(1342177280);
        decodeKeyIntE=Integer.reverse(-1);
        decodeKeyLongU=Long.reverse(-2506425856002353882L);
        decodeKeyIntK=Integer.reverse(-805306368);
        decodeKeyLongP=Long.reverse(-56467658712804058L);
        decodeKeyLongH=Long.reverse(2449958197289549824L);
        decodeKeyIntL=Integer.reverse(805306368);
        decodeKeyLongM=Long.reverse(-2506425856002353882L);
        decodeKeyIntF=Integer.reverse(-1342177280);
        decodeKeyLongV=Long.reverse(-56467658712804058L);
        decodeKeyLongD=Long.reverse(2449958197289549824L);
        decodeKeyIntC=29360128>>>181|29360128<<~181+1;
        decodeKeyLongB=Long.reverse(-56467658712804058L);
        decodeKeyLongF=Long.reverse(2449958197289549824L);
        decodeKeyIntJ=Integer.reverse(-268435456);
        decodeKeyLongL=Long.reverse(-56467658712804058L);
        decodeKeyLongW=Long.reverse(2449958197289549824L);

        // Both arrays must exist before any wrapper runs, because the target reads
        // encryptedStrings and writes decryptedCache.
        decryptedCache = new String[arraySizeA];
        encryptedStrings = new String[arraySizeB];
        try {
            // The stored bits are XORed with the same 64-bit constant that a() applies, which
            // gives the DES key material.
            desKeyBits=7253052377182694655L;
            long desKey = (desKeyBits ^ 0x788E0943D48513DDL);
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the long big-endian into eight bytes: byte i is bits 63-8i down to 56-8i. For
            // example, 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for(int i = 1; i < 8; i++) keyBytes[i] = (byte)(desKey << (i * 8) >>> 56);
            // Decrypt mode with an all-zero 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With mode at 1 the loop body runs for step 0, which writes all 16 slots of
            // encryptedStrings from StringDecoder7 calls.
            int mode = 1;
            for(int step = 0; step < mode; step++) {
                switch(step) {
                    case 0:
                        encryptedStrings[0]=StringDecoder7.A("",(byte)46,65);
                        encryptedStrings[1]=StringDecoder7.E("",(byte)46,69);
                        encryptedStrings[2]=StringDecoder7.D("",(byte)46,68);
                        encryptedStrings[3]=StringDecoder7.E("",(byte)46,69);
                        encryptedStrings[4]=StringDecoder7.B("",(byte)46,66);
                        encryptedStrings[5]=StringDecoder7.D("",(byte)46,68);
                        encryptedStrings[6]=StringDecoder7.D("",(byte)46,68);
                        encryptedStrings[7]=StringDecoder7.C("",(byte)46,67);
                        encryptedStrings[8]=StringDecoder7.A("",(byte)46,65);
                        encryptedStrings[9]=StringDecoder7.D("",(byte)46,68);
                        encryptedStrings[10]=StringDecoder7.A("",(byte)46,65);
                        encryptedStrings[11]=StringDecoder7.F("",(byte)46,70);
                        encryptedStrings[12]=StringDecoder7.B("",(byte)46,66);
                        encryptedStrings[13]=StringDecoder7.A("",(byte)46,65);
                        encryptedStrings[14]=StringDecoder7.C("",(byte)46,67);
                        encryptedStrings[15]=StringDecoder7.F("",(byte)46,70);
                        break;
                    case 1:
                        encryptedStrings[0]=StringDecoder7.A("",(byte)46,65);
                        encryptedStrings[1]=StringDecoder7.F("",(byte)46,70);
                        encryptedStrings[2]=StringDecoder7.E("",(byte)46,69);
                        encryptedStrings[3]=StringDecoder7.B("",(byte)46,66);
                        encryptedStrings[4]=StringDecoder7.E("",(byte)46,69);
                        encryptedStrings[5]=StringDecoder7.A("",(byte)46,65);
                        encryptedStrings[6]=StringDecoder7.B("",(byte)46,66);
                        encryptedStrings[7]=StringDecoder7.C("",(byte)46,67);
                        encryptedStrings[8]=StringDecoder7.F("",(byte)46,70);
                        encryptedStrings[9]=StringDecoder7.E("",(byte)46,69);
                        encryptedStrings[10]=StringDecoder7.C("",(byte)46,67);
                        encryptedStrings[11]=StringDecoder7.A("",(byte)46,65);
                        encryptedStrings[12]=StringDecoder7.E("",(byte)46,69);
                        encryptedStrings[13]=StringDecoder7.B("",(byte)46,66);
                        encryptedStrings[14]=StringDecoder7.D("",(byte)46,68);
                        encryptedStrings[15]=StringDecoder7.E("",(byte)46,69);
                        break;
                    case 4:
                        encryptedStrings[0]=StringDecoder7.C("",(byte)46,67);
                        break;
                    case 2:
                        encryptedStrings[0]=StringDecoder7.B("",(byte)46,66);
                        break;
                }
            }
        } catch (Throwable thrown) { throw sneakyThrow(thrown);}
        // Placed after encryptedStrings is filled, because patternSource goes through the same
        // decode path.
        placeholderPattern = Pattern.compile(patternSource(decodeKeyIntN, decodeKeyLongA^decodeKeyLongK));
        // Needs Bukkit to already hold a server instance. If this class is initialized before
        // that, the call on the null server fails and class initialization fails with it.
        serverPackageName = Bukkit.getServer().getClass().getPackage().getName();
        // String.replace substitutes every literal occurrence, not a regex, so search text
        // containing '.' matches only a literal dot.
        dottedPackageName = serverPackageName.replace(dottedSearch(decodeKeyIntP&decodeKeyIntH, decodeKeyLongQ), dottedReplacement(decodeKeyIntM&decodeKeyIntB, decodeKeyLongT));
        shortPackageName = serverPackageName.replace(shortSearch(decodeKeyIntO&decodeKeyIntE, decodeKeyLongU), shortReplacement(decodeKeyIntK, decodeKeyLongP^decodeKeyLongH));
        // The second replace runs on the output of the first, so its search text is matched
        // against the already-modified package name.
        versionedPackageName = serverPackageName.replace(versionedSearch(decodeKeyIntL, decodeKeyLongM), versionedReplacement(decodeKeyIntF, decodeKeyLongV^decodeKeyLongD)).replace(versionedSecondSearch(decodeKeyIntC, decodeKeyLongB^decodeKeyLongF), versionedSecondReplacement(decodeKeyIntJ, decodeKeyLongL^decodeKeyLongW));
    }

    /**
     * Declared after the static block, but it is assigned inside that block, which is legal for a
     * plain assignment.
     */
    private static int modeStringHash;

    /**
     * Per-slot, once-only cache of a linkage result. It holds either a value or the LinkageError
     * raised while producing it.
     */
    private static final class CallSiteLinkage {

        /**
         * Seventeen slots, indices 0 to 16: one per wrapper method plus slot 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot, so when threads race the first stored
         * entry wins. Returning the slot's current content gives every caller that same entry,
         * even a thread whose own object was dropped.
         */
        static CallSiteLinkage keep(int cellIndex, Object value, LinkageError error) {
            CallSiteLinkage fresh = new CallSiteLinkage(value, error);
            cells.compareAndSet(cellIndex, null, fresh);
            return cells.get(cellIndex);
        }

        /**
         * A stored error is rethrown on every access, so a failed link stays failed instead of
         * being retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) in args. The result must be a CallSite
         * whose target type equals args[2] exactly. This check is what later lets invokeExact with
         * (int, long)String succeed. Errors pass through; any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters, the first being Lookup. The result is then
         * passed through an identity handle of type args[2], which converts it to that class or
         * fails with ClassCastException wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError already sitting as the cause is returned as is. Otherwise the error kind
         * follows the exception class: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         * IncompatibleClassChangeError for anything else. The cause is set to the inner cause if
         * present, else to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError le = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                le = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                le = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                le = new NoSuchFieldError(cause.getMessage());
            le.initCause(cause.getCause() == null ? cause : cause.getCause());
            return le;
        }

        /**
         * The unchecked cast to T is erased, so checked throwables escape without wrapping or a
         * throws clause. The RuntimeException return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * Looks up a static method on this class, with its name built from a byte array and its type
     * parsed from a descriptor string using this class's loader. It adapts the method to the
     * requested type with asType and wraps it in a MutableCallSite. Any lookup or adaptation
     * failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class owner = PlaceholderResolver.class;
            MethodHandle impl = lookup.findStatic(owner,
                    new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte)22,68),
                    owner.getClassLoader()));
            // asType throws WrongMethodTypeException when the method cannot be converted to the
            // requested type, which lands in the catch below.
            return new MutableCallSite(impl.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",(byte)22,67)+name+StringDecoder7.F("",(byte)22,70)+type.toString(), e);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1. A lookup failure is
     * converted by failure() and stored, so every later wrapper call rethrows the same
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                MethodType type = bootstrapType();
                MethodHandle handle = MethodHandles.lookup().findStatic(PlaceholderResolver.class, "", type);
                cached = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object. This is the parameter list
     * CallSiteLinkage.site passes through invokeWithArguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the exact type every wrapper's invokeExact call uses.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    // Each dynamic string below owns one linkage cell; cell 1 holds the bootstrap handle
    private static String patternSource(int index, long key) {
        // Slot 0 holds this wrapper's call site. Linking happens on the first call only; a
        // LinkageError during linking is cached and rethrown on later calls instead of being
        // retried. Every wrapper below follows this same pattern with its own slot.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the symbolic type to match exactly. The cast to String with
            // arguments (int, long) gives (int, long)String, which site() already checked against
            // the target type.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw without wrapping, including the checked
            // crypto exceptions a() declares.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dottedSearch(int index, long key) {
        // Slot 2. The result is the text searched for in serverPackageName when building
        // dottedPackageName.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dottedReplacement(int index, long key) {
        // Slot 3. The result replaces each dottedSearch occurrence.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String shortSearch(int index, long key) {
        // Slot 4. The result is the search text for shortPackageName.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String shortReplacement(int index, long key) {
        // Slot 5. The result replaces each shortSearch occurrence.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String versionedSecondSearch(int index, long key) {
        // Slot 6. The result is searched in the output of the first versioned replacement.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String versionedSecondReplacement(int index, long key) {
        // Slot 7. The result replaces each versionedSecondSearch occurrence, completing
        // versionedPackageName.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String versionedSearch(int index, long key) {
        // Slot 8. The result is searched in serverPackageName by the first versioned replace.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String versionedReplacement(int index, long key) {
        // Slot 9. The result is the replacement for the first versioned replace.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String preloadString(int index, long key) {
        // Slot 10. It is called on each match in resolvePlaceholders, but linking happens only on
        // the first call.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(10, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String shortPlaceholder(int index, long key) {
        // Slot 11. Its result is compared with placeholders whose hash is 3519.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(11, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dottedPlaceholder(int index, long key) {
        // Slot 12. Its result is compared with placeholders whose hash is 109204.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(12, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String serverPlaceholder(int index, long key) {
        // Slot 13. Its result is compared with placeholders whose hash is 109808.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(13, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String versionedPlaceholder(int index, long key) {
        // Slot 14. Its result is compared with placeholders whose hash is 351608024.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(14, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String unknownPlaceholderMessage(int index, long key) {
        // Slot 15. Its result prefixes the exception message for an unrecognised placeholder.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(15, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String separatorSuffix(int index, long key) {
        // Slot 16. Its result is appended after a replacement that is not followed by the
        // separator character.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decodeType());
                cached = CallSiteLinkage.keep(16, site, null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Call site target, looked up by name in bootstrapCallSite
    private static String a(int index, long decodeKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is XORed with 0x44 and then with the same constant used in the static
        // initializer. A caller's key only works together with both of these.
        long v = decodeKey ^ 0x44;
        v ^= 0x788E0943D48513DDL;

        // Decryption runs only while the slot is null; later calls for the same index return the
        // stored string without touching the cipher. The index must be 0 to 15, or the array
        // access throws.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException whose
                // message comes from a StringDecoder7 call, without the original exception as its
                // cause.
                throw new RuntimeException(StringDecoder7.E("",(byte)34,69));
            }
            // Same big-endian byte layout as the static initializer, so an equal long yields an
            // equal DES key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (v << (8 * i) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(spec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Uses an all-zero IV, as the static initializer does.
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            String cipherText = encryptedStrings[index];
            // The stored text is Base64-decoded and decrypted, and the plaintext bytes are read as
            // UTF-8. A padding or block-size failure propagates as the declared checked exception.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(cipherText)),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Erasure makes the cast to T unchecked, so any throwable, checked or not, is rethrown as is.
     * The declared RuntimeException return exists only so callers can write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
