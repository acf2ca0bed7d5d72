/*
 * Finds the Floodgate player attached to a client that is joining through a Velocity proxy. A
 * static initializer first resolves, by reflection, a field that holds the player object inside
 * the inbound connection, the Netty channel field of that player, an optional wrapper field, and a
 * channel attribute key. The class names, field name and messages it needs are decrypted from a
 * table through per-site method handles that are linked once and cached. At login,
 * getFloodgatePlayer follows connection, then player, then channel, then attribute. Any failure
 * denies the login.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.connection.PreLoginEvent;
import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

/**
 * All state is static and is filled once during class initialization. If any check in the
 * initializer throws, the class fails to load, and later uses get NoClassDefFoundError.
 */
public class FloodgateLoginResolver {
//static fields start
private static @Nullable Field getterPlayerFromEvent;
/**
 * Field of the inbound-connection class whose declared type is the connected-player class; read in
 * getFloodgatePlayer to reach the player object.
 */
private static final Field getterEventPlayerField;
/**
 * Netty Channel field on the connected-player class; no null check follows its lookup, so a miss
 * only shows up at login time as an exception.
 */
private static final Field channelField;
/**
 * Channel attribute under which the Floodgate player is stored; getFloodgatePlayer checks hasAttr
 * before reading it.
 */
private static final AttributeKey<FloodgatePlayer> playerAttributeKey;
/**
 * Lazily filled plaintext, one slot per encryptedTable index; a null slot means that entry has not
 * yet been decrypted.
 */
private static java.lang.String[] decryptedCache;
/**
 * Base64 ciphertext entries written by loadStringTable and decrypted on demand by a().
 */
private static java.lang.String[] encryptedTable;
private static int cacheSize;
private static int tableSize;
/**
 * Assigned in loadStringTable while it derives its key bytes.
 */
private static long seedCipherKey;
//static fields end
// Masks and seeds passed to the string call sites.
private static int maskSiteZero;
private static long seedSiteZeroA;
private static long seedSiteZeroB;
private static int maskSiteOne;
private static long seedSiteOneA;
private static int maskSiteTwo;
private static long seedSiteTwoA;
private static long seedSiteTwoB;
private static int maskSiteThree;
private static long seedSiteThreeA;
private static long seedSiteThreeB;
private static int maskSiteFour;
private static int maskSiteFourB;
private static long seedSiteFourA;
private static int maskSiteFive;
private static long seedSiteFiveA;
private static long seedSiteFiveB;
private static int maskSiteSix;
private static long seedSiteSixA;
private static long seedSiteSixB;
private static int maskSiteSeven;
private static long seedSiteSevenA;
private static long seedSiteSevenB;
private static int maskSiteEight;
private static long seedSiteEightA;
private static int maskSiteNine;
private static long seedSiteNineA;
private static long seedSiteNineB;
private static int maskSiteTen;
private static long seedSiteTenA;
private static int maskSiteEleven;
private static long seedSiteElevenA;
private static long seedSiteElevenB;
private static int maskSiteTwelve = (0 >>> 172 | 0 << ~172 + 1) & ~0;
private static int maskSiteTwelveB;
private static long seedSiteTwelveA;
private static int maskSiteThirteen;
private static long seedSiteThirteenA;
// Array lengths and indices used for the reflective lookups.
private static int fallbackNamesLengthOne;
private static int fallbackNamesLengthTwo;
private static int fallbackNamesLengthThree;
private static int fieldNamesLength;
private static int fieldNameIndex;
private static int playerFieldIndex;
private static int channelFieldIndex;
static {
// The mask and seed pairs are combined at each call, either by AND of two masks or by XOR of two
// seeds, to form the index and seed passed to a decryptSite method.
maskSiteTwelveB = -1 >>> 184 | -1 << -184;
seedSiteTwelveA = Long.reverse(7713126930569572637L);
maskSiteThirteen = 67108864 >>> 26 | 67108864 << ~26 + 1;
seedSiteThirteenA = Long.reverse(7713126930569572637L);
// Both sizes are rotations of constants. For cacheSize, 7 >>> 127 uses shift 31 and gives 0, while
// 7 << -127 uses shift 1 and gives 14. For tableSize, reversing 0x70000000 moves bits 28 to 30
// down to bits 1 to 3, which also gives 14. The two arrays therefore match, with indices 0 to 13.
cacheSize = 7 >>> 127 | 7 << ~127 + 1;
tableSize = Integer.reverse(1879048192);
maskSiteZero = Integer.reverse(1073741824);
seedSiteZeroA = Long.reverse(795597902928490781L);
seedSiteZeroB = Long.reverse(6917529027641081856L);
maskSiteOne = Integer.reverse(-1073741824);
seedSiteOneA = Long.reverse(7713126930569572637L);
// Evaluates to 0, so findClass below receives an empty array of alternative names.
fallbackNamesLengthOne = 0 >>> 206 | 0 << -206;
maskSiteTwo = 16777216 >>> 54 | 16777216 << ~54 + 1;
seedSiteTwoA = Long.reverse(795597902928490781L);
seedSiteTwoB = Long.reverse(6917529027641081856L);
fallbackNamesLengthTwo = (0 >>> 71 | 0 << -71) & ~0;
maskSiteThree = Integer.reverse(-1610612736);
seedSiteThreeA = Long.reverse(795597902928490781L);
seedSiteThreeB = Long.reverse(6917529027641081856L);
maskSiteFour = Integer.reverse(1610612736);
maskSiteFourB = (-1 >>> 32 | -1 << ~32 + 1) & ~0;
seedSiteFourA = Long.reverse(7713126930569572637L);
maskSiteFive = (112 >>> 196 | 112 << -196) & ~0;
seedSiteFiveA = Long.reverse(795597902928490781L);
seedSiteFiveB = Long.reverse(6917529027641081856L);
// Evaluates to 0; this is the index passed to findFieldByType for the player field.
playerFieldIndex = 0 >>> 5 | 0 << -5;
maskSiteSix = Integer.reverse(268435456);
seedSiteSixA = Long.reverse(795597902928490781L);
seedSiteSixB = Long.reverse(6917529027641081856L);
maskSiteSeven = Integer.reverse(-1879048192);
seedSiteSevenA = Long.reverse(795597902928490781L);
seedSiteSevenB = Long.reverse(6917529027641081856L);
maskSiteEight = Integer.reverse(1342177280);
seedSiteEightA = Long.reverse(7713126930569572637L);
fallbackNamesLengthThree = Integer.reverse(0);
// Rotating 4096 (2^12) right by 12 gives 1, because 4096 >>> 12 is 1 and 4096 << 20 overflows to
// 0. fieldNames therefore holds exactly one name, at fieldNameIndex, which is 0.
fieldNamesLength = 4096 >>> 76 | 4096 << ~76 + 1;
fieldNameIndex = 0 >>> 150 | 0 << ~150 + 1;
maskSiteNine = 352 >>> 197 | 352 << ~197 + 1;
seedSiteNineA = Long.reverse(795597902928490781L);
seedSiteNineB = Long.reverse(6917529027641081856L);
maskSiteTen = Integer.reverse(805306368);
seedSiteTenA = Long.reverse(7713126930569572637L);
channelFieldIndex = Integer.reverse(0);
maskSiteEleven = Integer.reverse(-1342177280);
seedSiteElevenA = Long.reverse(795597902928490781L);
seedSiteElevenB = Long.reverse(6917529027641081856L);
// The arrays must exist before loadStringTable writes encryptedTable, and the table must be loaded
// before any decryptSite call reaches a(). Reordering these three statements would make the first
// decryption fail.
decryptedCache = new java.lang.String[cacheSize];
encryptedTable = new java.lang.String[tableSize];
loadStringTable();
decryptSite0(maskSiteZero,seedSiteZeroA^seedSiteZeroB);
{
// Both class lookups are done first, and each null is then rejected with its own
// IllegalArgumentException. A missing class therefore aborts initialization instead of leaving a
// null Field behind.
Class<?> inboundConnection = ReflectionUtil.findClass(decryptSite1(maskSiteOne,seedSiteOneA),new java.lang.String[fallbackNamesLengthOne]);
Class<?> connectedPlayer = ReflectionUtil.findClass(decryptSite2(maskSiteTwo,seedSiteTwoA^seedSiteTwoB),new java.lang.String[fallbackNamesLengthTwo]);
decryptSite3(maskSiteThree,seedSiteThreeA^seedSiteThreeB);
if (inboundConnection == null) {
throw new IllegalArgumentException(decryptSite4(maskSiteFour&maskSiteFourB,seedSiteFourA));
}
if (connectedPlayer == null) {
throw new IllegalArgumentException(decryptSite5(maskSiteFive,seedSiteFiveA^seedSiteFiveB));
}
// Asks ReflectionHelper for a field of the inbound-connection class typed as the connected-player
// class, passing playerFieldIndex. On failure, the message names both classes.
getterEventPlayerField = ReflectionHelper.findFieldByType(inboundConnection, connectedPlayer, playerFieldIndex);
if (getterEventPlayerField == null) {
throw new IllegalArgumentException(decryptSite6(maskSiteSix,seedSiteSixA^seedSiteSixB) + connectedPlayer + decryptSite7(maskSiteSeven,seedSiteSevenA^seedSiteSevenB) + inboundConnection);
}
{
// The wrapper class is optional. If it is present, its named field must be found, or
// initialization fails with a NullPointerException. If it is absent, getterPlayerFromEvent stays
// null, and the wrapper step is skipped at login.
Class<?> loginConnection = ReflectionUtil.findClass(decryptSite8(maskSiteEight,seedSiteEightA),new java.lang.String[fallbackNamesLengthThree]);
if (loginConnection != null) {
// One-element array (length 1, index 0) holding the single decrypted field name that findField
// tries.
java.lang.String[] fieldNames = new java.lang.String[fieldNamesLength];
fieldNames[fieldNameIndex] = decryptSite9(maskSiteNine,seedSiteNineA^seedSiteNineB);
getterPlayerFromEvent = ReflectionHelper.findField(loginConnection, fieldNames);
if (getterPlayerFromEvent == null) {
throw new NullPointerException(decryptSite10(maskSiteTen,seedSiteTenA));
}
} else {
getterPlayerFromEvent = null;
}
}
// Searches the connected-player class for its Channel-typed field, with channelFieldIndex set to
// 0.
channelField = ReflectionHelper.findFieldByType(connectedPlayer, Channel.class, channelFieldIndex);
// The attribute name is decrypted here, so the key matches only if it yields the same name that
// the attribute was stored under.
playerAttributeKey = AttributeKeyFactory.attributeKey(decryptSite11(maskSiteEleven,seedSiteElevenA^seedSiteElevenB));
}
}
//code for loading the string table start
private static void loadStringTable() {
try {
seedCipherKey = -5148572960183725872L;
long key = seedCipherKey ^ 0x31c3f22aec356a50L;
Cipher cipher = Cipher.getInstance(new java.lang.String(new byte[] {}, StandardCharsets.UTF_8));
SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new java.lang.String(new byte[] {}, StandardCharsets.UTF_8));
// Splits the 64-bit key into 8 bytes, most significant first. For example, for key
// 0x0102030405060708, byte 0 is key >>> 56 = 0x01, and byte 3 is (key << 24) >>> 56 = 0x04.
byte[] keyBytes = new byte[8];
keyBytes[0] = (byte) (key >>> 56);
for (int i = 1;i < 8;i++) {
keyBytes[i] = (byte) (key << i * 8 >>> 56);
}
cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
 int passes = 1,pass = 0;
// The loop runs passes times, and pass selects the case. With passes at 1 it runs once, and case 0
// writes all fourteen slots, 0 to 13.
while (pass < passes) {
switch (pass) {
case 0 :
{
encryptedTable[0] = StringDecoder7.B("",(byte)0xd,0x42);
encryptedTable[1] = StringDecoder7.E("",(byte)0xd,0x45);
encryptedTable[2] = StringDecoder7.A("",(byte)0xd,0x41);
encryptedTable[3] = StringDecoder7.A("",(byte)0xd,0x41);
encryptedTable[4] = StringDecoder7.F("",(byte)0xd,0x46);
encryptedTable[5] = StringDecoder7.C("",(byte)0xd,0x43);
encryptedTable[6] = StringDecoder7.B("",(byte)0xd,0x42);
encryptedTable[7] = StringDecoder7.B("",(byte)0xd,0x42);
encryptedTable[8] = StringDecoder7.E("",(byte)0xd,0x45);
encryptedTable[9] = StringDecoder7.A("",(byte)0xd,0x41);
encryptedTable[10] = StringDecoder7.A("",(byte)0xd,0x41);
encryptedTable[11] = StringDecoder7.A("",(byte)0xd,0x41);
encryptedTable[12] = StringDecoder7.E("",(byte)0xd,0x45);
encryptedTable[13] = StringDecoder7.D("",(byte)0xd,0x44);
}
break;
case 1 :
{
encryptedTable[0] = StringDecoder7.B("",(byte)0xd,0x42);
encryptedTable[1] = StringDecoder7.D("",(byte)0xd,0x44);
encryptedTable[2] = StringDecoder7.A("",(byte)0xd,0x41);
encryptedTable[3] = StringDecoder7.C("",(byte)0xd,0x43);
encryptedTable[4] = StringDecoder7.E("",(byte)0xd,0x45);
encryptedTable[5] = StringDecoder7.E("",(byte)0xd,0x45);
encryptedTable[6] = StringDecoder7.C("",(byte)0xd,0x43);
encryptedTable[7] = StringDecoder7.D("",(byte)0xd,0x44);
encryptedTable[8] = StringDecoder7.F("",(byte)0xd,0x46);
encryptedTable[9] = StringDecoder7.F("",(byte)0xd,0x46);
encryptedTable[10] = StringDecoder7.D("",(byte)0xd,0x44);
encryptedTable[11] = StringDecoder7.B("",(byte)0xd,0x42);
encryptedTable[12] = StringDecoder7.A("",(byte)0xd,0x41);
encryptedTable[13] = StringDecoder7.E("",(byte)0xd,0x45);
}
break;
case 2 :
{
encryptedTable[0] = StringDecoder7.B("",(byte)0xd,0x42);
}
break;
case 4 :
{
encryptedTable[0] = StringDecoder7.D("",(byte)0xd,0x44);
}
break;
default :
{
}
}
pass++;
}
} catch (Throwable thrown) {
// rethrow's unchecked generic cast lets checked exceptions escape without a throws clause.
throw rethrow(thrown);
}
}
//code for loading the string table end
//string decryption method start
// Looked up by name from bootstrapCallSite; decrypts and caches one entry of the string table.
private static java.lang.String a(int index,long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
// The per-call seed is mixed with 6 and with a fixed constant to form the 64-bit key. A different
// seed therefore gives a different key for the same table entry.
long key = (seed ^ 6L) ^ 0x31c3f22aec356a50L;
// Decryption runs only on the first request for an index; afterwards the cached text is returned,
// whatever seed is passed. Two threads racing here may both decrypt, and each writes its own
// result into the same slot.
if (decryptedCache[index] == null) {
Cipher cipher;
SecretKeyFactory keyFactory;
try {
// Failures to obtain the cipher or the key factory are turned into an unchecked RuntimeException.
// Errors from key setup or doFinal still propagate as the declared checked exceptions.
cipher = Cipher.getInstance(new java.lang.String(new byte[] {}, StandardCharsets.UTF_8));
keyFactory = SecretKeyFactory.getInstance(new java.lang.String(new byte[] {}, StandardCharsets.UTF_8));
} catch (Exception e) {
throw new RuntimeException(StringDecoder7.E("",(byte)0x2d,0x45));
}
byte[] keyBytes = new byte[8];
// Same most-significant-first byte split as in loadStringTable.
keyBytes[0] = (byte) (key >>> 56);
for (int i = 1;i < 8;i++) {
keyBytes[i] = (byte) (key << i * 8 >>> 56);
}
cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
// The table entry is Base64-decoded, decrypted in one doFinal call, and read as UTF-8. A malformed
// entry throws here and leaves the slot null.
decryptedCache[index] = new java.lang.String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
}
return decryptedCache[index];
}
//string decryption method end
//code for loading the invokedynamic string start
private static Object bootstrapCallSite(MethodHandles.Lookup lookup,java.lang.String name,MethodType type) {
try {
MethodHandle target = lookup.findStatic(FloodgateLoginResolver.class, new java.lang.String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte)0x28,0x44), FloodgateLoginResolver.class.getClassLoader())).asType(type);
return new MutableCallSite(target);
} catch (Exception e) {
throw new RuntimeException(StringDecoder7.D("",(byte)0x28,0x44) + name + StringDecoder7.A("",(byte)0x28,0x41) + type.toString(),e);
}
}
//code for loading the invokedynamic string end
//call site linkage start
private static final class CallSiteCache {
/**
 * Fifteen slots. Slot 1 holds the bootstrap handle; slot 0 and slots 2 to 14 hold the fourteen
 * call sites, decryptSite0 to decryptSite13.
 */
static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
final Object value;
final LinkageError error;
CallSiteCache(Object value,LinkageError error) {
this.value = value;
this.error = error;
}
/**
 * compareAndSet from null means only the first stored outcome is kept. Every caller then reads
 * back that same stored cell, even if its own result lost the race.
 */
static CallSiteCache keep(int index, Object value,LinkageError error) {
cells.compareAndSet(index, null, new CallSiteCache(value,error));
return cells.get(index);
}
Object get() {
if (this.error!=null) {
throw this.error;
}
return this.value;
}
/**
 * Invokes the bootstrap handle with (lookup, name, type). The result must be a CallSite whose
 * target type equals args[2], the requested type; otherwise a ClassCastException or
 * WrongMethodTypeException is raised. Errors pass through unchanged, and every other throwable is
 * wrapped in BootstrapMethodError.
 */
static java.lang.Object site(MethodHandle handle,java.lang.Object... args) {
try {
java.lang.Object site = handle.invokeWithArguments(args);
if (!(site instanceof CallSite)) {
throw new java.lang.ClassCastException();
}
if (!((CallSite) site).getTarget().type().equals(args[2])) {
throw new WrongMethodTypeException();
}
return site;
} catch (Error error) {
throw error;
} catch (Throwable ex) {
throw new java.lang.BootstrapMethodError(ex);
}
}
/**
 * Requires a handle with at least two parameters whose first is a Lookup. It invokes the handle
 * and passes the result through an identity handle for the class args[2], which casts it to that
 * class.
 */
static java.lang.Object constant(MethodHandle handle,java.lang.Object... args) {
java.lang.Object loadedConstant = null;
try {
if (handle.type().parameterCount() < 2 || !(handle.type().parameterType(0).equals(MethodHandles.Lookup.class))) {
throw new java.lang.BootstrapMethodError();
}
loadedConstant = MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
} catch (Error error) {
throw error;
} catch (Throwable ex) {
throw new java.lang.BootstrapMethodError(ex);
}
return loadedConstant;
}
/**
 * Turns a reflective exception into a LinkageError. A LinkageError cause is reused as is.
 * Otherwise the error type is chosen by the exception type: IllegalAccessError, NoSuchMethodError
 * or NoSuchFieldError, with IncompatibleClassChangeError for any other kind. The original cause,
 * or the exception itself, is attached as the cause.
 */
static LinkageError failure(ReflectiveOperationException reflectionException) {
LinkageError linkageError = null;
if (reflectionException.getCause() instanceof LinkageError) {
linkageError = (LinkageError) reflectionException.getCause();
} else {
linkageError = new java.lang.IncompatibleClassChangeError(reflectionException.getMessage());
linkageError = reflectionException instanceof java.lang.IllegalAccessException ? new java.lang.IllegalAccessError(reflectionException.getMessage()) : linkageError;
linkageError = reflectionException instanceof java.lang.NoSuchMethodException ? new java.lang.NoSuchMethodError(reflectionException.getMessage()) : linkageError;
linkageError = reflectionException instanceof java.lang.NoSuchFieldException ? new java.lang.NoSuchFieldError(reflectionException.getMessage()) : linkageError;
linkageError.initCause(reflectionException.getCause() == null ? reflectionException : reflectionException.getCause());
}
return linkageError;
}
/**
 * The generic cast is unchecked, so any throwable leaves through a method that declares
 * RuntimeException as its return type.
 */
static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
throw (T) throwable;
}
}private static MethodHandle bootstrapHandle() {
// Resolves a static method of this class with the (Lookup, String, MethodType)Object bootstrap
// signature and caches it in slot 1. A lookup failure is cached as a LinkageError through failure.
CallSiteCache cache;
cache = CallSiteCache.cells.get(1);
if (cache==null) {
try {
cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(FloodgateLoginResolver.class, "",bootstrapType()),null);
} catch ( java.lang.ReflectiveOperationException e) {
cache = CallSiteCache.keep(1,null, CallSiteCache.failure(e));
} catch ( LinkageError e) {
cache = CallSiteCache.keep(1,null,e);
}
}
return (MethodHandle) cache.get();
}private static MethodType bootstrapType() {
// Parameter list matches bootstrapCallSite, which findStatic in bootstrapHandle needs in order to
// resolve a method.
return MethodType.methodType(Object.class,new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class});
}private static MethodType decryptType() {
// (int, long)String type used both to link each call site and to match a()'s signature. The
// invokeExact calls below depend on it matching exactly.
return MethodType.methodType(java.lang.String.class,new Class<?>[]{int.class,long.class});
}private static java.lang.String decryptSite0(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(0);
if (cache==null) {
try {
cache = CallSiteCache.keep(0,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(0,null,e);
}
}
try {
// Any throwable from the target, including a() 's checked crypto exceptions, is rethrown unchanged
// through pass.
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite1(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(2);
if (cache==null) {
try {
cache = CallSiteCache.keep(2,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(2,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite2(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(3);
if (cache==null) {
try {
cache = CallSiteCache.keep(3,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(3,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite3(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(4);
if (cache==null) {
try {
cache = CallSiteCache.keep(4,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(4,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite4(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(5);
if (cache==null) {
try {
cache = CallSiteCache.keep(5,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(5,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite5(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(6);
if (cache==null) {
try {
cache = CallSiteCache.keep(6,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(6,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite6(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(7);
if (cache==null) {
try {
cache = CallSiteCache.keep(7,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(7,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite7(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(8);
if (cache==null) {
try {
cache = CallSiteCache.keep(8,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(8,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite8(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(9);
if (cache==null) {
try {
cache = CallSiteCache.keep(9,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(9,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite9(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(10);
if (cache==null) {
try {
cache = CallSiteCache.keep(10,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(10,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite10(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(11);
if (cache==null) {
try {
cache = CallSiteCache.keep(11,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(11,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite11(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(12);
if (cache==null) {
try {
cache = CallSiteCache.keep(12,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(12,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite12(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(13);
if (cache==null) {
try {
cache = CallSiteCache.keep(13,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(13,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}private static java.lang.String decryptSite13(int index,long seed) {
CallSiteCache cache;
cache = CallSiteCache.cells.get(14);
if (cache==null) {
try {
cache = CallSiteCache.keep(14,  CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"", decryptType()),null);
} catch (  LinkageError e) {
cache = CallSiteCache.keep(14,null,e);
}
}
try {
return (java.lang.String) ((CallSite)cache.get()).getTarget().invokeExact(index,seed);
} catch (Throwable ex) {
throw (java.lang.RuntimeException) CallSiteCache.pass(ex);
}
}
//call site linkage end
private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
throw (T) ex;
}

    /**
     * Returns the player only when the channel carries the attribute, and null when it does not.
     * Null is also returned after a failure, but in that case the event has already been denied.
     * Callers can tell the two apart by the event's result.
     */
    public static @Nullable FloodgatePlayer getFloodgatePlayer(PreLoginEvent event) {
    try {
      InboundConnection connection = event.getConnection();
      // When the wrapper field exists, the event's connection is replaced by the inner connection
      // it holds. The player field is declared on that inner type.
      if (getterPlayerFromEvent != null) {
        connection = (InboundConnection) getterPlayerFromEvent.get(connection);
      }
      Object connectedPlayer = getterEventPlayerField.get(connection);
      // A null player or channel throws here and is handled by the catch below, like a reflective
      // access failure or a bad cast.
      Channel channel = (Channel) channelField.get(connectedPlayer);

      if (!channel.hasAttr(playerAttributeKey)) {
        return null;
      }
      return channel.attr(playerAttributeKey).get();

    } catch (Exception e) {
      // Logs the cause and denies the pre-login with a decrypted text message. The attempt is
      // refused instead of continuing without Floodgate data.
      LoggerHelper.error(decryptSite12(maskSiteTwelve&maskSiteTwelveB,seedSiteTwelveA), e);
      event.setResult(PreLoginEvent.PreLoginComponentResult.denied(Component.text(decryptSite13(maskSiteThirteen,seedSiteThirteenA))));
    }
    return null;
  }
}
