/*
 * Serializable response with no properties, nesting a serializable Status enum without entries.
 */
package com.valdanor.shared.network.generated.commerce.models

import kotlinx.serialization.Serializable

@Serializable
@Suppress("unused")
public class HealthResponse() {


            @Serializable
            public enum class Status
        
}
