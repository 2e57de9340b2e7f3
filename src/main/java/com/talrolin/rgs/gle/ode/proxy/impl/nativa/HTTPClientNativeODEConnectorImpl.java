/*
 * Calls a remote ticket-pool service over HTTP and turns its JSON replies into response objects.
 * Each public operation builds a path from one of the format constants, wraps it in a GET or POST
 * through createGetRequest or createPostRequest, and passes it to executeRequest. executeRequest
 * runs it on the shared HttpClient, reports timing and connectivity, rejects any status other than
 * 200 and parses the body with Gson. The client is built from NativeODEConnectorConfiguration in
 * the constructor and rebuilt in refresh, the listener callback this instance registers with
 * RGSConfiguration.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.CheckTicketResponse;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.DrawTicketParameters;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.DrawTicketResponse;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolDetailsList;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel.TicketPoolList;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.rgs.util.http.HttpClientBuilder;
import com.talrolin.rgs.util.http.HttpClientConfiguration;
import com.talrolin.rgs.util.shmclient.SHMConnectivityStatus;
import com.talrolin.rgs.util.shmclient.SHMMonitorType;
import com.talrolin.rgs.util.shmclient.SHMTask;
import com.mitatia.framework.log.LogComponentEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.customizable.ICustomizableResuourceRefreshListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * Besides the constants, the only state is httpClient, which refresh replaces with a newly built
 * client, and gson, which is set once in the constructor.
 */
class HTTPClientNativeODEConnectorImpl implements INativeODEConnector, ICustomizableResuourceRefreshListener {

	private static final String ACCEPT_HEADER_NAME = "Accept";
	private static final String JSON_HEADER_VALUE = "application/json";

	/**
	 * The %s slot takes either a single pool id or a comma-joined list of ids.
	 */
	private static final String TICKET_POOL_LIST_URI_FORMAT = "/ticketPools/%s";
	private static final String TICKET_POOL_LIST_STATISTICS_URI_FORMAT = "/ticketPools/%s/statistics";
	/**
	 * Takes the pool id first and the transaction id second, matching the argument order used in
	 * checkTickets.
	 */
	private static final String CHECK_TICKET_URI_FORMAT = "/ticketPools/%s/transactions/%s";
	private static final String DRAW_TICKET_URI_FORMAT = "/ticketPools/%s/tickets";
	private HttpClient httpClient;

	private Gson gson;

	public HTTPClientNativeODEConnectorImpl() throws NativeODEConnectorException {
		try {
			// A build failure is logged and rethrown, wrapped once more, so the constructor never
			// returns without a client.
			this.httpClient = this.buildHttpClient();
		} catch (NativeODEConnectorException e) {
			LogFacade.logError(HTTPClientNativeODEConnectorImpl.class, "Fail to create native ode proxy connector", e);
			throw new NativeODEConnectorException(e);
		}
		this.gson = new GsonBuilder().create();
		// Registering last means a refresh callback can only reach this object after httpClient
		// and gson are both set.
		RGSConfiguration.getInstance().registerRefreshListener(this);
	}

	private HttpClient buildHttpClient() throws NativeODEConnectorException {
		NativeODEConnectorConfiguration gpProxyConfiguration = NativeODEConnectorConfiguration.getInstance();
		// The max connection value fills both of the first two settings, and the last two
		// arguments are passed as null.
		HttpClientConfiguration httpClientConfiguration = new HttpClientConfiguration(
				gpProxyConfiguration.getMaxConnection(), gpProxyConfiguration.getMaxConnection(),
				gpProxyConfiguration.getRetryCount(), gpProxyConfiguration.getConnectionTimeout(),
				gpProxyConfiguration.getSocketTimeout(), null, null);
		return HttpClientBuilder.INSTANCE.build(httpClientConfiguration);
	}

	private void initRequest(HttpRequestBase request) {
		// Every request asks for JSON because executeRequest parses each success body with Gson.
		Header acceptHeader = new BasicHeader(ACCEPT_HEADER_NAME, JSON_HEADER_VALUE);
		request.setHeader(acceptHeader);
	}

	private String getGlobalUrl() {
		String globalUrl = NativeODEConnectorConfiguration.getInstance().getGpServiceUrl();
		if (globalUrl.endsWith("/")) {
			globalUrl = globalUrl.substring(0, globalUrl.length() - 1);
		}
		return globalUrl;
	}

	private HttpGet createGetRequest(final String uri) {
		HttpGet gpGetRequest = new HttpGet(new StringBuilder().append(this.getGlobalUrl()).append(uri).toString());

		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class,
				new StringBuilder().append("Native ode get request url: ").append(gpGetRequest.getURI().toString())
						.toString());

		this.initRequest(gpGetRequest);

