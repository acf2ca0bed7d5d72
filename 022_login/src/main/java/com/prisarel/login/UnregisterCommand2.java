/*
 * Implements an admin command that unregisters an account. execute checks the argument count,
 * finds the account in the context's AccountStorage and fires an UNREGISTER event. If the dispatch
 * returns true, it removes the account while holding the account's lock, then reports to the
 * sender and to PluginLogger. The fixed texts sent through sendMessage, logged, or handed to the
 * superclass constructor come from stringSite0 to stringSite25. Each of these links a
 * MutableCallSite through bootstrapHandle and bootstrap, caches it, or its linkage error, in its
 * own slot of CallSiteLinkage.cells, and invokes the static method a. a decrypts one Base64 entry
 * of encodedStrings, which initStrings fills during class initialization, and caches the plain
 * text in decryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Needed for the unchecked (T) casts in rethrow and CallSiteLinkage.pass, which let checked
 * throwables escape without being declared.
 */
@SuppressWarnings("unchecked")
public class UnregisterCommand2 extends CallSiteInvokerBase {
    /**
     * Assigned only inside initStrings and XORed there with a fixed constant to form the key that
     * initStrings builds; it is not final so that the static initializer can set it.
     */
    private static long NAMESPACE_PATTERN;

    /**
     * Hands the superclass two strings from the table (slots 0 and 2 of the cache), two booleans
     * taken from whether enabledMask and disabledMask are non-zero, and the alias array. This runs
     * after class initialization, so every static field and encodedStrings are already set.
     */
    public UnregisterCommand2(LoginEvent2 context) {
        super(context,
                stringSite0(encryptedStrings, decryptKey ^ keyMaskF),
                stringSite1(keyMaskG, keyMaskH ^ keyMaskI),
                enabledMask != 0,
                disabledMask != 0,
                aliases());
    }

