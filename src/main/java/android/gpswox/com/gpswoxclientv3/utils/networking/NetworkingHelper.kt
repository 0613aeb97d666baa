/*
 * Turns an error response body into text to show: the JSON "message" when it holds a usable one,
 * otherwise the "errors" object as raw JSON text, otherwise a fallback chosen by the caller. The
 * two handleErrorBody overloads differ only in that fallback. Both read the body with string(),
 * which consumes it, so it can't be read again afterwards. getRightErrorMessage turns internal
 * keys such as "response_just_error" into fixed English text.
 */
package android.gpswox.com.gpswoxclientv3.utils.networking

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.util.Log

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import okhttp3.ResponseBody

import org.json.JSONObject

object NetworkingHelper {


    /**
     * The fallback is the localized resource string, and a null body returns it unchanged.
     */
    fun handleErrorBody(context:Context,errorBody: ResponseBody?): String {
        var finalErrorMessage = context.getString(R.string.something_wrong)
        if (errorBody != null) {
            finalErrorMessage = handleErrorMessage(finalErrorMessage,errorBody.string())
        }
        return finalErrorMessage
    }

    /**
     * The fallback is the key itself, which getRightErrorMessage knows how to turn into text.
     */
    fun handleErrorBody(errorBody: ResponseBody): String {
        val finalErrorMessage = "response_just_error"
        return handleErrorMessage(finalErrorMessage,errorBody.string())
    }

    private fun handleErrorMessage(fallbackMessage:String, response:String?):String{
        var finalErrorMessage = fallbackMessage
        if (response != null) {
            if (response == "") {
                return finalErrorMessage
            } else {
                try {
                    val jsonTree = JsonParser().parse(response)
                    val jsonObject:JsonObject = jsonTree.asJsonObject
                    // A body without "message" makes this null. That throws on the non-null type
                    // and lands in the catch, so the fallback is returned.
                    val messageElement:JsonElement = jsonObject.get("message")
                    val message = messageElement.asString
                    if (message != finalErrorMessage && message != " " && message != "") {
                        finalErrorMessage = message
                       return finalErrorMessage
                    }
                    // Falls back to the response's message if the "errors" object can't be read
                    if (message.isNotBlank()) finalErrorMessage = message
                    // getJSONObject throws if "errors" is absent or isn't an object. For example,
                    // {"message":"","errors":{"email":["taken"]}} returns {"email":["taken"]}.
                    val errorsJsonObject = JSONObject(response)
                    val errorsJsonObjectData = errorsJsonObject.getJSONObject("errors")
                    val errors = errorsJsonObjectData.toString()
                    finalErrorMessage = errors
                    return finalErrorMessage
                } catch (e: Exception) {
                    Log.e("json", "json Exception_>> $e")
                }
            }
        }
        return finalErrorMessage
    }

    /**
     * Messages that match none of the keys pass through unchanged.
     */
    fun getRightErrorMessage(message: String):String{
        var finalErrorMessage = message
        when (message) {
            "response_just_error" -> finalErrorMessage = "Error please check again later STATUS_ERROR"
            "status_zero" -> finalErrorMessage = "Error please check again later STATUS 0 "
            "response_error_no_message" -> finalErrorMessage = "Error  please check again later ERROR BODY NULL 0 "
            "response_null" -> finalErrorMessage = "Error please check again later RESPONSE NULL"

        }
        return finalErrorMessage
    }


    fun getCorrectUrlPrefix(httpsEnabled: Boolean): String {
        return if (httpsEnabled) "https://" else "http://"
    }


}
