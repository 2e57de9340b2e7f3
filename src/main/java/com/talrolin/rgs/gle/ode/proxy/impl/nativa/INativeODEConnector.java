package com.talrolin.rgs.gle.ode.proxy.impl.nativa;

import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.CheckTicketResponse;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.DrawTicketResponse;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolDetailsList;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolList;

import java.util.List;

/**
 * Connector to the native ODE service
 */
interface INativeODEConnector {

	/**
	 * Get all ticket pool list.
	 * 
	 * @return Ticket pool list
	 * @throws NativeODEConnectorException
	 *             If some technology exception is happended, retrow the exception
	 *             as {@link NativeODEConnectorException}
	 */
	TicketPoolList getTicketPools() throws NativeODEConnectorException;

	/**
	 * Get ticket pool details by ticket pool Ids.
	 * 
	 * @param ticketPoolIds
	 *            the list of ticket pool Ids that get ticket pool details from
	 *            native ODE
	 * @return The details of ticket pools
	 * @throws NativeODEConnectorException
	 *             If some technology exception is happended, retrow the exception
	 *             as {@link NativeODEConnectorException}
	 */
	TicketPoolDetailsList getTicketPoolsDetailsByIds(List<String> ticketPoolIds) throws NativeODEConnectorException;

	/**
	 * Get ticket pool details and its statistics by ticket pool Ids.
	 * 
	 * @param ticketPoolIds
	 *            the list of ticket pool Ids that get ticket pool details and its
	 *            statistics from native ODE
	 * @return The details and its statistics of ticket pools
	 * @throws NativeODEConnectorException
	 *             If some technology exception is happended, retrow the exception
	 *             as {@link NativeODEConnectorException}
	 */
	TicketPoolDetailsList getTicketPoolsDetailsAndStatisticsByIds(List<String> ticketPoolIds)
			throws NativeODEConnectorException;

	/**
	 * To draw a ticket from specific ticket pool
	 * 
	 * @param ticketPoolId
	 *            The identifier of specific ticket pool
	 * @param gameId
	 *            The identifier of specific game
	 * @param transactionId
	 *            The identifier of a transaction whose scenario is mapped to
	 *            specific ticket
	 * @param gameSessionId
	 *            The identifier of game session
	 * @param demoMode
	 *            The constrains of requiring the ticket scenario is required
	 *            response only. There MUST NOT be any state and side-effect in the
	 *            process
	 * @return The response of draw ticket operation which includes draw result and
	 *         traceable information
	 * @throws NativeODEConnectorException
	 *             If some technology exception is happended, retrow the exception
	 *             as {@link NativeODEConnectorException}
	 */
	DrawTicketResponse drawTicket(final String ticketPoolId, final String gameId, final String transactionId,
			final String gameSessionId, final boolean demoMode) throws NativeODEConnectorException;

	/**
	 * To check ticket status from specific ticket pool
	 * 
	 * @param ticketPoolId
	 *            The identifier of specific ticket pool
	 * @param transactionId
	 *            The identifier of a transaction whose scenario is mapped to
	 *            specific ticket
	 * @return The ticket status information
	 * @throws NativeODEConnectorException
	 *             If some technology exception is happended, retrow the exception
	 *             as {@link NativeODEConnectorException}
	 */
	CheckTicketResponse checkTickets(final String ticketPoolId, final String transactionId)
			throws NativeODEConnectorException;

}
