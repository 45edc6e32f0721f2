/*
 * Checks the headers CommonRequestInterceptor adds to each request and that its sign header
 * verifies. A fresh RSA key pair is generated per run: the public half goes to SignUtil, and the
 * private half decrypts the sign back into a SHA-256 digest. A POST with a JSON body and a GET
 * with a query go through OkHttp to the local BackendServer, which records the headers each path
 * received. The signed text is five header values followed by the body for the POST, or by the raw
 * query for the GET.
 */
package com.elvator.gamecenter.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.elvator.gamecenter.net.interceptor.CommonRequestInterceptor;
import com.elvator.gamecenter.utils.MConstant;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonRequestInterceptorTest {

    @Test
    public void signsHeadersAndBodyOfPostAndQueryOfGet() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit key with OAEP and SHA-1 can encrypt up to 256 - 2*20 - 2 = 214 bytes, far
        // more than the 32-byte digest.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // NO_WRAP keeps the encoded key on one Base64 line.
        SignUtil.INSTANCE.setPublicKey(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        // A fixed key value lets assertSigned compare the key header exactly.
        MConstant.INSTANCE.setSIGN_KEY("test-sign-key");
        BackendServer server = BackendServer.start();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CommonRequestInterceptor()).build();
        String base = "http://127.0.0.1:" + BackendServer.PORT;

        String body = "{\"game_id\":7}";
        client.newCall(new Request.Builder().url(base + "/sign/post")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().close();
        // The query stays percent-encoded (x%20y) in the signed text, so the interceptor must sign
        // the encoded form, not the decoded one.
        client.newCall(new Request.Builder().url(base + "/sign/get?a=1&b=x%20y").build()).execute().close();

        // Each path is hit once, so entry 0 is that request's headers.
        assertSigned(pair, server.receivedOn("/sign/post").get(0).headers, body);
        assertSigned(pair, server.receivedOn("/sign/get").get(0).headers, "a=1&b=x%20y");
    }

    private static void assertSigned(KeyPair pair, Map<String, String> headers, String signedPart) throws Exception {
        assertEquals("android", headers.get("xh-os"));
        assertEquals("gameCenter", headers.get("xh-source"));
        assertEquals("3.0.1", headers.get("sign-version"));
        assertEquals("test-sign-key", headers.get("key"));
        // Only the length of the request id is asserted, not its value.
        assertEquals(32, headers.get("request-id").length());
        // Values joined without separators in this order: os, sdk version, sign version, key,
        // request id, then the signed part; xh-sdk-version is read back rather than asserted.
        String plain = headers.get("xh-os") + headers.get("xh-sdk-version") + headers.get("sign-version")
                + headers.get("key") + headers.get("request-id") + signedPart;
        // Decrypting with the private key shows the sign is the digest encrypted with the public
        // key under this padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] hash = cipher.doFinal(Base64.decode(headers.get("sign"), Base64.DEFAULT));
        // Equal bytes mean the interceptor hashed exactly this string in UTF-8.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8)), hash);
    }
}
