/*
 * Lets the user pick a point-of-interest icon and returns it to the caller as a result. onCreate
 * reads the current icon id, builds a grid sized to the screen and starts the icon request. The
 * response marks the matching icon and fills the adapter. A tap in the adapter sends the chosen
 * icon back as JSON. The close button, the back key and any failed request return RESULT_CANCELED.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults

import android.app.Activity
import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.poi.icons.GetPoiIconsResponse
import android.gpswox.com.gpswoxclientv3.models.poi.icons.PoiIcon
import android.gpswox.com.gpswoxclientv3.utils.adapters.PoiIconSelectAdapter
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_poi_icon_select.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PoiIconSelectActivity : AppCompatActivity() {

    /**
     * Created in onCreate before makeCall, so the network callback can always submit to it.
     */
    private lateinit var adapter: PoiIconSelectAdapter
    /**
     * Id of the current icon, from the caller's "key_icon" int extra. It is 0 when the extra is
     * absent, and then it only matches an icon whose id is "0".
     */
    private var selectedIconID = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_poi_icon_select)

        selectedIconID = intent.getIntExtra("key_icon", 0)
        Log.e("iconId", "selectedIconId $selectedIconID")

        val columnCount = calculateNoOfColumns(this, 68f)
        // The adapter hands the tapped PoiIcon to sendResultBack, which ends the screen.
        adapter = PoiIconSelectAdapter { sendResultBack(it) }

        rvIconSelect.layoutManager = GridLayoutManager(this, columnCount)
        rvIconSelect.adapter = adapter

        makeCall()

        fabClosePoiIconSelect.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun sendResultBack(icon: PoiIcon) {
        // Overwrites the incoming int "key_icon" extra on the same intent with the icon as a JSON
        // string. The caller must read it as a string and parse it with Gson.
        intent.putExtra("key_icon", Gson().toJson(icon))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun calculateNoOfColumns(
        context: Context,
        columnWidthDp: Float
    ): Int {
        val displayMetrics = context.resources.displayMetrics
        // Converts the width from pixels to dp, then rounds the column count to the nearest whole
        // number. For example, 1080 px at density 3 is 360 dp; 360 / 68 = 5.29, plus 0.5 gives
        // 5.79, which truncates to 5 columns.
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        return (screenWidthDp / columnWidthDp + 0.5).toInt()
    }

    private fun makeCall() {
        // Retrofit delivers these callbacks on the Android main thread, so they can touch views
        // directly.
        NetworkingManager().getAllIcons().enqueue(object : Callback<GetPoiIconsResponse> {
            override fun onFailure(call: Call<GetPoiIconsResponse>, t: Throwable) {
                showError(t.localizedMessage ?: getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<GetPoiIconsResponse>,
                response: Response<GetPoiIconsResponse>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    val icons = response.body()?.items?.toMutableList()
                    // A missing or empty items list is also treated as an error, so the screen
                    // closes instead of showing an empty grid.
                    if (icons != null && icons.isNotEmpty()) {
                        pbLoader.visibility = View.GONE
                        for (icon in icons) {
                            // Ids arrive as strings, so the int id is compared as text: 12 matches
                            // "12".
                            if (icon.id == selectedIconID.toString()) {
                                icon.shouldBeSelected = true
                            }
                        }
                        adapter.submitList(icons)
                    } else showError(getString(R.string.something_wrong))
                } else {
                    if (response.errorBody() != null) {
                        // The helper turns the error body into the message shown.
                        showError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        showError(getString(R.string.errorHappened))
                    }
                }
            }

        })
    }

    /**
     * Every error path ends here, with a short toast and then a cancelled close, so the caller
     * never gets a partial result.
     */
    private fun showError(error: String) {
        val toast = Toast.makeText(this, error, Toast.LENGTH_SHORT)
        toast.show()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
