/*
 * Turns any object into a map keyed by property name, using Jackson's ObjectMapper on the receiver
 * unless another object is passed in.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import com.fasterxml.jackson.databind.ObjectMapper

@Suppress("UNCHECKED_CAST")
fun Any.wrap(objectForWrap: Any = this): Map<String, Any?> {
    val objectMapper = ObjectMapper()
    return objectMapper.convertValue(objectForWrap, Map::class.java).toMap() as Map<String, Any?>
}
