package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

/**
 * The SMS gateway settings and their option lists, gathered from one setup reply by SetupRepository.
 */
class SmsGatewayData {
    val authenticationSelect: MutableList<AuthenticationSelect> = mutableListOf()
    val encodingSelect: MutableList<EncodingSelect> = mutableListOf()
    val requestMethodSelect: MutableList<RequestMethodSelect> = mutableListOf()
    var smsGateway: Int = 0
    var smsGatewayAppDate: String = ""
    var smsGatewayParams: SmsGatewayParams = SmsGatewayParams()
    var smsGatewayUrl: String? = ""
    var smsQueueCount: Int = 0
}
