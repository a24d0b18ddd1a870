package net.caldetra.mea.view.fragments.geofencing

/**
 * Helper model class for information about the current route of the user
 *
 * @param routeId a long id to identify the route uniquely
 * @param vehicleId a long to describe the vehicle that the user occupies
 * @param roleId a long id to identify the assigned role for the user
 * @param taskId a long to describe the task that the user might currently be working on in the current route
 */
data class CurrentRouteModel(var routeId: Long? = null,
                             var vehicleId: Long? = null,
                             var roleId: Long? = null,
                             var taskId: Long? = null)
