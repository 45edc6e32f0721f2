/*
 * Treats a device as an emulator by lowercase substring matching of eight Build fields against
 * known emulator markers. When none match and deepCheck is on, it also checks the qemu system
 * properties and a network operator named Android. Null fields count as empty, and the result is
 * logged together with the field values.
 */
package com.star.sdk.data.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.star.sdk.data.utils.WCommonUtil.wLogD

/**
 * 模拟器判定：依据设备的构建属性（Build 字段），deepCheck = true 时再看系统属性与运营商名。
 */
object EmulatorChecker {
    private val MARKERS = arrayOf(
        "generic", "emulator", "sdk_gphone", "google_sdk", "android sdk built for",
        "goldfish", "ranchu", "vbox86", "genymotion", "bluestacks"
    )

    fun isEmulatorV3(context: Context, deepCheck: Boolean): Boolean {
        val build = arrayOf(
            Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.BRAND,
            Build.DEVICE, Build.PRODUCT, Build.HARDWARE, Build.BOARD
        ).map { it.orEmpty().lowercase() }
        // A fingerprint containing sdk_gphone, or a hardware value of ranchu, is enough on its
        // own.
        var emulator = build.any { value -> MARKERS.any { value.contains(it) } }
        if (!emulator && deepCheck) {
            // A missing TelephonyManager gives a null operator name, which compares unequal here,
            // so only the two properties decide.
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            emulator = systemProperty("ro.kernel.qemu") == "1" || systemProperty("ro.boot.qemu") == "1" ||
                    tm?.networkOperatorName.equals("Android", ignoreCase = true)
        }
        "模拟器判定：$emulator ($build)".wLogD()
        return emulator
    }

    // android.os.SystemProperties 不在公开API中，只能反射读取；读不到时当作空值
    @SuppressLint("PrivateApi")
    private fun systemProperty(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as String
    } catch (e: Exception) {
        ""
    }
}
