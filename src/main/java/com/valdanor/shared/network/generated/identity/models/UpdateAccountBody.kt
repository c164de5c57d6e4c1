/*
 * Serializable request body with no properties, holding six nested serializable enum types, none
 * of which declares any constants.
 */
package com.valdanor.shared.network.generated.identity.models

import kotlinx.serialization.Serializable

@Serializable
class UpdateAccountBody ()  {

    /**
     * Inside this class the name Unit resolves to this nested enum rather than kotlin.Unit.
     */
    @Serializable
    enum class Unit ()

    @Serializable
    enum class Notifications ()

    @Serializable
    enum class Motion ()

    @Serializable
    enum class LocationAccuracy ()

    @Serializable
    enum class LocationReach ()

    @Serializable
    enum class BackgroundRefresh ()
}
