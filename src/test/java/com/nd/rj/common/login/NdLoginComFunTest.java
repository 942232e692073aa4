/*
 * Encrypts a password with NdLoginComFun.RSAEncrypt using a freshly generated key, then decodes
 * the hex and decrypts it with the standard RSA cipher. It also checks which strings isMobileNO
 * accepts.
 */
package com.nd.rj.common.login;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * Passwords sent to the account server are RSA encrypted and sent as hex.
 */
public class NdLoginComFunTest {

    @Test
    public void rsaEncryptedPasswordDecryptsToThePassword() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A 512-bit modulus gives a 64-byte ciphertext, which is the 128 hex characters checked
        // below.
        gen.initialize(512);
        KeyPair pair = gen.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();

        // The modulus and exponent are both passed as hex strings; "10001" is 65537, the exponent
        // the generator uses by default.
        String hex = NdLoginComFun.RSAEncrypt("p@ss word", pub.getModulus().toString(16).toUpperCase(), "10001");

        assertEquals(128, hex.length());
        byte[] cipherText = new byte[hex.length() / 2];
        for (int i = 0; i < cipherText.length; i++) {
            cipherText[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Decrypting with PKCS#1 v1.5 padding and UTF-8 only succeeds if RSAEncrypt uses the same
        // padding and text encoding.
        Cipher jce = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        jce.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("p@ss word", new String(jce.doFinal(cipherText), "UTF-8"));
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertEquals(true, NdLoginComFun.isMobileNO("13800138000"));
        // A ten-digit number and an eleven-digit number that starts with 2 are both rejected.
        assertEquals(false, NdLoginComFun.isMobileNO("1380013800"));
        assertEquals(false, NdLoginComFun.isMobileNO("23800138000"));
    }
}
