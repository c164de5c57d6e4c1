/*
 * Serializable alert scope body whose only content is a nested sealed Kind type.
 */
package com.valdanor.shared.network.generated.alerting.models

import kotlinx.serialization.Serializable

@Serializable
public class AlertScopeBody {
    @Serializable
    public sealed class Kind
}
