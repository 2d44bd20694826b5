/*
 * Paints text with a linear gradient through the given colours, built anew on each draw and
 * rotated by angle degrees.
 */
package com.cylelix.lom.markupParser.spans

import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class MultiColorSpan(private val colors: IntArray, private val angle: Int = 90) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(paint: TextPaint) {
        paint.style = Paint.Style.FILL
        // The gradient spans one text size per colour, so three colours at 16px cover 48px, and
        // MIRROR reflects it beyond that length. A 90-degree rotation lays it along x.
        val height = paint.textSize * colors.size
        val shader = LinearGradient(0f, 0f, 0f, height, colors, null, Shader.TileMode.MIRROR)
        val matrix = Matrix()
        matrix.setRotate(angle.toFloat())
        shader.setLocalMatrix(matrix)
        paint.shader = shader
    }

}
