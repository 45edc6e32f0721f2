/*
 * Builds a request signature from selected HTTP headers and the request body. getSignStr
 * concatenates the header values and the body, hashes the result with SHA-256, encrypts the
 * 32-byte digest with the RSA public key stored by setPublicKey, and returns it as single-line
 * Base64. setPublicKey must therefore run before signing, because publicKeyPem is the one piece of
 * shared state, and getSignStr is synchronized on this object. The remaining private helpers give
 * a recursive JSON key sort, RSA-SHA256 signing with a PKCS#8 private key, and a UTF-8 string
 * variant of the public-key encryption.
 */
package com.elvator.gamecenter.payment.utils

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import okhttp3.Headers

object SignUtil {
    /**
     * Created on first use; only sort reads it.
     */
    private val gson: Gson by lazy {
        Gson()
    }
    /**
     * Holds the key text with its PEM marker lines removed; every getSignStr call reads it and
     * passes it to encryptByPublicKey.
     */
    private var publicKeyPem = ""

    /**
     * 设置公钥
     *
     * @param publicKey 服务端提供公钥字符串
     */
    fun setPublicKey(publicKey: String?) {
        // A null argument keeps the previously stored key; only the BEGIN and END marker texts are
        // removed, so line breaks between them stay in the stored string.
        publicKey?.let {
            publicKeyPem = it.replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
        }
    }

    /**
     * 获取签名结果
     *
     * @param rqStr 请求的data数据
     * @param headers 请求头对象
     */
    @Synchronized
    fun getSignStr(rqStr:String?, headers:Headers):String?{
        // A null body is signed as the header values alone.
        val bodyStr = rqStr?:""
        // Values are joined in this fixed order with no separators, e.g. Xh-Os "a", Xh-Sdk-Version
        // "b", Sign-Version "c", Key "k", Request-Id "r" give "abckr"; under Kotlin string
        // concatenation an absent header contributes the text "null".
        var headerSumStr = headers["Xh-Os"]+""+headers["Xh-Sdk-Version"]+""+headers["Sign-Version"]+""+headers["Key"]+""+headers["Request-Id"]
        WCommonUtils.okLogE("参与签名的 headerSumStr:"+headerSumStr)
        // The body follows the headers, so "abckr" plus body "{}" is hashed as "abckr{}".
        headerSumStr += bodyStr
        WCommonUtils.okLogE("参与签名的 原数据:"+headerSumStr)
        // 获取数据的摘要
        val hashResult = hashBytes(headerSumStr)
        // 打印出来的字符串结果
        val hashStringResult = bytesToHex(hashResult)
        WCommonUtils.okLogE("哈希结果："+hashStringResult)
        // 使用公钥进行加密，获得最终的签名结果
        val encryptResult = encryptByPublicKey(hashResult, publicKeyPem)
        WCommonUtils.okLogE("签名结果："+encryptResult)
        // Null when the key cannot be parsed or encryption throws, since encryptByPublicKey
        // catches the exception and returns null.
        return encryptResult
    }

