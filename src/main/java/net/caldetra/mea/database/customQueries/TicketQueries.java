/*
 * Looks up a convention's ticket row and whether its lock screen display flag calls for starting
 * the ticket service; instances are created directly, with no singleton.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.greenDao.TicketDao;

public class TicketQueries extends BaseQueries {

	private static final String TAG = TicketQueries.class.getSimpleName();

	public Ticket getTicketConfiguration(String aConventionId) {
		TicketDao ticketDao = DatabaseController.getDaoSession().getTicketDao();

		// unique() returns null when the convention has no ticket row and throws if it has
		// several.
		return ticketDao.queryBuilder()
				.where(TicketDao.Properties.Convention_id.eq(aConventionId)).unique();
	}

	public boolean shouldStartTicketService() {
		return shouldStartTicketService(mGlobalPrefs.getCurrentConventionString());
	}

	public boolean shouldStartTicketService(String conventionId) {
		TicketDao dao = DatabaseController.getDaoSession().getTicketDao();
		Ticket ticket = dao.queryBuilder().where(TicketDao.Properties.Convention_id.eq(conventionId)).unique();
		// False when no ticket row exists, otherwise the row's lock screen display flag.
		return ticket != null && ticket.getLockSceenDisplay();
	}

}
