/*
 * Stores a username and password in plain fields, and keeps two boolean settings in the map-like
 * bridge.authEventLogger under string keys produced at run time. Each key is fetched through its
 * own callSiteN method. That method links a call site once through the bootstrap c, which binds it
 * to a(). a() then Base64-decodes and decrypts one entry of encryptedValues and caches the plain
 * text. The static initializer must first size both arrays and fill encryptedValues, and it runs
 * before any instance method can reach a key.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The int fields serve as string indices and second arguments, the long fields are XORed into
 * decryption keys, and the two arrays hold encrypted texts and their lazily filled plain forms.
 */
public class LoginState { private static int flagC; private static int defaultFlag; private static int flagG; private static int maskH; private static int flagJ; private static int flagK; private static int maskN; private static int lookupQ; private static int lookupT; private static int maskU; private static int cacheSize; private static int encryptedCount; private static int secondaryFlag; private static int optionFlag; private static long keySeed; private static long seedValue; private static long keyD; private static long keyE; private static long keyI; private static long keyL; private static long keyM; private static long keyO; private static long keyP; private static long keyR; private static long keyV; private static String[] decryptedCache; private static String[] encryptedValues; static { flagC = 0 >>> 163 | 0 << -163;
// Reversing the bits of Integer.MIN_VALUE gives 1, so isOptionEnabled answers true once a
// credential is set.
defaultFlag = Integer.reverse(Integer.MIN_VALUE);
secondaryFlag = Integer.reverse(0);
// Rotates 2048 right by 75 mod 32 = 11 bits, giving 1; the left-shift half pushes the bit past 32
// bits and adds 0. isAutoLoginEnabled uses this index.
flagG = 2048 >>> 75 | 2048 << ~75 + 1;
maskH = -1 >>> 57 | -1 << -57;
flagJ = (0 >>> 117 | 0 << -117) & ~0;
// Bit reversal maps 2^30 to 2, and the next line maps 0xC0000000 to 3; these are the indices
// setSessionFlag and setAutoLogin use.
flagK = Integer.reverse(1073741824);
maskN = Integer.reverse(-1073741824);
// 2048 rotated right by 169 mod 32 = 9 gives 4, and 10 rotated right by 1 on the next line gives
// 5; reset removes the entries at these two indices.
lookupQ = 2048 >>> 169 | 2048 << ~169 + 1;
lookupT = 10 >>> 65 | 10 << ~65 + 1;
maskU = Integer.reverse(-1);
// 0x30000000 rotated right by 251 mod 32 = 27 gives 6, and the next line rotates 12 right by 1,
// also 6, so both arrays have six slots for indices 0 to 5.
cacheSize = 805306368 >>> 251 | 805306368 << ~251 + 1;
encryptedCount = 12 >>> 193 | 12 << ~193 + 1;
optionFlag = (0 >>> 34 | 0 << -34) & ~0;
keySeed = Long.reverse(1152921504606846976L);
// keyD, keyL, keyO and keyR reverse the same number, as do keySeed, keyE, keyM and keyP, and keyI
// with keyV, so every XOR pair below yields one shared value.
keyD = Long.reverse(2147764039196494498L);
keyE = Long.reverse(1152921504606846976L);
keyI = Long.reverse(994842534589647522L);
keyL = Long.reverse(2147764039196494498L);
keyM = Long.reverse(1152921504606846976L);
keyO = Long.reverse(2147764039196494498L);
keyP = Long.reverse(1152921504606846976L);
keyR = Long.reverse(2147764039196494498L);
keyV = Long.reverse(994842534589647522L);
// Both arrays must exist before initEncryptedStrings fills encryptedValues; the cache starts all
// null so a() decrypts each slot on first use.
decryptedCache = new String[cacheSize];
encryptedValues = new String[encryptedCount];
initEncryptedStrings(); } final Account2 bridge; String username; String password;
public LoginState(Account2 bridge) {
this.bridge = bridge; } public void setUsername(String username) {
this.username = username;
} public String getUsername() {
return username;
} public void setPassword(String password) {
this.password = password;
} public void setAutoLogin(boolean enabled) {
bridge.authEventLogger.put(callSite3(
maskN, keyO ^ keyP), Boolean.valueOf(enabled));
} public boolean isAutoLoginEnabled() {
// Reads the entry keyed by index 1, passing false (flagJ is 0) as the second argument.
return bridge.authEventLogger.get(callSite4(flagG & maskH,
keyI), flagJ != 0).booleanValue();
} public void setSessionFlag(boolean enabled) {
bridge.authEventLogger.put(callSite5(flagK, keyL ^ keyM), Boolean.valueOf(enabled));
} public boolean isSessionFlagSet() {
// Index 0 key; secondaryFlag is 0, so false is passed as the second argument.
return bridge.authEventLogger.get(callSite6(flagC,
keyD ^ keyE), secondaryFlag != 0).booleanValue();
} public void reset() {
password = null;
username = null;
// Drops both stored entries by their keys at indices 4 and 5, after the credentials are cleared.
bridge.authEventLogger.remove(callSite1(lookupQ, keyR ^ keySeed));
bridge.authEventLogger.remove(callSite2(lookupT & maskU, keyV));
} public boolean isOptionEnabled() {
// Both null yields optionFlag & 1, which is 0, so false; otherwise defaultFlag & 1 is 1, so true,
// even when only one of the two is set.
return (username == null && password == null) ? ((optionFlag & 1) != 0) : ((defaultFlag & 1) != 0);
} public String getPassword() {
return password; } private static void initEncryptedStrings() { try {
seedValue = 4995149038369534904L;
// The key bytes come from this 64-bit value laid out high byte first, the same way a() builds its
// key.
long seedKey = seedValue ^ 0x21D7C87972675A17L;
Cipher cipher = null;
SecretKeyFactory factory = null;
cipher = Cipher.getInstance(
new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
factory = SecretKeyFactory.getInstance(
new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
byte[] data;
(data = new byte[8])[0] = (byte)(int)(seedKey >>> 56L);
for (int i = 1; i < 8; i++)
data[i] = (byte)(int)(seedKey << i * 8 >>> 56L);
// Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, as in a().
cipher.init(2, factory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
// count is 1, so the loop runs once with step 0, which fills all six slots.
int count = 1;
for (int step = 0; step < count; step++) {
switch (step) {
case 0:
encryptedValues[0] = StringDecoder7.F("\u0579\u0586\u0567\u0594\u0593\u0592\u0568\u0570\u0578\u059b\u055f\u0572\u0593\u0557\u057d\u0585\u0599\u0566\u05aa\u059d\u0563\u059b\u0572\u0573", (byte)99, 70);
encryptedValues[1] = StringDecoder7.D("\u0510\u0546\u0545\u0547\u0558\u0535\u054c\u0554\u051b\u0518\u055e\u055f\u0539\u053a\u0524\u0531\u051e\u0531\u0542\u0543\u0524\u0534\u0531\u0532", (byte)99, 68);
encryptedValues[2] = StringDecoder7.B("\u019f\u01ac\u018d\u01ba\u01b9\u01b8\u018e\u0196\u019e\u01c1\u0185\u0198\u01b9\u017d\u01a3\u01ab\u01bf\u018c\u01d0\u01c3\u0189\u01c1\u0198\u0199", (byte)99, 66);
encryptedValues[3] = StringDecoder7.A("\u0177\u01ad\u01ac\u01ae\u01bf\u019c\u01b3\u01bb\u0182\u017f\u01c5\u01c6\u01a0\u01a1\u018b\u0198\u0185\u0198\u01a9\u01aa\u018b\u019b\u0198\u0199", (byte)99, 65);
encryptedValues[4] = StringDecoder7.E("\u0579\u0586\u0567\u0594\u0593\u0592\u0568\u0570\u0578\u059b\u055f\u0572\u0593\u0557\u057d\u0585\u0599\u0566\u05aa\u059d\u0563\u059b\u0572\u0573", (byte)99, 69);
encryptedValues[5] = StringDecoder7.E("\u0551\u0587\u0586\u0588\u0599\u0576\u058d\u0595\u055c\u0559\u059f\u05a0\u057a\u057b\u0565\u0572\u055f\u0572\u0583\u0584\u0565\u0575\u0572\u0573", (byte)99, 69);
continue;
case 1:
encryptedValues[0] = StringDecoder7.D("\u0538\u0545\u0526\u0553\u0552\u0551\u0527\u052f\u0537\u055a\u051c\u054b\u051f\u0540\u0536\u0556\u051d\u0543\u0558\u0561\u0565\u0534\u0531\u0532", (byte)99, 68);
encryptedValues[1] = StringDecoder7.E("\u0551\u0587\u0586\u0588\u0599\u0576\u058d\u0595\u055c\u0559\u059f\u05a2\u055a\u0584\u0561\u057c\u0592\u057e\u055c\u0582\u0564\u0575\u0572\u0573", (byte)99, 69);
encryptedValues[2] = StringDecoder7.E("\u0579\u0586\u0567\u0594\u0593\u0592\u0568\u0570\u0578\u059b\u055e\u0591\u0599\u05a1\u05a3\u0592\u055f\u05a2\u05a4\u05ac\u057a\u0575\u0572\u0573", (byte)99, 69);
encryptedValues[3] = StringDecoder7.B("\u0177\u01ad\u01ac\u01ae\u01bf\u019c\u01b3\u01bb\u0182\u017f\u01c4\u01a3\u019e\u01b8\u01cd\u01a8\u0187\u01be\u01b1\u01cc\u01c1\u01d1\u0198\u0199", (byte)99, 66);
encryptedValues[4] = StringDecoder7.C("\u0538\u0545\u0526\u0553\u0552\u0551\u0527\u052f\u0537\u055a\u051c\u052d\u051f\u0534\u0533\u0559\u0541\u0560\u0527\u0554\u0558\u056a\u0531\u0532", (byte)99, 67);
encryptedValues[5] = StringDecoder7.A("\u0177\u01ad\u01ac\u01ae\u01bf\u019c\u01b3\u01bb\u0182\u017f\u01c4\u0183\u0187\u0189\u01cd\u01c1\u01be\u01bf\u01c5\u01bf\u01c3\u019b\u0198\u0199", (byte)99, 65);
continue;
case 2:
encryptedValues[0] = StringDecoder7.E("\u056d\u0550\u0582\u0585\u0554\u0571\u057c\u057c\u0581\u058f\u0582\u0563\u0577\u059d\u0577\u057a\u057f\u0592\u057f\u0576\u05aa\u0585\u0572\u0573", (byte)99, 69);
continue;
case 4:
encryptedValues[0] = StringDecoder7.E("\u0560\u0593\u057b\u0588\u0566\u055d\u057e\u05a0\u0568\u059a\u0561\u055b\u0560\u059d\u058e\u0591\u0596\u0591\u0581\u0579\u05ac\u058d\u056c\u0586\u05b0\u0591\u059b\u05a5\u05ac\u05b3\u05a1\u05a1", (byte)99, 69);
continue;
}
}
} catch (Throwable thrown) {
// Any failure here aborts class initialization, passed on unwrapped through rethrow.
throw rethrow(thrown);
}
} private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
throw (T)thrown;
} // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method
private static String a(int index, long secondaryKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
// Combines the caller's key with 8 and the constant also used in initEncryptedStrings.
long key = secondaryKey ^ 8L ^ 0x21D7C87972675A17L;
// A null slot means not yet decrypted; once filled, the cached text is returned without touching
// the cipher again.
if (decryptedCache[index] == null) {
Cipher cipher;
SecretKeyFactory factory;
try {
cipher = Cipher.getInstance(
new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
factory = SecretKeyFactory.getInstance(
new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
} catch (Exception ex) {
throw new RuntimeException(StringDecoder7.A("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04ae\u04af\u04a4\u04b0\u04a7\u04a2\u04ae\u04a7\u04bb\u049b\u049a\u0489\u049e\u049a\u04c1", (byte)45, 65));
}
byte[] data;
(data = new byte[8])[0] = (byte)(int)(key >>> 56L);
for (int i = 1; i < 8; i++) {
data[i] = (byte)(int)(key << i * 8 >>> 56L);
}
cipher.init(2, factory.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
// The stored text is Base64; it is decoded to bytes, decrypted and read as UTF-8.
decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
}
return decryptedCache[index];
} // Bootstrap method for the string call sites; looked up by name
/**
 * Looks up a static method of this class whose name and descriptor are built at run time, adapts
 * it with asType to the requested type, here (int,long)String, and wraps it in a MutableCallSite.
 * The name argument appears only in the error message.
 */
private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
try {
return new MutableCallSite(lookup.findStatic(LoginState.class,
new String(new byte[] { 97 }, StandardCharsets.UTF_8),
MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f5\u0517\u0519\u04f9\u051d\u053c\u0534\u054a\u0536\u0505\u0543\u0539\u0547\u0541\u050a\u052f\u0551\u0550\u0548\u054e\u0548\u051d", (byte)17, 70),
LoginState.class.getClassLoader()))
.asType(type));
} catch (Exception e) {
throw new RuntimeException(StringDecoder7.D("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07bd\u07be\u07b3\u07bf\u07b6\u07b1\u07bd\u07b6\u07ca\u07aa\u07a9\u0798\u07ad\u07a9\u07d0\u0442", (byte)17, 68)
+ name + StringDecoder7.F("\u0507", (byte)17, 70) + type.toString(), e);
}
} private static String callSite1(int index, long key) {
// Slot 0 of the shared cache holds this site; slots 2 to 6 belong to the other callSite methods
// and slot 1 to the bootstrap handle.
CallSiteCache linked = CallSiteCache.cache.get(0);
if (linked == null) {
try {
// Links through c on first use; a LinkageError is stored instead, so every later call rethrows
// that error rather than linking again.
linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
} catch (LinkageError error) {
linked = CallSiteCache.keep(0, null, error);
}
}
try {
// invokeExact needs the target to be exactly (int,long)String, which site() has already checked
// against siteType().
return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
// Exceptions from the decrypter, checked ones included, pass through unwrapped.
throw CallSiteCache.throwX(thrown);
}
}
private static MethodHandle bootstrapHandle() {
// Slot 1 lets all six sites share one handle to c.
CallSiteCache linked = CallSiteCache.cache.get(1);
if (linked == null) {
try {
linked = CallSiteCache.keep(1,
MethodHandles.lookup().findStatic(LoginState.class, "c", bootstrapType()),
null);
} catch (ReflectiveOperationException error) {
linked = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(error));
} catch (LinkageError error) {
linked = CallSiteCache.keep(1, null, error);
}
}
return (MethodHandle)linked.get(); } private static MethodType bootstrapType() {
// Must match c's signature, or findStatic throws NoSuchMethodException, which is cached as a
// NoSuchMethodError.
Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
return MethodType.methodType(
Object.class,
parameters); } private static MethodType siteType() {
// Serves both as the type requested from the bootstrap and as the type site() checks the target
// against.
Class<?>[] parameters = { int.class, long.class };
return MethodType.methodType(
String.class,
parameters); } private static String callSite2(int index, long key) {
CallSiteCache linked = CallSiteCache.cache.get(2);
if (linked == null) {
try {
// Same linking as callSite1 but in slot 2; the different name only matters to c's error message.
linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
} catch (LinkageError error) {
linked = CallSiteCache.keep(2, null, error);
}
}
try {
return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw CallSiteCache.throwX(thrown);
}
} private static String callSite3(int index, long key) {
CallSiteCache linked = CallSiteCache.cache.get(3);
if (linked == null) {
try {
linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
} catch (LinkageError error) {
linked = CallSiteCache.keep(3, null, error);
}
}
try {
return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw CallSiteCache.throwX(thrown);
}
} private static String callSite4(int index, long key) {
CallSiteCache linked = CallSiteCache.cache.get(4);
if (linked == null) {
try {
linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
} catch (LinkageError error) {
linked = CallSiteCache.keep(4, null, error);
}
}
try {
return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw CallSiteCache.throwX(thrown);
}
} private static String callSite5(int index, long key) {
CallSiteCache linked = CallSiteCache.cache.get(5);
if (linked == null) {
try {
linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
} catch (LinkageError error) {
linked = CallSiteCache.keep(5, null, error);
}
}
try {
return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw CallSiteCache.throwX(thrown);
}
} private static String callSite6(int index, long key) {
CallSiteCache linked = CallSiteCache.cache.get(6);
if (linked == null) {
try {
linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
} catch (LinkageError error) {
linked = CallSiteCache.keep(6, null, error);
}
}
try {
return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw CallSiteCache.throwX(thrown);
}
}
// Holds a linked call site or handle, or the error raised while linking it
private static final class CallSiteCache { static final AtomicReferenceArray<CallSiteCache> cache; final Object target; final LinkageError link_error; static { cache = new AtomicReferenceArray<>(7); } CallSiteCache(Object target, LinkageError link_error) { this.target = target; this.link_error = link_error; } static LinkageError toLinkageError(ReflectiveOperationException ex) { if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
// A LinkageError cause is returned as is; otherwise the exception's type picks the matching error,
// with IncompatibleClassChangeError for any other reflective failure.
LinkageError latest = new IncompatibleClassChangeError(ex.getMessage());
if (ex instanceof IllegalAccessException)
latest = new IllegalAccessError(ex.getMessage());
if (ex instanceof NoSuchMethodException)
latest = new NoSuchMethodError(ex.getMessage());
if (ex instanceof NoSuchFieldException)
latest = new NoSuchFieldError(ex.getMessage());
// The cause is the underlying cause when present, else the reflective exception itself.
latest.initCause((ex.getCause() != null) ? ex.getCause() : ex);
// Calls the bootstrap with (lookup, name, type); a result that is not a CallSite, or whose target
// type differs from arguments[2], is rejected, and any non-Error failure becomes a
// BootstrapMethodError.
return latest; } static Object site(MethodHandle bootstrap, Object... arguments) { try { Object o = bootstrap.invokeWithArguments(arguments); if (!(o instanceof CallSite)) throw new ClassCastException(); if (!((CallSite)o).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return o; } catch (Error local) { throw local; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
} static Object constant(MethodHandle bootstrap, Object... arguments) {
try {
// Requires at least two parameters with a Lookup first; the result passes through the identity
// handle for the class in arguments[2], which casts it to that type.
if (bootstrap.type().parameterCount() < 2 ||
!bootstrap.type().parameterType(0)
.equals(MethodHandles.Lookup.class))
throw new BootstrapMethodError();
return MethodHandles.identity((Class<?>)arguments[2]).invoke(
bootstrap.invokeWithArguments(arguments));
} catch (Error local) {
throw local;
} catch (Throwable throwable) {
throw new BootstrapMethodError(throwable);
}
} static CallSiteCache keep(int index, Object target, LinkageError link_error) {
// Only the first entry stored in a slot sticks; a thread that loses the race reads the winner's
// entry next, so all callers share one site or one error.
cache.compareAndSet(index, null, new CallSiteCache(target, link_error));
return cache.get(index);
} Object get() {
// A stored link failure is rethrown on every access.
if (link_error != null)
throw link_error;
// Works like rethrow, letting any Throwable out of a method that declares none.
return target; } static <T extends Throwable> RuntimeException throwX(Throwable throwable) throws T {
throw (T)throwable; } } }
