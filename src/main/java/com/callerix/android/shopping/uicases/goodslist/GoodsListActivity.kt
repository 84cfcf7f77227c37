package com.callerix.android.shopping.uicases.goodslist

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** A navigation target whose own screen lies outside this app's part. */
class GoodsListActivity : AppCompatActivity()

data class GoodsListArguments(val mode: String, val favorites_type: String) : java.io.Serializable

fun Bundle.putGoodsListArgs(arguments: GoodsListArguments) = putSerializable("key.goods_list_args", arguments)
