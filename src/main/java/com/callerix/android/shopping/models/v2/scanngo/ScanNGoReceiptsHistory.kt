package com.callerix.android.shopping.models.v2.scanngo

/** One Scan&Go receipt as the server sends it. */
data class ScanNGoReceiptsHistory(
    val id: Int? = null,
    val date: String? = null,
    val store: String? = null,
    val total: Double? = null,
    val items_count: Int? = null
)
