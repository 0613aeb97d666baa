package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import androidx.lifecycle.ViewModel

/**
 * The device "more" sheet keeps no state of its own yet.
 */
class DeviceMoreViewModel : ViewModel()
