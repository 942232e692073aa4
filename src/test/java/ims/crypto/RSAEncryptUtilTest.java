/*
 * Generates a fresh 1024-bit RSA key pair, encrypts a sample string with RSAEncryptUtil from the
 * public modulus and exponent given as hex, and decrypts the result twice: with the JCE cipher
 * RSA/ECB/PKCS1Padding and with PKCS1Encoding over RSAEngine from the same package. Both must
 * return the original text, so the output is standard PKCS#1 v1.5.
 */
package ims.crypto;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * The IM licence payload is RSA/PKCS#1 v1.5 encrypted with a public key given in hex.
 */
public class RSAEncryptUtilTest {

    @Test
    public void encryptedTextDecryptsWithThePrivateKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();

        String plain = "1700000000|com.example.app|KEY";
        // BigInteger.toString(16) gives lowercase hex with no prefix, the form RSAEncrypt is given
        // here.
        byte[] cipherText = RSAEncryptUtil.RSAEncrypt(plain, pub.getModulus().toString(16),
                pub.getPublicExponent().toString(16));

        // A 1024-bit modulus gives one 128-byte block: 1024 / 8 = 128.
        assertEquals(128, cipherText.length);
        Cipher jce = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        jce.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals(plain, new String(jce.doFinal(cipherText), "UTF-8"));

        // the engine's own decryption path reads the same block back
        PKCS1Encoding engine = new PKCS1Encoding(new RSAEngine());
        RSAPrivateKey priv = (RSAPrivateKey) pair.getPrivate();
        // false puts the engine in decrypt mode; the key is built from the private modulus and
        // exponent.
        engine.init(false, new RSAKeyParameters(true, priv.getModulus(), priv.getPrivateExponent()));
        assertEquals(plain, new String(engine.processBlock(cipherText, 0, cipherText.length), "UTF-8"));
    }
}
