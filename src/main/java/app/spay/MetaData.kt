/*
 * Holds serializable device, platform and application metadata, all as strings, with defaults so
 * any field may be left out when building or decoding.
 */
package app.spay

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name stays fixed whatever the Kotlin package is; timeStamp's default is computed anew
 * for each instance built without one.
 */
@Serializable
@SerialName("ru.sber.platform.clickstream.clickstreamlite.internal.models.MetaData")
data class MetaData(
    val apiKey: String = "",
    val platform: String = "",
    val browser: String = "",
    val operationSystem: String = "",
    val operationSystemVersion: String = "",
    val systemLanguage: String = "",
    val deviceVendor: String = "",
    val deviceModel: String = "",
    val screenSize: String = "",
    val deviceMemorySize: String = "",
    val deviceAbi: String = "",
    val applicationName: String = "",
    val timeStamp: String = TimeStamps.current(),
)
