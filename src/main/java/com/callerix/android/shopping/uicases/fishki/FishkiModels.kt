package com.callerix.android.shopping.uicases.fishki

data class APIPromoPeriod(val start: String? = null, val end: String? = null)

data class APIChipsBanner(val background_image: String? = null, val title: String? = null, val max_discount: Double? = null)

data class APICollectionInfo(val title: String? = null, val description: String? = null)

data class APIChipsCollection(val info: APICollectionInfo? = null)

data class APIChipsInfo(
    val promo_period: APIPromoPeriod? = null,
    val chip_getting_cost: Double? = null,
    val banner: APIChipsBanner? = null,
    val collection: APIChipsCollection? = null
)

data class APIChipsProducts(val total: Int? = null, val available: Int? = null)

data class APIChipsBalance(val amount: Double? = null, val products: APIChipsProducts? = null)

data class APIChipsSummary(val chips: APIChipsBalance? = null)

/** A product of the collection: what its row shows, and the sku that its write-off needs. */
data class APIFishkiProduct(val sku: String? = null, val name: String? = null, val price: Double? = null, val chips: Int? = null)

data class APIFishkiPage(val items: List<APIFishkiProduct> = emptyList(), val page: Int = 1, val pages: Int = 1)

/** The server's offer to buy a product with chips at a lower price. */
data class APIWriteoffOffer(
    val sku: String? = null,
    val name: String? = null,
    val chips: Int? = null,
    val price: Double? = null,
    val discount_price: Double? = null
)

data class APIChipsSpent(val message: String? = null, val summary: APIChipsSummary? = null)