    /**
     * Allocates keyMaskL entries and fills only index keyMaskM with a table string. Any other
     * entries stay null, so keyMaskM must be below keyMaskL or this throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] aliases() {
        String[] strings = new String[keyMaskL];
        strings[keyMaskM] = stringSite2(bungeeMode, keyMaskO ^ keyMaskP);
        return strings;
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the exact type the caller asked for. The
            // MutableCallSite created here is what CallSiteLinkage.site checks against
            // stringSiteType before caching it.
            return new MutableCallSite(lookup.findStatic(UnregisterCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 117, 67), UnregisterCommand2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type, so the failing site can be identified.
            throw new RuntimeException(StringDecoder7.D("", (byte) 117, 68) + name + StringDecoder7.D("", (byte) 117, 68) + type.toString(), e);
        }
    }

    /**
     * Sneaky rethrow: T is inferred as RuntimeException at the call site, and the cast is erased,
     * so the original throwable, checked or not, propagates unchanged. The RuntimeException return
     * type lets callers write throw rethrow(...) and keep the compiler's flow analysis satisfied.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, the shape that bootstrap has and
     * that CallSiteLinkage.site calls with invokeWithArguments.
     */
    private static MethodType bootstrapType()
    {
        return MethodType.methodType(Object.class, new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class});
    }

    /**
     * Exact call type (int, long) returning String. It matches the parameters of a and is the type
     * that every stringSite method passes to invokeExact, so the three must change together.
     */
    private static MethodType stringSiteType()
    {
        return MethodType.methodType(java.lang.String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Slot 1 of CallSiteLinkage.cells holds the bootstrap handle, which all the string sites
     * share. It is looked up once, and later calls reuse it or rethrow the cached failure.
     */
    private static MethodHandle bootstrapHandle()
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null)
        {
            try
            {
                // The handle is found by a static lookup in this class with bootstrapType. Passing
                // a null failure means get() will return the handle.
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UnregisterCommand2.class, "", bootstrapType()), null);
            }
            catch (java.lang.ReflectiveOperationException lookupFailure)
            {
                // Reflective failures are turned into an equivalent LinkageError by
                // CallSiteLinkage.failure and cached, so each later call throws the same error
                // instead of retrying the lookup.
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(lookupFailure));
            }
            catch (java.lang.LinkageError ignored)
            {
                // A LinkageError raised during lookup, for example while loading a class named in
                // the type, is cached as is.
                cached = CallSiteLinkage.keep(1, null, (java.lang.LinkageError) ignored);
            }
        }
        // Throws the cached error if the slot holds one; otherwise the cast returns the handle.
        return (MethodHandle) cached.get();
    }

    /**
     * String site in slot 0; its result is the first string passed to the superclass constructor.
     * The pattern here repeats in every stringSite method, and only the slot index differs.
     */
    private static String stringSite0(int stable, long seed)
    {
        // A non-null cell means this site was already linked or already failed; either result is
        // reused without calling the bootstrap again.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null)
        {
            try
            {
                // Builds the call site by running the shared bootstrap handle with this class's
                // lookup, the name used for linking and stringSiteType, then stores it with
                // compare-and-set so that concurrent first calls end up sharing one site.
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                // A BootstrapMethodError from site, or an error rethrown by bootstrapHandle, is
                // cached in this slot, so this string fails the same way on every later call.
                cached = CallSiteLinkage.keep(0, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            // invokeExact needs the call type to match exactly. The (String) cast and the int and
            // long argument types form the descriptor (int, long)String, and any mismatch would
            // throw WrongMethodTypeException. For a cached failure, cached.get() throws before the
            // invocation.
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            // Exceptions thrown by a, including its checked cipher exceptions, propagate unchanged
            // through pass rather than being wrapped.
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Same linking and invocation as stringSite0, using slot 2 (slot 1 belongs to
     * bootstrapHandle); supplies the second string passed to the superclass constructor.
     */
    private static String stringSite1(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(2, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 3; supplies the single alias that aliases() stores.
     */
    private static String stringSite2(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(3, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 4; prefix of the usage text that execute builds around the command name.
     */
    private static String stringSite3(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(4, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 5; suffix of that usage text.
     */
    private static String stringSite4(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(5, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 6; first line of the extra report that execute sends for a premium account when
     * hasFlag() is true.
     */
    private static String stringSite5(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(6, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 7; text placed before the player name in the second line of that report.
     */
    private static String stringSite6(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(7, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 8; text placed after the player name in that second line.
     */
    private static String stringSite7(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(8, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 9; text placed before the player name in the third line of the premium report when
     * hasFlag() is true.
     */
    private static String stringSite8(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(9, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 10; text placed after the player name in that third line.
     */
    private static String stringSite9(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(10, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 11; first line of the premium report when hasFlag() is false.
     */
    private static String stringSite10(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(11, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 12; text placed before the player name in the second line of the report when hasFlag()
     * is false.
     */
    private static String stringSite11(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(12, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 13; text placed after the player name in that line.
     */
    private static String stringSite12(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(13, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 14; text placed before the player name in the third line of the report when hasFlag()
     * is false.
     */
    private static String stringSite13(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(14, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 15; text placed after the player name in that line.
     */
    private static String stringSite14(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(15, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 16; closing line sent after either branch of the premium report.
     */
    private static String stringSite15(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(16, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 17; text placed before the player name in the result line when hasFlag() is true.
     */
    private static String stringSite16(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(17);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(17, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 18; text placed after the player name in that result line.
     */
    private static String stringSite17(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(18);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(18, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 19; text placed before the player name in the result line when hasFlag() is false.
     */
    private static String stringSite18(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(19);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(19, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 20; text placed after the player name in that result line.
     */
    private static String stringSite19(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(20);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(20, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 21; fixed line sent after the result line.
     */
    private static String stringSite20(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(21);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(21, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 22; text placed before the formatted duration in the timing line.
     */
    private static String stringSite21(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(22);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(22, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 23; text placed after the formatted duration.
     */
    private static String stringSite22(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(23);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(23, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 24; start of the log entry, placed before the player name.
     */
    private static String stringSite23(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(24);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(24, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 25; text between the player name and the sender name in the log entry.
     */
    private static String stringSite24(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(25);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(25, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    /**
     * Slot 26, the last slot of the 27 in cells; end of the log entry.
     */
    private static String stringSite25(int stable, long seed)
    {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(26);
        if (cached == null)
        {
            try
            {
                cached = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (java.lang.LinkageError ignored)
            {
                cached = CallSiteLinkage.keep(26, null, (java.lang.LinkageError) ignored);
            }
        }
        try
        {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(stable, seed);
        }
        catch (java.lang.Throwable ignored)
        {
            throw CallSiteLinkage.pass(ignored);
        }
    }

    // Per-slot cache of a linked value or the linkage error that occurred.
    private static final class CallSiteLinkage {
        /**
         * Slots 0 to 26: slot 0 serves stringSite0, slot 1 the bootstrap handle, and slot N+1
         * serves stringSiteN for N from 1 to 25. Adding a site means enlarging this array and
         * giving the site an unused index.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(27);
        /**
         * Exactly one of value and error is meaningful: value holds a CallSite or MethodHandle
         * when error is null.
         */
        final Object value;
        final java.lang.LinkageError error;

        CallSiteLinkage(Object value, java.lang.LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * A stored error is rethrown on every call, the same instance each time, so a failed link
         * never recovers for the life of the class.
         */
        Object get()
        {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs a bootstrap handle the way the JVM would for an invokedynamic site and checks the
         * result before it is cached.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type)
        {
            try
            {
                Object hosted = bootstrap.invokeWithArguments(new Object[]{lookup, name, type});
                // A bootstrap that returns something other than a CallSite is treated as a
                // class-cast failure, which the catch below wraps in BootstrapMethodError.
                if (!(hosted instanceof java.lang.invoke.CallSite))
                    throw new java.lang.ClassCastException();
                // The target type must equal the requested type exactly, for example
                // (int,long)String. asType in bootstrap provides this, and any difference here is
                // reported as WrongMethodTypeException and then wrapped.
                if (!((java.lang.invoke.CallSite) hosted).getTarget().type().equals(type))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return hosted;
            }
            catch (java.lang.Error ignored)
            {
                // Errors, including LinkageErrors, pass through unchanged, so callers cache the
                // original error.
                throw ignored;
            }
            catch (java.lang.Throwable ignored)
            {
                // Any other throwable, such as the two thrown above or the RuntimeException from
                // bootstrap, becomes a BootstrapMethodError, a LinkageError that the stringSite
                // catch blocks can cache.
                throw new java.lang.BootstrapMethodError(ignored);
            }
        }

        /**
         * Counterpart of site for a constant value: runs the bootstrap with lookup, name and the
         * expected class and returns its result.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup lookup, java.lang.Class<?> type, String name)
        {
            try
            {
                // Rejects bootstraps whose first parameter is not a Lookup or that take fewer than
                // two parameters, before invoking them.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                // Passing the result through identity(type).invoke converts it to type, so a value
                // of the wrong class fails here with an exception that is then wrapped.
                return java.lang.invoke.MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(lookup, name, type));
            }
            catch (java.lang.Error ignored)
            {
                throw ignored;
            }
            catch (java.lang.Throwable ignored)
            {
                throw new java.lang.BootstrapMethodError(ignored);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, IllegalAccessException to
         * IllegalAccessError, and anything else to IncompatibleClassChangeError.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException ignored)
        {
            // If the reflective exception only wraps a LinkageError, that error is returned as it
            // is.
            if (ignored.getCause() instanceof java.lang.LinkageError)
                return (java.lang.LinkageError) ignored.getCause();
            // The default applies unless one of the three checks below replaces it. Those
            // exception types are unrelated to one another, so at most one replacement happens.
            java.lang.LinkageError wrapped = new java.lang.IncompatibleClassChangeError(ignored.getMessage());
            if (ignored instanceof java.lang.IllegalAccessException)
                wrapped = new java.lang.IllegalAccessError(ignored.getMessage());
            if (ignored instanceof java.lang.NoSuchMethodException)
                wrapped = new java.lang.NoSuchMethodError(ignored.getMessage());
            if (ignored instanceof java.lang.NoSuchFieldException)
                wrapped = new java.lang.NoSuchFieldError(ignored.getMessage());
            // The cause is the wrapped exception's own cause when it has one, otherwise the
            // exception itself. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            wrapped.initCause(ignored.getCause() == null ? ignored : ignored.getCause());
            return wrapped;
        }

        /**
         * First writer wins: compareAndSet only installs the new cell if the slot is still empty.
         * Reading the slot back returns the winning cell, so a thread that lost the race uses the
         * other thread's site or error and discards its own.
         */
        static CallSiteLinkage keep(int slot, Object linked, java.lang.LinkageError failure)
        {
            cells.compareAndSet(slot, null, new CallSiteLinkage(linked, failure));
            return cells.get(slot);
        }

        /**
         * Same sneaky-throw technique as rethrow, used by every stringSite method to let whatever
         * a throws escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T
        {
            throw (T) error;
        }
    }

    // Looked up by name from the bootstrap; decrypts and caches the string table entry at index.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the per-site long with two fixed values. The resulting 64 bits become the eight
        // key bytes, so each string site's long decides which key decrypts its entry.
        long keyValue = mask ^ 0x37L ^ 0x9ec919d0c2366679L;
        // The cache check is not synchronized. Decryption only happens on the first request for an
        // index, and index must be within both string arrays.
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory keyFactory;

            try {
                // Instances are created for each decryption that misses the cache, not shared. A
                // failure to create either one is reported as a plain RuntimeException rather than
                // as one of the declared exceptions.
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 88, 67));
            }

            // Big-endian split of keyValue: byte 0 is bits 63..56 and byte i is bits
            // (63-8i)..(56-8i). For example, keyValue 0x0102030405060708 gives key
            // {1,2,3,4,5,6,7,8}.
            byte[] key = new byte[8];
            key[0] = (byte) ((int) (keyValue >>> 56));

            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 first drops the higher bytes, then >>> 56 keeps the byte
                // that is now on top; multiplication binds tighter than the shifts.
                key[i] = (byte) ((int) (keyValue << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The key is built through DESKeySpec, which uses the
            // first eight bytes, and the IV is eight zero bytes.
            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8. Padding or
            // length errors surface as the declared BadPaddingException or
            // IllegalBlockSizeException.
            decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Later calls for the same index return the cached text without using the cipher again.
        return decryptedStrings[index];
    }
    /**
     * The fields that follow are computed once at class initialization by bit reversal or
     * rotation. execute and the constructor read them as array sizes, indices, flags and the
     * arguments of the stringSite calls. Because they are not final, each read sees the current
     * static value.
     */
    private static long keyMaskF = Long.reverse(-1441151880758558720L);
    /**
     * For an int x, x >>> n | x << -n rotates x right by n & 31, because Java keeps only the low
     * five bits of an int shift distance. Here 183 acts as 23; for longs the low six bits are
     * used.
     */
    private static int keyMaskG = 8388608 >>> 183 | 8388608 << -183;
    private static long keyMaskH = Long.reverse(-3638967779944283486L);
    private static long keyMaskI = Long.reverse(-1441151880758558720L);
    private static int enabledMask = Integer.reverse(Integer.MIN_VALUE);
    /**
     * ~n + 1 equals -n in two's complement, so this form is the same rotation written differently.
     * A rotation of zero always yields zero.
     */
    private static int disabledMask = 0 >>> 22 | 0 << ~22 + 1;
    private static int keyMaskL = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskM = 0 >>> 43 | 0 << ~43 + 1;
    /**
     * & ~0 masks with all bits set (~0 is -1), so it leaves the rotated value unchanged.
     */
    private static int bungeeMode = (67108864 >>> 57 | 67108864 << ~57 + 1) & ~0;
    private static long keyMaskO = Long.reverse(-3638967779944283486L);
    private static long keyMaskP = Long.reverse(-1441151880758558720L);
    private static int keyMaskQ = (67108864 >>> 121 | 67108864 << -121) & ~0;
    private static int keyMaskR = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskS = Integer.reverse(0);
    private static int keyMaskT = 393216 >>> 209 | 393216 << ~209 + 1;
    private static long keyMaskU = Long.reverse(2413870119241663138L);
    private static int keyMaskV = 256 >>> 134 | 256 << ~134 + 1;
    private static long keyMaskW = Long.reverse(-3638967779944283486L);
    private static long keyMaskX = Long.reverse(-1441151880758558720L);
    private static int keyMaskY = 33554432 >>> 217 | 33554432 << -217;
    private static int keyMaskZ = Integer.reverse(0);
    private static int keyMaskAA = Integer.reverse(0);
    private static int keyMaskAB = 8192 >>> 203 | 8192 << -203;
    private static int keyMaskAC = Integer.reverse(0);
    private static int keyMaskAD = (4194304 >>> 54 | 4194304 << -54) & ~0;
    private static int keyMaskAE = Integer.reverse(1073741824);
    private static int keyMaskAF = Integer.reverse(-1073741824);
    private static int keyMaskAG = Integer.reverse(0);
    private static int flagAh = Integer.reverse(0);
    /**
     * Float.intBitsToFloat reads the reversed int as an IEEE-754 bit pattern. Both float fields
     * are passed only to Messenger.signal on success.
     */
    private static float keyMaskAI = Float.intBitsToFloat(Integer.reverse(3714));
    private static float delayTotalAj = Float.intBitsToFloat((8224 >>> 15 | 8224 << -15) & ~0);
    private static int delayCountAk = 640 >>> 135 | 640 << ~135 + 1;
    private static long keyMaskAL = Long.reverse(-3638967779944283486L);
    private static long keyMaskAM = Long.reverse(-1441151880758558720L);
    private static int keyMaskAN = Integer.reverse(1610612736);
    private static long keyMaskAO = Long.reverse(-3638967779944283486L);
    private static long keyMaskAP = Long.reverse(-1441151880758558720L);
    private static int keyMaskAQ = (28 >>> 226 | 28 << -226) & ~0;
    private static int keyMaskAR = -1 >>> 146 | -1 << ~146 + 1;
    private static long keyMaskAS = Long.reverse(2413870119241663138L);
    private static int keyMaskAT = (Integer.MIN_VALUE >>> 124 | Integer.MIN_VALUE << ~124 + 1) & ~0;
    private static long sessionKeyAw = Long.reverse(-3638967779944283486L);
    private static long keyMaskAX = Long.reverse(-1441151880758558720L);
    private static int keyMaskAY = Integer.reverse(1342177280);
    private static long maskAz = Long.reverse(2413870119241663138L);
    private static int keyMaskBA = (2883584 >>> 50 | 2883584 << ~50 + 1) & ~0;
    private static int keyBb = -1 >>> 88 | -1 << -88;
    private static long keyMaskBE = Long.reverse(2413870119241663138L);
    private static int keyMaskBF = -1610612735 >>> 221 | -1610612735 << -221;
    private static long keyMaskBG = Long.reverse(2413870119241663138L);
    private static int keyMaskBH = Integer.reverse(1879048192);
    private static long keyMaskBI = Long.reverse(2413870119241663138L);
    private static int keyMaskBJ = (15360 >>> 138 | 15360 << ~138 + 1) & ~0;
    private static long keyMaskBK = Long.reverse(-3638967779944283486L);
    private static long keyMaskBL = Long.reverse(-1441151880758558720L);
    private static int keyMaskBM = Integer.reverse(134217728);
    private static long keyMaskBN = Long.reverse(-3638967779944283486L);
    private static long keyMaskBO = Long.reverse(-1441151880758558720L);
    private static int keyMaskBP = Integer.reverse(-2013265920);
    private static int keyMaskBQ = Integer.reverse(-1);
    private static long keyMaskBR = Long.reverse(2413870119241663138L);
    private static int keyMaterial = Integer.reverse(1207959552);
    private static long keyMaskBT = Long.reverse(2413870119241663138L);
    private static int keyMaskBU = Integer.reverse(-939524096);
    private static long keyMaskBV = Long.reverse(-3638967779944283486L);
    private static long keyMaskBW = Long.reverse(-1441151880758558720L);
    private static int primaryPattern = Integer.reverse(671088640);
    private static long secondaryPattern = Long.reverse(-3638967779944283486L);
    private static long keyMaskBZ = Long.reverse(-1441151880758558720L);
    private static int keyMaskCA = (11010048 >>> 115 | 11010048 << -115) & ~0;
    private static int keyMaskCB = Integer.reverse(-1);
    private static long keyMaskCC = Long.reverse(2413870119241663138L);
    private static int keyMaskCD = Integer.reverse(1073741824);
    private static int keyMaskCE = (46137344 >>> 213 | 46137344 << ~213 + 1) & ~0;
    private static long keyMaskCF = Long.reverse(2413870119241663138L);
    private static int keyMaskCG = Integer.reverse(-402653184);
    private static int keyMaskCH = -1 >>> 204 | -1 << ~204 + 1;
    private static long keyMaskCI = Long.reverse(2413870119241663138L);
    private static int keyMaskCJ = Integer.reverse(402653184);
    private static long keyMaskCK = Long.reverse(2413870119241663138L);
    private static int keyMaskCL = Integer.reverse(-1744830464);
    private static long keyMaskCM = Long.reverse(2413870119241663138L);
    private static int keyMaskCN = Integer.reverse(1476395008);
    private static int keyMaskCO = Integer.reverse(1476395008);
    private static int encodedStringCount = Integer.reverse(-1879048192);
    private static long decryptKey = Long.reverse(-3638967779944283486L);
    private static int encryptedStrings = (0 >>> 107 | 0 << ~107 + 1) & ~0;
    /**
     * Sized by keyMaskCN. It must be at least as large as encodedStrings' populated range, because
     * a indexes both arrays with the same index.
     */
    private static String[] decryptedStrings = new String[keyMaskCN];
    private static long decodedStringCount = Long.reverse(2413870119241663138L);
    private static long stringTableSize = Long.reverse(2413870119241663138L);
    private static int encryptedTableSize = 12 >>> 224 | 12 << -224;
    /**
     * Sized by keyMaskCO, which must be at least 26 because initStrings writes indices 0 to 25.
     * These array fields must stay above the static block, since initializers run in source order
     * and a null array would make initStrings fail.
     */
    private static String[] encodedStrings = new String[keyMaskCO];

    static {
        // Runs after every field initializer above, because it comes after them in the source.
        initStrings();
    }

    private static void initStrings() {
        try {
            // The value is set here rather than in its declaration so that it is in place before
            // the mask that depends on it is computed.
            NAMESPACE_PATTERN = 4990598554479492787L;
            // Derived the same way as the key in a, but from this fixed pattern instead of a
            // per-site long.
            long mask = NAMESPACE_PATTERN ^ 0x9ec919d0c2366679L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in a.
            keyBytes[0] = (byte) ((int) (mask >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (mask << i * 8 >>> 56));
            }
            // The cipher set up here is not used by the loop below, which only stores the encoded
            // strings; decryption happens later in a.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs once, with step 0.
            int count = 1;

            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Step 0 fills entries 0 to 25, one for each index used by the string
                        // sites, from StringDecoder7 calls.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 10, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 10, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 10, 69);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 10, 70);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 10, 67);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 10, 65);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 10, 66);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 10, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 10, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure during class initialization is rethrown unchanged. The JVM then reports
            // it as an ExceptionInInitializerError, and later uses of the class fail.
            throw rethrow(thrown);
        }
    }

    /**
     * Fails with FAILURE signals when the account is unknown or unregistered. It sends nothing at
     * all when the UNREGISTER event dispatch returns false. On success it removes the account and
     * sends a report whose lines depend on premium status and hasFlag().
     */
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Only one argument count is accepted; any other count gets the usage message and no
        // lookup.
        if (args.length != keyMaskQ) {
            Object[] usageArgs = new Object[keyMaskR];
            // The usage text puts this command's name between two table strings and is passed as
            // the one usage argument at index keyMaskS.
            usageArgs[keyMaskS] = stringSite3(keyMaskT, keyMaskU) + this.getName() + stringSite4(keyMaskV, keyMaskW ^ keyMaskX);
            Messenger.send(sender, Message2.usage, usageArgs);
        } else {
            // Created at the start of this branch and used only for the timing line of the success
            // report.
            DurationFormatter durationFormatter = new DurationFormatter();

            // The account key is taken from a fixed position in args, which must be below the
            // accepted argument count.
            String uuidPart = args[keyMaskY];
            AccountStorage accountsManager = this.context.checker();
            // A null result means no stored account matches the argument.
            AuthSession account = accountsManager.find(uuidPart);
            if (account == null) {
                Messenger.send(sender, Message2.unknownAccount, new Object[keyMaskZ]);
                Messenger.signal(sender, AuthState2.FAILURE);
                return;
            }

            // This first check runs without the account's lock, so it is repeated inside the
            // synchronized block below.
            if (!account.isRegistered()) {
                Messenger.send(sender, Message2.invalidSession, new Object[keyMaskAA]);
                Messenger.signal(sender, AuthState2.FAILURE);
                return;
            }

            String playerName = account.getName();
            // The player is looked up by the account's stored name; a null result means no
            // matching player is online.
            Player2 targetPlayer = this.context.getPlayerProvider().getPlayer(playerName);
            // Prefers the online player's UUID and falls back to the UUID stored on the account
            // when the player is not found.
            UUID playerUUID = targetPlayer != null ? targetPlayer.getUniqueId() : account.getUniqueId();

            // Event arguments in order: the player (possibly null), the chosen UUID, the account
            // name and the BY_ADMIN source, each at an index taken from a field.
            Object[] eventArgs = new Object[keyMaskAB];
            eventArgs[keyMaskAC] = targetPlayer;
            eventArgs[keyMaskAD] = playerUUID;
            eventArgs[keyMaskAE] = account.getName();
            eventArgs[keyMaskAF] = UnregisterSource.BY_ADMIN;
            // A false result from dispatchEvent ends the command with no message and no change to
            // storage.
            if (this.context.dispatchEvent(EventEnum.UNREGISTER, eventArgs)) {
                // Holding the account's lock makes the re-check and the removal one step with
                // respect to other code that locks the same object.
                synchronized(account.lock) {
                    // The account may have been unregistered between the first check and taking
                    // the lock, for example during event dispatch, so the check is repeated here.
                    if (!account.isRegistered()) {
                        Messenger.send(sender, Message2.invalidSession, new Object[keyMaskAG]);
                        Messenger.signal(sender, AuthState2.FAILURE);
                        return;
                    }
                    // The online player's name, when available, replaces the stored name in every
                    // message and in the log entry below.
                    if (targetPlayer != null) {
                        playerName = targetPlayer.getName();
                    }
                    // remove reports through its boolean whether it succeeded; false leads to the
                    // unknown-account failure branch.
                    if (accountsManager.remove(account)) {
                        Messenger.signal(sender, AuthState2.SUCCESS, keyMaskAI, delayTotalAj);
                        // The extra report is only sent when the account is premium and its UUID
                        // equals its Mojang ID; both values are read from the account after
                        // removal.
                        if (account.isPremium() && account.getUniqueId().equals(account.getMojangId())) {
                            // hasFlag() chooses between two sets of three lines; each set has a
                            // first line and two lines that wrap the player name.
                            if (hasFlag()) {
                                sender.sendMessage(stringSite5(delayCountAk, keyMaskAL ^ keyMaskAM));
                                sender.sendMessage(stringSite6(keyMaskAN, keyMaskAO ^ keyMaskAP) + playerName + stringSite7(keyMaskAQ & keyMaskAR, keyMaskAS));
                                sender.sendMessage(stringSite8(keyMaskAT, decodedStringCount) + playerName + stringSite9(encodedStringCount, sessionKeyAw ^ keyMaskAX));
                            } else {
                                sender.sendMessage(stringSite10(keyMaskAY, maskAz));
                                sender.sendMessage(stringSite11(keyMaskBA & keyBb, stringTableSize) + playerName + stringSite12(encryptedTableSize, keyMaskBE));
                                sender.sendMessage(stringSite13(keyMaskBF, keyMaskBG) + playerName + stringSite14(keyMaskBH, keyMaskBI));
                            }
                            // Sent after either set of the premium report.
                            sender.sendMessage(stringSite15(keyMaskBJ, keyMaskBK ^ keyMaskBL));
                        }
                        // Result line for every successful removal; hasFlag() again selects which
                        // pair of strings surrounds the player name.
                        sender.sendMessage(hasFlag() ? stringSite16(keyMaskBM, keyMaskBN ^ keyMaskBO) + playerName + stringSite17(keyMaskBP & keyMaskBQ, keyMaskBR) : stringSite18(keyMaterial, keyMaskBT) + playerName + stringSite19(keyMaskBU, keyMaskBV ^ keyMaskBW));
                        sender.sendMessage(stringSite20(primaryPattern, secondaryPattern ^ keyMaskBZ));
                        // The duration text comes from the formatter created before the lookup,
                        // formatted in milliseconds.
                        sender.sendMessage(stringSite21(keyMaskCA & keyMaskCB, keyMaskCC) + durationFormatter.elapsedSince(TimeUnit.MILLISECONDS, keyMaskCD) + stringSite22(keyMaskCE, keyMaskCF));
                        // Logs the player name and the sender's name between three table strings.
                        PluginLogger.info(stringSite23(keyMaskCG & keyMaskCH, keyMaskCI) + playerName + stringSite24(keyMaskCJ, keyMaskCK) + sender.getName() + stringSite25(keyMaskCL, keyMaskCM));
                    } else {
                        // Removal failed even though the account was registered when checked under
                        // the lock; the sender gets the unknown-account message and a FAILURE
                        // signal.
                        Messenger.send(sender, Message2.unknownAccount, new Object[flagAh]);
                        Messenger.signal(sender, AuthState2.FAILURE);
                    }
                    // The return sits inside the synchronized block, so the lock is released as
                    // execute exits on both the success and failure paths.
                    return;
                }
            }
        }
    }

}
