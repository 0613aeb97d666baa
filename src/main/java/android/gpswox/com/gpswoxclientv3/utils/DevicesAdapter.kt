/*
 * Shows devices in a RecyclerView, one item_device row each, and reports row, more-icon and
 * select-button taps to the three callbacks given at construction. onBindViewHolder takes the
 * device at a position and hands it, with the callbacks, to ViewHolder.bind. Bind fills the texts,
 * chooses visibility and the status bar color from the device's online value, and wires the click
 * handlers. DIFF_CALLBACK lets ListAdapter match devices by id and skip rebinding unchanged rows
 * when a new list is submitted.
 */
package android.gpswox.com.gpswoxclientv3.utils

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_device.view.*

class DevicesAdapter(
    private val clickListener: (Device) -> Unit,
    private val moreClickListener: (Device) -> Unit,
    private val checkClickListener: (Device) -> Unit
) : ListAdapter<Device, DevicesAdapter.ViewHolder>(DIFF_CALLBACK) {
    // Inflates with attachToRoot false because RecyclerView attaches the row itself, while passing
    // parent still lets the layout's params apply.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = getItem(position)
        holder.apply {
            bind(device, clickListener, moreClickListener, checkClickListener)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: Device,
            clickListener: (Device) -> Unit,
            moreClickListener: (Device) -> Unit,
            checkClickListener: (Device) -> Unit
        ) {
            itemView.apply {
                // Joins speed and unit with a space, so speed 42 and unit km give "42 km"; the ack
                // branch may overwrite this text.
                val deviceSpeed = "${item.speed} ${item.unit_of_distance}"
                tvDeviceName.text = item.name
                tvCreationDate.text = item.time
                tvDeviceSpeed.text = deviceSpeed

                // Status color
                when (item.online) {
                    "online" -> {
                        if (deviceSpeed.isNotEmpty()) ivEngineStatus.setVisible()
                        tvDeviceSpeed.setVisible()
                        tvStopDuration.setGone()
                        llStatusColor.setBackgroundColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.material_green500
                            )
                        )
                    }
                    "offline" -> {
                        ivEngineStatus.setGone()
                        tvDeviceSpeed.setGone()
                        tvStopDuration.setGone()
                        llStatusColor.setBackgroundColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.material_red500
                            )
                        )
                    }
                    "ack" -> {
                        ivEngineStatus.setGone()
                        tvDeviceSpeed.setVisible()
                        // Stopped state: when a stop duration exists and is not empty, the speed
                        // view shows it in place of the speed and the stop-duration view is shown;
                        // otherwise only the speed text stays.
                        if (item.stop_duration?.isNotEmpty() == true) {
                            tvStopDuration.setVisible()
                            tvDeviceSpeed.text = item.stop_duration.toString()
                        } else tvStopDuration.setGone()
                        llStatusColor.setBackgroundColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.material_yellow500
                            )
                        )
                    }
                    "engine" -> {
                        // Uses the same yellow as ack, but hides the speed, the stop duration and
                        // the engine icon.
                        ivEngineStatus.setGone()
                        tvDeviceSpeed.setGone()
                        tvStopDuration.setGone()
                        llStatusColor.setBackgroundColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.material_yellow500
                            )
                        )
                    }
                }

                // Checked only when device_data is present and its active flag is exactly 1; a
                // null device_data leaves it unchecked.
                rbDeviceSelect.isChecked = item.device_data?.active == 1

                // Listeners are set again on every bind, replacing those from the device this
                // recycled view showed before, so each tap reports the current item.
                ivDeviceMore.setOnClickListener {
                    moreClickListener(item)
                }

                rbDeviceSelect.setOnClickListener {
                    checkClickListener(item)
                }

                // The whole row reports a plain click, while the more icon and the select button
                // have their own listeners set above.
                this.setOnClickListener {
                    clickListener(item)
                }
            }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Device> = object : DiffUtil.ItemCallback<Device>() {
            // Rows are matched by device id alone, so two devices with equal ids count as the same
            // item.
            override fun areItemsTheSame(oldItem: Device, newItem: Device) = oldItem.id == newItem.id

            // Only these six fields count, so a change in any other field, such as device_data or
            // stop_duration, does not cause a rebind.
            override fun areContentsTheSame(oldItem: Device, newItem: Device) =
                oldItem.name == newItem.name
                        && oldItem.online == newItem.online
                        && oldItem.icon_color == newItem.icon_color
                        && oldItem.engine_status == newItem.engine_status
                        && oldItem.speed == newItem.speed
                        && oldItem.time == newItem.time
        }
    }
}
