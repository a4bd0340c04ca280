/*
 * Wraps one javax.crypto Cipher for symmetric encryption and decryption with a key and IV supplied
 * by the caller. The constructor resolves the transformation from the algorithm and an optional
 * padding. encrypt and decrypt each re-initialize the same Cipher in the mode they need, then call
 * doFinal through encryptData or decryptData. An optional CryptoHook transforms the plaintext
 * before encryption and after decryption. Every call re-initializes the shared Cipher, so one
 * instance must not be used from two threads at once.
 */
package com.pelralia.droid.net;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.pelralia.droid.util.ByteUtil;

public class SymmetricCipher
{
  /**
   * preEncrypt receives the plaintext before doFinal, and postDecrypt receives the doFinal output
   * before it is returned. A pair of hooks must undo each other for a round trip to return the
   * original input.
   */
  interface CryptoHook {
	  
    byte[] preEncrypt(byte[] data);

    byte[] postDecrypt(byte[] data);
  }

  /**
   * When true, both data paths print their input and output bytes to standard output.
   */
  private static boolean debug = false;
  private String algorithm;
  private AlgorithmParameters algorithmParams;
  private Cipher cipher;
  private CryptoHook hook;

  /**
   * A null padding uses the algorithm name alone as the transformation: ("AES",
   * "CBC/PKCS5Padding") gives "AES/CBC/PKCS5Padding", and ("AES", null) gives "AES".
   */
  public SymmetricCipher(String algorithm, String padding){
	  
    this.algorithm = algorithm;
    try
    {
      // A failure here is only printed and leaves algorithmParams null, whereas an unknown
      // transformation below makes the constructor throw IllegalArgumentException.
      this.algorithmParams = AlgorithmParameters.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e) {
      System.out.println(e.getMessage());
    }
    try
    {
      String trans = padding == null ? algorithm : algorithm + "/" + padding;
      this.cipher = Cipher.getInstance(trans);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalArgumentException(e);
    } catch (NoSuchPaddingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private byte[] encryptData(byte[] plainData)  {
    byte[] result = null;
    // The hook's output, not the caller's array, is what gets encrypted and what the debug lines
    // print.
    if (this.hook != null)      plainData = this.hook.preEncrypt(plainData);
    try
    {
      result = this.cipher.doFinal(plainData);
    } catch (IllegalBlockSizeException e) {
      throw new IllegalArgumentException(e);
    } catch (BadPaddingException e) {
      throw new IllegalArgumentException(e);
    }
    if (debug) {
      System.out.println("Plain data=" + "{" + ByteUtil.bytesToString(plainData, " ") + "}, length=" + plainData.length + ", text=" + new String(plainData));
      System.out.println("Encrypted data=" + "{" + ByteUtil.bytesToString(result, " ") + "}, length=" + result.length + ", text=" + new String(result));
    }

    return result;
  }

  private byte[] decryptData(byte[] encryptedData)  {
    byte[] result = null;
    try
    {
      result = this.cipher.doFinal(encryptedData);
    } catch (IllegalBlockSizeException e) {
      throw new IllegalArgumentException(e);
    } catch (BadPaddingException e) {
      throw new IllegalArgumentException(e);
    }
    if (debug) {
      System.out.println("Encrypted data=" + "{" + ByteUtil.bytesToString(encryptedData, " ") + "}, length=" + encryptedData.length + ", text=" + new String(encryptedData));
      System.out.println("Decrypted data=" + "{" + ByteUtil.bytesToString(result, " ") + "}, length=" + result.length + ", text=" + new String(result));
    }

    // The hook runs after the debug output, so the printed decrypted bytes are the raw doFinal
    // result.
    return this.hook != null ? this.hook.postDecrypt(result) : result;
  }

  public byte[] encrypt(byte[] plainData, byte[] sessionKey, byte[] iv)
  {
    // The IV is always passed to init; if the key or the IV is rejected, the checked exception
    // comes back as IllegalArgumentException.
    AlgorithmParameterSpec algorithmParamsSpec = new IvParameterSpec(iv);
    SecretKey secretKey = new SecretKeySpec(sessionKey, this.algorithm);
    try
    {
      this.cipher.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParamsSpec);
    } catch (InvalidKeyException e) {
      throw new IllegalArgumentException(e);
    } catch (InvalidAlgorithmParameterException e) {
      throw new IllegalArgumentException(e);
    }

    // init must come before doFinal; encryptData relies on the mode set here.
    return encryptData(plainData);
  }

  public byte[] decrypt(byte[] encryptedData, byte[] sessionKey, byte[] iv)
  {
    SecretKey secretKey = new SecretKeySpec(sessionKey, this.algorithm);
    AlgorithmParameterSpec algorithmParamsSpec = new IvParameterSpec(iv);
    try
    {
      this.cipher.init(Cipher.DECRYPT_MODE, secretKey, algorithmParamsSpec);
    } catch (InvalidKeyException e) {
      throw new IllegalArgumentException(e);
    } catch (InvalidAlgorithmParameterException e) {
      throw new IllegalArgumentException(e);
    }

    return decryptData(encryptedData);
  }
}
