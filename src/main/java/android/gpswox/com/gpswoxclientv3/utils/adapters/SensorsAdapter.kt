/*
 * Shows a list of sensors in a RecyclerView, each row giving the sensor's name, its value text and
 * an icon picked from its type. Lists submitted to the ListAdapter are diffed against the shown
 * one through DIFF_CALLBACK. Only rows that are new, or whose sensor value changed, are passed
 * again through onBindViewHolder to bindData.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Sensor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_sensor.view.*

class SensorsAdapter : ListAdapter<Sensor, SensorsAdapter.ViewHolder>(DIFF_CALLBACK) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(sensor: Sensor) {
            itemView.tvSensorName.text = sensor.name
            itemView.tvSensorValue.text = sensor.value
            // Types are matched as exact, case-sensitive strings. Any other value falls to the
            // generic sensor icon, which also replaces an icon left behind on a recycled row.
            when (sensor.type) {
                "satellites" -> itemView.ivSensorImage.setImageResource(R.drawable.ic_satellite)
                "ignition" -> itemView.ivSensorImage.setImageResource(R.drawable.ic_key)
                "battery" -> itemView.ivSensorImage.setImageResource(R.drawable.ic_battery)
                "acc" -> itemView.ivSensorImage.setImageResource(R.drawable.ic_ignition)
                "gsm" -> itemView.ivSensorImage.setImageResource(R.drawable.ic_mobile_signal)
                "door" -> itemView.ivSensorImage.setImageResource(R.drawable.ic_car_doors)
                "speed" -> itemView.ivSensorImage.setImageResource(R.drawable.ic_speedometer)
                else -> itemView.ivSensorImage.setImageResource(R.drawable.ic_sensor)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sensor, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Sensor> =
            object : DiffUtil.ItemCallback<Sensor>() {
                // Rows are matched by id alone, so a sensor whose id changes is treated as one
                // removal plus one insertion, not as a move.
                override fun areItemsTheSame(oldItem: Sensor, newItem: Sensor): Boolean = oldItem.id == newItem.id
                // Only value is compared: for the same id and value the row keeps its earlier
                // binding, and a different value makes it rebind.
                override fun areContentsTheSame(oldItem: Sensor, newItem: Sensor): Boolean = oldItem.value == newItem.value
            }
    }
}
