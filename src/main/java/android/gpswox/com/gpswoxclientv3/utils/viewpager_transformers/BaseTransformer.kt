/*
 * Lets ViewPager page transformers implement one abstract method: transformPage passes each page
 * and its position unchanged to onTransform.
 */
package android.gpswox.com.gpswoxclientv3.utils.viewpager_transformers

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Hands every page transformation to onTransform.
 */
abstract class BaseTransformer : ViewPager.PageTransformer {

    abstract fun onTransform(page: View, position: Float)

    override fun transformPage(page: View, position: Float) {
        onTransform(page, position)
    }
}
