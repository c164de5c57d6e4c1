package safety

import capabilities.Capability

import permission.Permission

/** One permission row under the fall-detection switch: the [capability], its [permission] and how to ask for it. */
class CapabilityPermission(
    val capability: Capability,
    val permission: Permission,
    val onRequest: () -> Unit,
)
