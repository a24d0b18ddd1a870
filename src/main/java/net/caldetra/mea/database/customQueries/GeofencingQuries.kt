/*
 * Reads and resets route, geofence, role and task rows through greenDAO query builders on the
 * shared daoSession, mostly limited to the convention set in GlobalPreferences. A route leads to
 * its geofences ordered by position, and the unvisited ones up to the next milestone form the
 * upcoming stretch. Roles come from a vehicle's role links, and tasks are filtered by geofence,
 * vehicle and role. resetGeofencesForRoute puts a route's geofences back to unvisited with no
 * selections.
 */
package net.caldetra.mea.database.customQueries

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Geofences
import net.caldetra.mea.model.greenDao.GeofencesDao
import net.caldetra.mea.model.greenDao.Roles
import net.caldetra.mea.model.greenDao.RolesDao
import net.caldetra.mea.model.greenDao.Routes
import net.caldetra.mea.model.greenDao.RoutesDao
import net.caldetra.mea.model.greenDao.Tasks
import net.caldetra.mea.model.greenDao.TasksDao
import net.caldetra.mea.model.greenDao.TasksHaveRoles
import net.caldetra.mea.model.greenDao.TasksHaveRolesDao
import net.caldetra.mea.model.greenDao.VehiclesHaveRoles
import net.caldetra.mea.model.greenDao.VehiclesHaveRolesDao
import net.caldetra.mea.settings.GlobalPreferences

object GeofencingQuries : BaseQueries() {

    /**
     * load() looks up by primary key only, with no convention filter.
     */
    fun getGeofence(geofenceId: Long): Geofences = daoSession.geofencesDao.load(geofenceId)

    /**
     * Matches both id and current convention and takes the first row, so an empty result throws
     * IndexOutOfBoundsException.
     */
    fun getRouteForId(routeId: Long): Routes =
        daoSession.routesDao.queryBuilder()
                .where(RoutesDao.Properties.Id.eq(routeId), RoutesDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong))
                .list()[0]

    /**
     * Resolves each of the vehicle's role links in the current convention to its Roles row through
     * getRoleFromId, then sorts by name; distinct() drops duplicate link rows.
     */
    fun getRolesFromVehicleId(vehicleId: Long): List<Roles> {
        val vhrList: MutableList<VehiclesHaveRoles> = daoSession.vehiclesHaveRolesDao.queryBuilder()
                .where(VehiclesHaveRolesDao.Properties.Vehicles_id.eq(vehicleId), VehiclesHaveRolesDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong))
                .distinct()
                .list()

        val rolesList: MutableList<Roles> = ArrayList()

        vhrList.forEach { vhr ->
            rolesList.add(getRoleFromId(vhr.roles_id))
        }

        return rolesList.sortedWith(compareBy{it.name})
    }

    fun getRoleFromId(roleId: Long): Roles =
        daoSession.rolesDao.queryBuilder()
                .where(RolesDao.Properties.Id.eq(roleId), RolesDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong))
                .list()[0]

    fun getGeofencesForRoute(routeId: Long): List<Geofences> =
            daoSession.geofencesDao.queryBuilder()
                    .where(GeofencesDao.Properties.Routes_id.eq(routeId), GeofencesDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong))
                    .orderAsc(GeofencesDao.Properties.Position)
                    .list()

    fun getNextGeofencesForRoute(routeId: Long): List<Geofences> {

        var nextGeofenceList: MutableList<Geofences> = ArrayList()
        // Only unvisited geofences, ascending by position, so the walk below starts at the first
        // one not yet reached.
        var geofenceList: MutableList<Geofences> = daoSession.geofencesDao.queryBuilder()
                .where(GeofencesDao.Properties.Routes_id.eq(routeId), GeofencesDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong), GeofencesDao.Properties.Visited.eq(false))
                .orderAsc(GeofencesDao.Properties.Position)
                .list()

        // collect unvisited geofences up to and including the next milestone
        geofenceList.forEach { geofence ->
            nextGeofenceList.add(geofence)

            // The return inside the inline forEach leaves the whole function. Example: unvisited
            // positions 3, 4 (milestone), 5 give [3, 4]; with no milestone the whole unvisited
            // list is returned.
            if (geofence.type == "milestone") {
                return nextGeofenceList
            }

        }

        return nextGeofenceList
    }


    /**
     * The join keeps only tasks linked to roleId through TasksHaveRoles, and the task's own
     * geofence, vehicle and convention must also match; distinct() removes repeats from several
     * matching link rows.
     */
    fun getTasksForGeofence(geofenceId: Long, roleId: Long, vehicleId: Long): List<Tasks> {
        val qb = daoSession.tasksDao.queryBuilder()
        qb.join(TasksDao.Properties.Id, TasksHaveRoles::class.java, TasksHaveRolesDao.Properties.Tasks_id)
                .where(TasksHaveRolesDao.Properties.Roles_id.eq(roleId))
        qb.where(TasksDao.Properties.Geofences_id.eq(geofenceId), TasksDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong), TasksDao.Properties.Vehicles_id.eq(vehicleId))

        return qb.orderAsc(TasksDao.Properties.Position)
                .distinct()
                .list()

    }


    /**
     * Picks this route's geofences in any convention that are visited or have a selected role or
     * vehicle, so untouched rows are not rewritten, then saves them cleared in one transaction.
     */
    fun resetGeofencesForRoute(routeId: Long) {
        val changedGeofences: MutableList<Geofences> = DatabaseController.getDaoSession().geofencesDao
                .queryBuilder()
                .where(GeofencesDao.Properties.Routes_id.eq(routeId))
                .whereOr(
                        GeofencesDao.Properties.Visited.eq(true),
                        GeofencesDao.Properties.Selected_role_id.isNotNull,
                        GeofencesDao.Properties.Selected_vehicle_id.isNotNull
                )
                .list()

        val changedGeofencesUpdated = changedGeofences.map { geofence ->
            geofence.visited = false
            geofence.selected_vehicle_id = null
            geofence.selected_role_id = null
            geofence
        }

        DatabaseController.getDaoSession().geofencesDao.updateInTx(changedGeofencesUpdated)
    }

    /**
     * True when a route with this primary key exists in any convention.
     */
    fun isRouteIdAvailable(routeId: Long) : Boolean {
        return daoSession.routesDao.load(routeId) != null
    }

}
