/*
 * Draws text with a white, light-grey and dark-grey gradient whose position along x is set by
 * translateXPercentage.
 */
package com.cylelix.lom.markupParser.spans

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class ShimmerSpan() : CharacterStyle(), UpdateAppearance {
    private val matrix = Matrix()
    private val colors = intArrayOf(Color.WHITE, Color.LTGRAY, Color.DKGRAY)
    private var shader: Shader? = null
    private var translateXPercentage: Float = 0f


    override fun updateDrawState(paint: TextPaint) {
        paint.style = Paint.Style.FILL
        val height = paint.textSize * colors.size

        // The shader is built once, so its length stays tied to the text size at the first draw;
        // later draws only move it through the matrix.
        if(shader == null) {
            shader = LinearGradient(0f, 0f, 0f, height, colors, null, Shader.TileMode.MIRROR)
        }
        matrix.reset()
        matrix.setRotate(90f)
        // The rotation makes the gradient horizontal, and the translation then shifts it along x
        // by height times translateXPercentage. For example, 0.5 of 48px moves it 24px.
        matrix.postTranslate(height * translateXPercentage, 0f)
        shader!!.setLocalMatrix(matrix)
        paint.shader = shader
    }
}
