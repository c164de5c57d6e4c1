/*
 * Serializable response with no properties, nesting two serializable enums, Mode and
 * GatedFeatures, neither having entries.
 */
package com.valdanor.shared.network.generated.commerce.models

import kotlinx.serialization.Serializable

@Serializable
@Suppress("unused")
public class PolicyResponse() {


            @Serializable
            public enum class Mode

            @Serializable
            public enum class GatedFeatures
        
}
