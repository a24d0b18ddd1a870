/*
 * Imports the backend's offline data for a convention into the encrypted database the app opens at
 * start, and checks the tables and their relations through the greenDAO session. One test follows
 * days to blocks to events, events to speakers, and exhibitors to categories. The other re-imports
 * convention 1 with one exhibitor dropped and one renamed, then checks that the stale row is gone,
 * the rename is applied and convention 2 is untouched.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorDao;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;

import org.greenrobot.greendao.database.EncryptedDatabase;
import org.junit.Test;

import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The import of a convention's offline data (GET offline/{c}/header-auth, as the stand-in serves
 * it) into the database the app opened at its start (DatabaseHelper over the SQLCipher stand-in).
 */
public class OfflineDataTest extends AppTestBase {

    private JsonObject offline(long convention) {
        // Builds the convention's offline JSON in English from the backend's store.
        return sBackend.store().offlineData(sBackend.store().convention(convention), "en");
    }

    /** As after entering a convention (EnterConventionHelper): it is the current one, then its data comes in. */
    private static void importInto(long convention, JsonObject data) {
        // Set first, so the insert runs with this convention as the current one.
        GlobalPreferences.getInstance().setCurrentConvention(String.valueOf(convention));
        new OfflineData().insertOfflineData(data.toString(), convention);
    }

    private DaoSession openedByTheApp() {
        startApp();
        // The app's database must be the encrypted one, so the imports go through the same
        // database the app itself uses.
        assertTrue(AppSettings.db instanceof EncryptedDatabase);
        return DatabaseController.getDaoSession();
    }

    @Test
    public void importFillsTheTablesWithTheirRelations() {
        DaoSession session = openedByTheApp();

        importInto(1, offline(1));

        // days -> blocks -> events
        List<Day> days = session.getDayDao().queryBuilder().where(DayDao.Properties.Convention_id.eq(1L))
                .orderAsc(DayDao.Properties.Id).list();
        assertEquals("2027-03-16", days.get(0).getDay_date());
        // The ids are compared as sorted strings, which gives numeric order here because all have
        // three digits.
        assertEquals("[301, 302, 303]", sorted(days.get(0).getBlockList().stream().map(Block::getId)));
        Block lunch = session.getBlockDao().load(305L);
        assertEquals("Networking lunch", lunch.getEvent().getName());
        assertEquals("2027-03-17", lunch.getDay().getDay_date());
        // Block 305 must keep its booking-full flag through the import.
        assertTrue(lunch.getIsBookingFull());

        // events <-> persons
        assertEquals("[Berger, Keller]", sorted(session.getEventDao().load(203L).getEventsHaveSpeakersList().stream()
                .map(link -> link.getPerson().getLastname())));
        // Both directions of the speaker link are checked: from event 203 to its persons, and from
        // person sp-1 back to its events.
        assertEquals("[201, 203]", sorted(session.getPersonDao().load("sp-1").getEventsHaveSpeakersList().stream()
                .map(EventsHaveSpeakers::getEvent_id)));

        // exhibitors <-> categories
        assertEquals("[IT & software, Logistics]", sorted(session.getExhibitorDao().load(401L).getHaveExhibitorCategory().stream()
                .map(link -> link.getExhibitorCategory().getName())));
        // Three exhibitors belong to convention 1 after the first import.
        assertEquals(3, session.getExhibitorDao().queryBuilder().where(ExhibitorDao.Properties.Convention_id.eq(1L)).count());
    }

    @Test
    public void reImportDropsWhatTheConventionNoLongerSendsAndLeavesOtherConventions() {
        DaoSession session = openedByTheApp();
        importInto(1, offline(1));
        importInto(2, offline(2));

        // convention 1 again, without exhibitor 403 and with exhibitor 402 renamed
        JsonObject again = offline(1);
        JsonArray exhibitors = new JsonArray();
        // The loop edits the JSON objects in place and copies every exhibitor except 403 into a
        // new array, which then replaces the exhibitors.
        for (JsonElement e : again.getAsJsonArray("exhibitors")) {
            long id = e.getAsJsonObject().get("exhibitor_id").getAsLong();
            if (id == 402) {
                e.getAsJsonObject().addProperty("exhibitor_title", "Northwind Logistics AG");
            }
            if (id != 403) {
                exhibitors.add(e);
            }
        }
        again.add("exhibitors", exhibitors);
        importInto(1, again);

        ExhibitorDao dao = session.getExhibitorDao();
        assertNull(dao.load(403L));
        assertEquals("Northwind Logistics AG", dao.load(402L).getName());
        assertEquals("[401, 402]", sorted(dao.queryBuilder().where(ExhibitorDao.Properties.Convention_id.eq(1L)).list()
                .stream().map(Exhibitor::getId)));
        // Exhibitor 2401 and convention 2's two blocks remain, so the re-import deletes only rows
        // of convention 1.
        assertEquals("Caldera Works GmbH", dao.load(2401L).getName());
        assertEquals(2, session.getBlockDao().queryBuilder().where(BlockDao.Properties.Convention_id.eq(2L)).count());
    }

    private static String sorted(Stream<?> values) {
        // Maps each value to a string and collects the strings into a TreeSet, whose toString
        // gives the sorted, duplicate-free bracket form the assertions compare. For example, 303,
        // 301 and 302 become "[301, 302, 303]".
        return values.map(String::valueOf).collect(Collectors.toCollection(TreeSet::new)).toString();
    }
}