		return gpGetRequest;
	}

	private <T> HttpPost createPostRequest(final String uri, T body) throws NativeODEConnectorException {
		HttpPost gpPostRequest = new HttpPost(new StringBuilder().append(this.getGlobalUrl()).append(uri).toString());

		// The body is serialized before the entity is built so the exact JSON can be written to
		// the debug log.
		String jsonBody = gson.toJson(body);

		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class,
				new StringBuilder().append("Native ode post request url: ").append(gpPostRequest.getURI().toString())
						.toString());
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, new StringBuilder()
				.append("Native ode post request json body: \n ").append(jsonBody).append("\n").toString());
		this.initRequest(gpPostRequest);

		StringEntity postBody;
		try {
			// A failure to build the entity is logged and rethrown as NativeODEConnectorException,
			// so callers only deal with that one checked type.
			postBody = new StringEntity(jsonBody);
			// Sets the content type of the sent body to JSON, separately from the Accept header
			// set by initRequest.
			postBody.setContentType(JSON_HEADER_VALUE);
		} catch (UnsupportedEncodingException e) {
			LogFacade.logError(HTTPClientNativeODEConnectorImpl.class, "Fail to create post request for native ode", e);
			throw new NativeODEConnectorException(e);
		}

		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Success to create native ode request.");

		gpPostRequest.setEntity(postBody);
		return gpPostRequest;
	}

	/**
	 * Runs the request, records its outcome, and then either parses a 200 body into clazz or
	 * throws. connectivityOfRGS2ODEStatus starts at -1 and becomes 1 only when execute returns
	 * status 200, so a thrown exception or any other status is reported as -1.
	 */
	private <T> T executeRequest(HttpRequestBase request, Class<T> clazz) throws NativeODEConnectorException {
		long startTime = System.nanoTime();
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Start to invoke Native ODE Server.");
		HttpResponse gpHttpResponse = null;
		LocalDateTime SHMStartTime = null;
		LocalDateTime SHMEndTime = null;
		int connectivityOfRGS2ODEStatus = -1;
		try {
			// The start time is taken just before execute, so the connectivity record covers only
			// the network call.
			SHMStartTime = LocalDateTime.now();
			gpHttpResponse = this.httpClient.execute(request);
			SHMEndTime = LocalDateTime.now();
			if (HttpStatus.SC_OK == gpHttpResponse.getStatusLine().getStatusCode()) {
				connectivityOfRGS2ODEStatus = 1;
			}
		} catch (Exception e) {
			// Any exception from execute, checked or runtime, is wrapped so callers see one
			// exception type; the finally block below still runs before it propagates.
			LogFacade.logError(HTTPClientNativeODEConnectorImpl.class, "Exception happend on invoking the native ode.",
					e);
			throw new NativeODEConnectorException(e);
		} finally {
			// The finally block runs on success and on failure: the elapsed milliseconds go to the
			// perf log and a connectivity record goes to SHMTask.
			long endTime = System.nanoTime();
			LogFacade.logPersistentPerfData(new StringBuilder()
					.append(LogComponentEnum.NATIVE_ODE_HTTP_CONNECTOR.toString()).append("\t").append(Long.toString(
							TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)))
					.toString());
			LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "After to invoke Native ODE Server.");
			SHMConnectivityStatus shmConnectivityStatus = new SHMConnectivityStatus();
			shmConnectivityStatus.setSHMStartTime(SHMStartTime);
			// SHMEndTime stays null when execute throws, so the record falls back to the current
			// time.
			shmConnectivityStatus.setSHMEndTime(Optional.ofNullable(SHMEndTime).orElse(LocalDateTime.now()));
			shmConnectivityStatus.setConnectivityStatus(connectivityOfRGS2ODEStatus);
			shmConnectivityStatus.setSHMMonitorType(SHMMonitorType.TONATIVEODEMONITOR);
			SHMTask.collectConnectivityStatusMessage(shmConnectivityStatus);
		}

		// Reached only when execute returned normally, so gpHttpResponse is set here.
		StatusLine httpResponseStatus = gpHttpResponse.getStatusLine();

		int statusCode = httpResponseStatus.getStatusCode();
		// Only 200 counts as success; a 201 or a 204, for example, takes this branch and throws.
		if (statusCode != HttpStatus.SC_OK) {
			String responseContent = null;
			try {
				// The error body is read as text, using UTF-8 only when the response declares no
				// charset, so it can go into the log and exception message. If reading fails, the
				// read error becomes the cause instead.
				responseContent = EntityUtils.toString(gpHttpResponse.getEntity(), Charset.forName("UTF-8"));
			} catch (ParseException | IOException e) {
				LogFacade.logError(HTTPClientNativeODEConnectorImpl.class,
						new StringBuilder()
								.append("Exception happend when parsing the native ode response on status code =")
								.append(statusCode).toString(),
						e);
				throw new NativeODEConnectorException(e);
			}
			String exceptionMessage = new StringBuilder().append("Native ode request url is: ")
					.append(request.getURI().toString()).append("\nNative ode response is a ").append(statusCode)
					.append(" status code. With body: \n").append(responseContent).append("\n").toString();
			LogFacade.logError(HTTPClientNativeODEConnectorImpl.class, exceptionMessage);
			// For a POST, the JSON that was sent is written back out of the entity into the error
			// log; a StringEntity is repeatable, so it can be written again after sending.
			if (request instanceof HttpPost) {
				HttpPost postRequest = (HttpPost) request;
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				try {
					postRequest.getEntity().writeTo(outputStream);
				} catch (IOException e) {
					// A failure here only logs a warning, so the status-code exception below is
					// still thrown.
					LogFacade.logWarning(HTTPClientNativeODEConnectorImpl.class,
							"The request body is failed to output in error log, ignore it.", e);
				}
				LogFacade.logError(HTTPClientNativeODEConnectorImpl.class,
						new StringBuilder().append("The request post body for Native ode is:\n ")
								.append(new String(outputStream.toByteArray())).toString());
			}
			throw new NativeODEConnectorException(exceptionMessage);
		}

		String responseContent = null;
		try {
			// EntityUtils uses the charset named in the response's content type and falls back to
			// UTF-8 only when none is given.
			responseContent = EntityUtils.toString(gpHttpResponse.getEntity(), Charset.forName("UTF-8"));
		} catch (ParseException | IOException e) {
			LogFacade.logError(HTTPClientNativeODEConnectorImpl.class,
					new StringBuilder()
							.append("Exception happend when parsing the native ode response on status code =")
							.append(statusCode).toString(),
					e);
			throw new NativeODEConnectorException(e);
		}
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class,
				new StringBuilder().append("Native ode response is a ").append(statusCode)
						.append(" status code. With body: \n").append(responseContent).append("\n").toString());

		// Gson maps the JSON onto clazz; any field the JSON lacks keeps its default value.
		T responseObj = gson.fromJson(responseContent, clazz);
		return responseObj;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talrolin.rgs.gle.ode.proxy.impl.nativa.INativeODEConnector#getTicketPools(
	 * )
	 */
	@Override
	public TicketPoolList getTicketPools() throws NativeODEConnectorException {
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Begin to invoke getTicketPools.");
		// This timing wraps request building, the HTTP call and parsing, so it is never shorter
		// than the connector time logged inside executeRequest.
		long startTime = System.nanoTime();
		// The empty id gives the path "/ticketPools/", the same path getTicketPoolsDetailsByIds
		// builds for an empty id list.
		TicketPoolList ticketPoolList = this.executeRequest(this.createGetRequest(String.format(
				TICKET_POOL_LIST_URI_FORMAT, "")),
				TicketPoolList.class);
		long endTime = System.nanoTime();
		LogFacade.logPersistentPerfData(new StringBuilder()
				.append(LogComponentEnum.NATIVE_ODE_GET_TICKET_POOLS.toString()).append("\t")
				.append(Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)))
				.toString());
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Success to invoke getTicketPools.");
		return ticketPoolList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talrolin.rgs.gle.ode.proxy.impl.nativa.INativeODEConnector#
	 * getTicketPoolsDetailsByIds(java.util.List)
	 */
	@Override
	public TicketPoolDetailsList getTicketPoolsDetailsByIds(List<String> ticketPoolIds)
			throws NativeODEConnectorException {
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Begin to invoke getTicketPoolsDetailsByIds.");

		// Joins the ids with commas and then drops the last one: ["a","b"] becomes "a,b," and then
		// "a,b". An empty list leaves the builder empty, the length check skips the delete, and
		// the path becomes "/ticketPools/".
		StringBuilder ticketPoolIdsBuilder = new StringBuilder();
		for (String ticketPoolId : ticketPoolIds) {
			ticketPoolIdsBuilder.append(ticketPoolId).append(",");
		}
		if (ticketPoolIdsBuilder.length() > 0
				&& ticketPoolIdsBuilder.charAt(ticketPoolIdsBuilder.length() - 1) == ',') {
			ticketPoolIdsBuilder.deleteCharAt(ticketPoolIdsBuilder.length() - 1);
		}
		long startTime = System.nanoTime();
		TicketPoolDetailsList ticketPoolDetailsList = this.executeRequest(this
				.createGetRequest(String.format(TICKET_POOL_LIST_URI_FORMAT, ticketPoolIdsBuilder.toString())),
				TicketPoolDetailsList.class);
		long endTime = System.nanoTime();
		LogFacade.logPersistentPerfData(new StringBuilder()
				.append(LogComponentEnum.NATIVE_ODE_GET_TICKET_POOLS_DETAILS_BY_IDS.toString()).append("\t")
				.append(Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)))
				.toString());
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Success to invoke getTicketPoolsDetailsByIds.");
		return ticketPoolDetailsList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talrolin.rgs.gle.ode.proxy.impl.nativa.INativeODEConnector#
	 * getTicketPoolsDetailsAndStatisticsByIds(java.util.List)
	 */
	@Override
	public TicketPoolDetailsList getTicketPoolsDetailsAndStatisticsByIds(List<String> ticketPoolIds)
			throws NativeODEConnectorException {
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class,
				"Begin to invoke getTicketPoolsDetailsAndStatisticsByIds.");
		// Uses the same comma join as getTicketPoolsDetailsByIds; only the path differs, with
		// "/statistics" after the list, for example "/ticketPools/a,b/statistics".
		StringBuilder ticketPoolIdsBuilder = new StringBuilder();
		for (String ticketPoolId : ticketPoolIds) {
			ticketPoolIdsBuilder.append(ticketPoolId).append(",");
		}
		if (ticketPoolIdsBuilder.length() > 0
				&& ticketPoolIdsBuilder.charAt(ticketPoolIdsBuilder.length() - 1) == ',') {
			ticketPoolIdsBuilder.deleteCharAt(ticketPoolIdsBuilder.length() - 1);
		}
		long startTime = System.nanoTime();
		TicketPoolDetailsList ticketPoolDetailsList = this
				.executeRequest(
						this.createGetRequest(
								String.format(TICKET_POOL_LIST_STATISTICS_URI_FORMAT, ticketPoolIdsBuilder.toString())),
						TicketPoolDetailsList.class);
		long endTime = System.nanoTime();
		LogFacade.logPersistentPerfData(new StringBuilder()
				.append(LogComponentEnum.NATIVE_ODE_GET_TICKET_POOLS_DETAILS_AND_STATISTICS_BY_IDS.toString())
				.append("\t").append(
						Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)))
				.toString());
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class,
				"Success to invoke getTicketPoolsDetailsAndStatisticsByIds.");
		return ticketPoolDetailsList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talrolin.rgs.gle.ode.proxy.impl.nativa.INativeODEConnector#drawTicket(java
	 * .lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * boolean)
	 */
	@Override
	public DrawTicketResponse drawTicket(String ticketPoolId, String gameId, String transactionId, String gameSessionId,
			boolean demoMode) throws NativeODEConnectorException {

		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Begin to invoke drawTicket.");

		// All values except the pool id go into the JSON body; the pool id goes into the path.
		DrawTicketParameters parameters = new DrawTicketParameters();
		parameters.setDemoMode(demoMode);
		parameters.setGameId(gameId);
		parameters.setGameSessionId(gameSessionId);
		parameters.setTransactionId(transactionId);

		long startTime = System.nanoTime();

		DrawTicketResponse drawTicketResponse = this.executeRequest(
				this.createPostRequest(String.format(DRAW_TICKET_URI_FORMAT, ticketPoolId), parameters),
				DrawTicketResponse.class);
		long endTime = System.nanoTime();
		LogFacade.logPersistentPerfData(new StringBuilder()
				.append(LogComponentEnum.NATIVE_ODE_DRAW_TICKET.toString()).append("\t")
				.append(Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)))
				.toString());
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Success to invoke drawTicket.");

		return drawTicketResponse;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talrolin.rgs.gle.ode.proxy.impl.nativa.INativeODEConnector#checkTickets(
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public CheckTicketResponse checkTickets(String ticketPoolId, String transactionId)
			throws NativeODEConnectorException {

		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Begin to invoke checkTickets.");

		long startTime = System.nanoTime();

		CheckTicketResponse checkTicketResponse = this.executeRequest(
				this.createGetRequest(String.format(CHECK_TICKET_URI_FORMAT, ticketPoolId, transactionId)),
				CheckTicketResponse.class);
		long endTime = System.nanoTime();
		LogFacade.logPersistentPerfData(new StringBuilder()
				.append(LogComponentEnum.NATIVE_ODE_CHECK_TICKET.toString()).append("\t")
				.append(Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)))
				.toString());
		LogFacade.logDebug(HTTPClientNativeODEConnectorImpl.class, "Success to invoke checkTickets.");

		return checkTicketResponse;

	}

	@Override
	public void refresh() throws Exception {
		// Configuration is re-read first so the rebuilt client uses the new values, and the old
		// client's connection manager is shut down before the replacement is built.
		NativeODEConnectorConfiguration.getInstance().refresh();
		this.httpClient.getConnectionManager().shutdown();
		try {
			this.httpClient = this.buildHttpClient();
		} catch (NativeODEConnectorException e) {
			LogFacade.logError(HTTPClientNativeODEConnectorImpl.class, "Fail to refresh native ode proxy connector", e);
			throw new NativeODEConnectorException(e);
		}
	}

}
