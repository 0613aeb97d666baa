/*
 * Collects setup values (measurement units, SMS gateway server settings and daylight-saving
 * settings) in mutable properties that start at zero or empty strings and are assigned one by one.
 */
package android.gpswox.com.gpswoxclientv3.models.setup

class SaveSetupDataObject {

    //unit of measurements
    var sms_gateway: Int = 0
    var timezone_id:Int = 0
    var unit_of_distance:String = ""
    var unit_of_capacity:String = ""
    var unit_of_altitude:String = ""
    var groups:String = ""

    //Server variables
    var request_method:String? = ""
    var encoding : String? = ""
    /**
     * authentication is an integer, unlike the string credential fields after it.
     */
    var authentication : Int? = 0
    var username :String? = ""
    var password : String?= ""
    var auth_id : String?  = ""
    var auth_token : String? = ""
    var senders_phone: String? = ""
    var sms_gateway_url : String? = ""
    var customHeaders : String? = ""

    //DST variables
    var week_start_day : Int?= 0
    var dst_type : String? = ""
    var date_from : String? = ""
    var date_to: String? = ""

    /**
     * Each setting from here down comes as a from/to pair, one value for each end of the
     * daylight-saving span.
     */
    var month_from: Int? = 0
    var month_to: Int? = 0
    var week_pos_from : Int? = 0
    var week_pos_to: Int? = 0
    var week_day_from: Int? = 0
    var week_day_to: Int? = 0
    var time_from : String? = ""
    var time_to : String? = ""
    var dst_country_id :Int? = 0

}
