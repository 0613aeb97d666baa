/*
 * Pages at or left of center stay put; pages right of center shift back by half their offset, e.g.
 * −width/4 at 0.5.
 */
package android.gpswox.com.gpswoxclientv3.utils.viewpager_transformers

import android.view.View

open class DrawerTransformer: BaseTransformer(){
    override fun onTransform(page: View, position: Float) {
        when {
            position <= 0 -> page.translationX = 0f
            position <= 1 -> page.translationX = -page.width / 2 * position
        }
    }


}
