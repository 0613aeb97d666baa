/*
 * Shows and cancels a progress dialog for fragments; each show creates a new CustomProgressDialog
 * in mProgressBar, and cancel acts only on the latest one.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.gpswox.com.gpswoxclientv3.utils.custom_props.CustomProgressDialog
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    internal var mProgressBar: CustomProgressDialog? = null
    private val TAG = BaseActivity::class.java.simpleName

    protected fun showSmallProgressBar() {
        mProgressBar = CustomProgressDialog()
        // Nothing is shown while fragmentManager is null.
        fragmentManager?.let { mProgressBar?.show(it, TAG) }
    }

    protected fun cancelSmallProgressBar() {
        if (mProgressBar != null) {
            mProgressBar?.cancel()
        }
    }
}
