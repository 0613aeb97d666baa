/*
 * Mutable record of one sensor's configuration and current value. Every field is nullable, and
 * settings of unsettled shape are typed Any?.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class TraccarSensors(another: TraccarSensors) {
    /**
     * Every field above odometerValue starts as null; nothing is read from the constructor
     * argument for them.
     */
    var deviceId: Int? = null
    var id: Int? = null
    var name : String? = null
    var type : String? = null
    var showInPopup : Int? = null
    var shownValueBy : String? = null
    /**
     * Any? fields accept whatever type is assigned, so readers must check the type before casting.
     */
    var formula : Any? = null
    var calibrations : Any? = null
    var minValue : Any? = null
    var maxValue : Any? = null
    var addToHistory : Int? = null

    var unitOfMeasurement : String? = null
    var fuelTankName : Any? = null
    var fullTank : Any? = null
    var fullTankValue : Any? = null
    var tagName : String? = null
    var odometerValueUnit : String? = null

    var odometerValueBy : Any? = null
    var value : String? = null
    var onValue : Any? = null
    var offValue : Any? = null
    var valueFormula : Int? = null
    var onType : Any? = null
    var offType : Any? = null
    var onTagValue : Any? = null
    var offTagValue : Any? = null
    var temperatureMax : Any? = null
    var temperatureMaxValue : Any? = null
    var temperatureMin : Any? = null
    var temperatureMinValue : Any? = null
    var userId : Int? = null
    /**
     * This is the only field whose starting value comes from the passed instance.
     */
    var odometerValue: Any? = another.odometerValue


}
