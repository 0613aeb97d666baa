package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

import android.gpswox.com.gpswoxclientv3.models.setup.sms_template.UserDst

/**
 * The DST options and the user's own DST value, gathered from one setup reply by SetupRepository.
 */
class DSTData {
    val dstCountries: MutableList<DstCountry> = mutableListOf()
    val dstTypes: MutableList<DstType> = mutableListOf()
    var userDst: UserDst? = null
}
