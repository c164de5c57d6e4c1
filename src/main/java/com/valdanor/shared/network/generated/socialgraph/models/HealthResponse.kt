/*
 * Status reply made of two single-value enums, so decoding succeeds only when status is "ok" and
 * service is "social_graph".
 */
package com.valdanor.shared.network.generated.socialgraph.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data public class HealthResponse (

    val status: HealthResponse.Status,

    val service: HealthResponse.Service
) {

    /**
    * Values: ok
    */
    @Serializable
    enum class Status(val value: kotlin.String) {
        @SerialName(value = "ok")
        Ok("ok")
    }

    /**
    * Values: social_graph
    */
    enum class Service(val value: kotlin.String) {
        @SerialName(value = "social_graph")
        SocialGraph("social_graph")
    }


    
}
