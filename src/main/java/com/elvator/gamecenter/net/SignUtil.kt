/*
 * Builds a request signature from HTTP headers and an optional body. getSignStr joins five header
 * values in a fixed order, appends the body, takes a SHA-256 digest, and encrypts that digest with
 * an RSA public key. The result is returned as single-line Base64. The public key lives in the
 * shared PUBLIC_KEY field, which setPublicKey fills from PEM text. It must be set before
 * getSignStr can succeed.
 */
package com.elvator.gamecenter.net

import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.elvator.gamecenter.utils.WCommonUtils

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.TreeSet

import javax.crypto.Cipher

import okhttp3.Headers

object SignUtil {

    private val gson: Gson by lazy { Gson() }
    /**
     * Holds the Base64 body of the public key with the PEM marker lines removed. While it is still
     * empty, key parsing fails, encryptByPublicKey catches the failure, and getSignStr returns
     * null.
     */
    var PUBLIC_KEY = ""

    fun setPublicKey(publicKey: String?) {
        if (publicKey != null) {
            // A null argument leaves the previous key in place. Only the BEGIN and END markers are
            // stripped, so any line breaks inside the PEM body stay and are passed on to the
            // Base64 decoder.
            SignUtil.PUBLIC_KEY = publicKey.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "")
        }
    }

    /**
     * Calls are serialized on the shared object. The result is null whenever encryption fails, so
     * callers must handle a missing signature.
     */
    @Synchronized
    @Throws(NoSuchAlgorithmException::class)
    fun getSignStr(rqStr: String?, headers: Headers): String? {
        // A null body is treated as empty, so the signature then covers only the header values.
        var str = ""
        if (rqStr != null) {
            str = rqStr
        }
        // The order of the headers is part of the signature, and any change breaks verification on
        // the other side. A missing header is concatenated as the text "null". For example, Xh-Os
        // "android", Xh-Sdk-Version "1.0", Sign-Version "2", Key "k" and Request-Id "r1" give
        // "android1.02kr1", with the body appended afterwards.
        var signatureStr = headers["Xh-Os"] + headers["Xh-Sdk-Version"] + headers["Sign-Version"] + headers["Key"] + headers["Request-Id"]
        WCommonUtils.okLogE("参与签名的 headerSumStr:${signatureStr}")
        signatureStr += str
        WCommonUtils.okLogE("参与签名的 原数据:$signatureStr")
        // The raw 32-byte digest is encrypted. The 64-character hex form would be different input
        // and would not match what the receiver expects.
        val hashBytes = hashBytes(signatureStr) // 得到二进制字节数组进行公钥加密处理 才是符合要求的签名字符串。 注意：此处不能返回 hex 要不然会多一次哈希
        WCommonUtils.okLogE("哈希结果：${bytesToHex(hashBytes)}")
        // OAEP padding is randomized, so the same input produces a different ciphertext on every
        // call. The 32-byte digest fits well within the OAEP limit: a 2048-bit key allows up to
        // 256 - 2*20 - 2 = 214 bytes with SHA-1.
        val encryptResult = encryptByPublicKey(hashBytes, PUBLIC_KEY)
        WCommonUtils.okLogE("签名结果：${encryptResult}")
        return encryptResult
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun hashString(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        return bytesToHex(bytes)
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun hashBytes(input: String): ByteArray {
        return MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. Masking with 0xFF turns a
     * negative byte into its unsigned value: -89 becomes 167, which gives nibbles 10 and 7,
     * written "A7".
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            val v = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = "0123456789ABCDEF"[v ushr 4]
            hexChars[i * 2 + 1] = "0123456789ABCDEF"[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * 排序
     * @param bodyStr
     * @return
     */
    private fun sort(bodyStr: String): String {
        var bodyStr = bodyStr
        WCommonUtils.okLogE("排序前--bodyStr:${bodyStr}")
        try {
            val jsonObject = gson.fromJson(bodyStr, JsonObject::class.java)
            val sortedJsonObject = sortJsonObject(jsonObject)
            bodyStr = gson.toJson(sortedJsonObject)
            WCommonUtils.okLogE("排序后json字符串：${bodyStr}")
        } catch (e: Exception) {
            WCommonUtils.okLogE("排序异常：${e}")
        }
        return bodyStr
    }

    /**
     * 根据键对jsonObject进行排序
     * @param jsonObject
     * @return 排序后的新 jsonObject
     */
    private fun sortJsonObject(jsonObject: JsonObject): JsonObject {
        val sorted = JsonObject()
        val keys: TreeSet<String> = TreeSet<String>()
        for (entry in jsonObject.entrySet()) {
            keys.add(entry.key)
        }
        for (key in keys) {
            val value: JsonElement = jsonObject.get(key)
            if (value is JsonObject) {
                sorted.add(key, sortJsonObject(value))
            } else {
                sorted.add(key, value)
            }
        }
        return sorted
    }

    /**
     * 使用私钥对字符串进行 SHA256WithRSA 签名
     * @param str
     * @return 签名失败时返回 null
     */
    private fun executeSignature(str: String, privateKeyStr: String): String? {
        WCommonUtils.okLogE("参与签名的字符原串：$str")
        var sign: String? = ""
        try {
            // 从字符串中得到私钥
            val privateKey: PrivateKey? = getPrivateKey(privateKeyStr)
            // 实例化私钥签名
            val signature: Signature = Signature.getInstance("SHA256WithRSA")
            // 初始化签名
            signature.initSign(privateKey)
            // 添加待签名的报文
            signature.update(str.toByteArray())
            // 开始签名
            val signatureBytes: ByteArray? = signature.sign()
            sign = Base64.encodeToString(signatureBytes, Base64.DEFAULT)
            sign = sign.replace("\n", "")
        } catch (e: Exception) {
            WCommonUtils.okLogE("签名异常：$e")
            return null
        }
        return sign
    }

    private fun getPrivateKey(privateKey: String): PrivateKey? {
        val keyBytes = privateKey.toByteArray()
        val keySpec: PKCS8EncodedKeySpec
        try {
            val key: ByteArray = Base64.decode(keyBytes, Base64.DEFAULT)
            keySpec = PKCS8EncodedKeySpec(key)
            return KeyFactory.getInstance("RSA").generatePrivate(keySpec)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return null
        }
    }

    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo structure. Malformed text throws instead of
     * returning null, and the callers catch it.
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun getPublicKey(publicKey: String): PublicKey {
        val keyBytes: ByteArray = Base64.decode(publicKey.toByteArray(), Base64.DEFAULT)
        // 创建 X509 公钥规范对象
        val spec = X509EncodedKeySpec(keyBytes)
        // 获取指定名称的密钥工厂，例如 "RSA"
        val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
        // 根据密钥规范生成公钥对象
        return keyFactory.generatePublic(spec)
    }

    /**
     * 公钥加密数据
     *
     * @param publicKey 公钥
     */
    private fun encryptByPublicKey(
        hashBytes: ByteArray, publicKey: String,
    ): String? {
        // Base64.DEFAULT wraps its output every 76 characters, so the newlines are removed to
        // produce a single header-safe line. Any failure while parsing the key, creating the
        // cipher, or encrypting yields null.
        return try {
            val publicKey = getPublicKey(publicKey) //公钥得到公钥对象
            val cipher =
                Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding") //对数据加密
            cipher.init(Cipher.ENCRYPT_MODE, publicKey) // 公钥加密
            Base64.encodeToString(cipher.doFinal(hashBytes), Base64.DEFAULT).replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtils.okLogE("公钥加密异常：$e")
            null
        }
    }

    /**
     * 公钥加密字符串
     * @param publicKey 公钥
     */
    private fun encryptByPublicKey(plain: String, publicKey: String): String? {
        return try {
            val publicKey = getPublicKey(publicKey) //公钥得到公钥对象
            val cipher =
                Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding") //对数据加密
            cipher.init(Cipher.ENCRYPT_MODE, publicKey) // 公钥加密
            Base64.encodeToString(cipher.doFinal(plain.toByteArray(charset("UTF-8"))), Base64.DEFAULT).replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtils.okLogE("公钥加密异常：$e")
            null
        }
    }
}
