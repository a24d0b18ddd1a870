/*
 * Maps a Profile onto the greenDAO Person keyed by the profile's personId and saves it with a
 * single insertOrReplace.
 */
package net.caldetra.mea.helper

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.util.Utils

/**
 * Writes the logged-in user's profile into their Person row, creating the row when it is missing.
 * Columns the profile does not carry keep their stored values.
 */
object UserProfileToPerson {

    fun createPersonFromProfile(profile: Profile) {
        val personDao = DatabaseController.getDaoSession().personDao
        // load yields null when no row has that key. A fresh Person holding only the key is then
        // built, and its other columns keep their defaults.
        val person = personDao.load(profile.personId) ?: Person(profile.personId)

        person.title = profile.personTitle
        person.firstname = profile.firstName
        person.lastname = profile.lastName
        // The comperator columns hold sort keys derived from the names, so they are rewritten
        // together with the names.
        person.comperatorFirstname = Utils.replaceNameForSorting(profile.firstName)
        person.comperatorLastname = Utils.replaceNameForSorting(profile.lastName)
        person.email = profile.personEmail
        person.fotoPath = profile.photo
        person.thumbnailPath = profile.thumbnail
        person.personUnixTS = profile.personUnixTimestamp
        person.setupCompleteUnixTS = profile.setupCompleteUnixTimestamp

        personDao.insertOrReplace(person)
    }
}
