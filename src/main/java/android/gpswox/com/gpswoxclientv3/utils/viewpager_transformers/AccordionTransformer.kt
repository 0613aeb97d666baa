/*
 * Folds each page toward its outer edge: its width scales by 1 − |position|, so at ±0.5 it is half
 * width.
 */
package android.gpswox.com.gpswoxclientv3.utils.viewpager_transformers

import android.view.View

open class AccordionTransformer:BaseTransformer(){
    override fun onTransform(page: View, position: Float) {
        page.pivotX = if (position < 0) 0f else page.width.toFloat()
        page.scaleX = if (position < 0) 1f + position else 1f - position
    }


}
