/*
 * Two custom views for the chips screen: a two-color progress bar, and an image view that fetches
 * its bitmap bytes through the APIClient from Koin.
 */
package com.callerix.android.shopping.uicases.fishki

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.callerix.android.shopping.R
import com.ralrotro.violetcommon.extensions.getColorCompat
import com.ralrotro.violetnetwork.APIClient
import org.koin.core.KoinComponent
import org.koin.core.get

/** A bar filled to the given fraction of its width. */
class ProgressLineView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var fraction = 0f
        private set
    private val track = Paint().apply { color = context.getColorCompat(R.color.primary_lightest) }
    private val fill = Paint().apply { color = context.getColorCompat(R.color.primary_default) }

    fun setProgress(value: Float) {
        // The value is clamped to 0..1, so 1.4 draws a full bar and -0.2 an empty one. invalidate
        // then schedules a redraw.
        fraction = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The track is drawn over the whole view first, then the fill from the left edge: at width
        // 300 and fraction 0.25 the fill ends at x = 75.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), track)
        canvas.drawRect(0f, 0f, width * fraction, height.toFloat(), fill)
    }
}

/** An image view that loads its picture from the API server off the main thread. */
class APIImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs), KoinComponent {
    fun requestAPIImage(url: String) {
        // Errors are ignored. Bytes that do not decode give a null bitmap, which clears the image.
        // Each call starts a new request and leaves earlier ones running.
        get<APIClient>().bytes(url).subscribe({ setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size)) }, {})
    }
}