    // 获取数据摘要，返回字节数组
    private fun hashBytes(input: String) : ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray() encodes as UTF-8 by default, so the digest is always 32 bytes of
        // SHA-256 over the UTF-8 text.
        return digest.digest(input.toByteArray())
    }

    // 获取数据摘要，返回16进制字符串
    private fun hashString(input: String): String {
        // 获取SHA-256算法实例
        val digest = MessageDigest.getInstance("SHA-256")
        // 完成摘要计算
        val hashBytes = digest.digest(input.toByteArray())
        // 将字节数组转换为16进制字符串
        return bytesToHex(hashBytes)
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = "0123456789ABCDEF"
        val result = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF turns a negative byte into 0–255, e.g. -1 becomes 255 and prints
            // "FF", and 10 prints "0A"; the output is uppercase, two characters per byte.
            val b = bytes[i].toInt() and 0xFF
            result[i * 2] = hexChars[b ushr 4]
            result[i * 2 + 1] = hexChars[b and 0x0F]
        }
        return String(result)
    }

    //递归处理json字符串实现升序排序（在json中有json），最后返回json格式字符
    private fun sort(bodyStr:String):String {
        // Any parse failure returns bodyStr unchanged; an empty string makes fromJson return null,
        // the !! throws, and the catch returns the original text.
        WCommonUtils.okLogE("排序前--bodyStr:$bodyStr")
        var json : String
        try {
            // 解析JSON字符串
            val sortedJsonObject = sortJsonObject(gson.fromJson(bodyStr, JsonObject::class.java)!!)
            // 转换排序后的JsonObject为字符串
            json = gson.toJson(sortedJsonObject)
            WCommonUtils.okLogE("排序后json字符串：$json")
        } catch (e : Exception){
            WCommonUtils.okLogE("排序异常：$e")
            json = bodyStr
        }
        return json
    }
    // 递归处理json字符串
    private fun sortJsonObject(jsonObject: JsonObject): JsonObject {
        val sortedObject = JsonObject()
        // Keys are ordered by String comparison and only nested objects are rebuilt, so
        // {"b":1,"a":{"d":2,"c":3}} becomes {"a":{"c":3,"d":2},"b":1}, while arrays, including
        // objects inside them, keep their order.
        jsonObject.entrySet().sortedBy { it.key }.forEach { (key, value) ->
            if (value is JsonObject) {
                sortedObject.add(key, sortJsonObject(value))
            } else {
                sortedObject.add(key, value)
            }
        }
        return sortedObject
    }

    // 签名处理
    private fun executeSignature(content: String, privateKeyStr: String): String? {
        WCommonUtils.okLogE("参与签名的字符原串：$content")
        // Any exception, including one from a private key that failed to parse, ends in the catch
        // and yields null.
        return try {
            val privateKey = getPrivateKey(privateKeyStr)
            val sign = Signature.getInstance("SHA256WithRSA")
            sign!!.initSign(privateKey)
            sign.update(content.toByteArray())
            val result = sign.sign()
            // The signature bytes are returned as Base64 with the line breaks of Base64.DEFAULT
            // removed.
            Base64.encodeToString(result, Base64.DEFAULT)
                .replace("\n", "")
        } catch (e: Exception) {
            WCommonUtils.okLogE("签名异常：$e")
            null
        }
    }
    // 获取PrivateKey
    private fun getPrivateKey(privateKey: String): PrivateKey? {
        // The input is expected to be Base64 of a PKCS#8 DER key without PEM markers; any
        // Throwable is printed and null is returned.
        var key: PrivateKey? = null
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            val encodedKey = Base64.decode(privateKey.toByteArray(), Base64.DEFAULT)
            key = keyFactory!!.generatePrivate(PKCS8EncodedKeySpec(encodedKey))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return key
    }
    // 获取PublicKey
    private fun getPublicKey(publicKey: String) : PublicKey {
        // The key must be Base64 of an X.509 SubjectPublicKeyInfo; bad input throws here, and both
        // callers catch it.
        val keyBytes = Base64.decode(publicKey.toByteArray(), Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val key = keyFactory!!.generatePublic(keySpec)
        return key
    }

    // 使用pem公钥加密 -- 对参与签名的字节数组进行异常处理
    private fun encryptByPublicKey(hashBytes: ByteArray, publicKey: String) : String? {
        try {
            val key = getPublicKey(publicKey)
            // With SHA-1 OAEP, a 2048-bit key accepts at most 256 - 2*20 - 2 = 214 bytes of
            // plaintext, so a 32-byte digest fits.
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return Base64.encodeToString(cipher.doFinal(hashBytes), Base64.DEFAULT)
                .replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtils.okLogE("公钥加密异常：$e")
            return null
        }
    }

    // 使用pem公钥加密 -- 对参与签名的字符串进行异常处理
    private fun encryptByPublicKey(plain: String, publicKey: String) : String? {
        try {
            val key = getPublicKey(publicKey)
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // The string is encoded as UTF-8 before encryption; text longer than the key's OAEP
            // limit throws, and the method then returns null.
            return Base64.encodeToString(
                cipher.doFinal(plain.toByteArray(Charset.forName("UTF-8"))),
                Base64.DEFAULT
            )
                .replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtils.okLogE("公钥加密异常：$e")
            return null
        }
    }
}
