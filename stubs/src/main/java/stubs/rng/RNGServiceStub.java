/*
 * Stand-in for the remote RNG service, the number generator server that the RNG proxies
 * call over HTTP POST: V1 (XML RandomRequest / RandomResponse, RemoteRNGServiceProxy and
 * RemoteSNGServiceProxy) and V2 (Avro Request, RemoteRNGServiceProxyV2 and RemoteSNGServiceProxyV2).
 * It listens on 127.0.0.1 at the port of the setting rng.stub.port and draws every number asked with
 * SecureRandom: V1 RNG in [1, Maximum] (the RNG proxy takes 1 off), V1 SNG (from the request's seed when
 * it has one) and V2 in [0, max).
 */
package stubs.rng;

import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument.RandomResponse;
import com.sun.net.httpserver.HttpExchange;
import com.talrolin.ng.common.exception.NGRtException;
import com.talrolin.ng.domain.v1.Meta;
import com.talrolin.ng.domain.v1.Number;
import com.talrolin.ng.domain.v1.Request;
import com.talrolin.ng.domain.v1.serializer.avro.AvroInputStreamReader;
import com.talrolin.ng.domain.v1.serializer.avro.AvroWriter;
import com.talrolin.rgs.util.RGSConfiguration;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.xmlbeans.XmlException;

import stubs.HttpStub;

/**
 * The RNG service stand-in: {@link #start()} it, call its paths, {@link #stop()} it.
 */
public class RNGServiceStub extends HttpStub {

    public static final String V1_RNG_PATH = "/rng/v1/rng";
    public static final String V1_SNG_PATH = "/rng/v1/sng";
    public static final String V2_RNG_PATH = "/rng/v2/rng";
    public static final String V2_SNG_PATH = "/rng/v2/sng";

    private final SecureRandom random = new SecureRandom();

    /**
     * @param port the port on 127.0.0.1, 0 for a free one
     */
    public RNGServiceStub(int port) throws IOException {
        super(port, "RNG service stand-in");
        context(V1_RNG_PATH, exchange -> v1(exchange, false));
        context(V1_SNG_PATH, exchange -> v1(exchange, true));
        context(V2_RNG_PATH, this::v2);
        context(V2_SNG_PATH, this::v2);
    }

    /**
     * @return a stand-in on the port of the setting rng.stub.port, not started
     */
    public static RNGServiceStub fromSettings() throws IOException {
        return new RNGServiceStub(Integer.parseInt(RGSConfiguration.getInstance().getProperty("rng.stub.port").trim()));
    }

    /**
     * V1: fills in a RandomResponse for the RandomRequest posted; a request that cannot be answered
     * gets a RandomResponse with an Error.
     */
    private void v1(HttpExchange exchange, boolean seeded) throws IOException {
        RandomResponseDocument responseDoc = RandomResponseDocument.Factory.newInstance();
        RandomResponse response = responseDoc.addNewRandomResponse();
        try {
            RandomRequestDocument.RandomRequest request = RandomRequestDocument.Factory.parse(exchange.getRequestBody()).getRandomRequest();
            SecureRandom source = random;
            if (seeded && request.getSeed() != 0) {
                source = SecureRandom.getInstance("SHA1PRNG");
                source.setSeed(ByteBuffer.allocate(8).putLong(request.getSeed()).array());
            }
            Map<String, Set<Long>> groups = new HashMap<>();
            for (RandomRequestDocument.RandomRequest.RandomNumber asked : request.getRandomNumberArray()) {
                Set<Long> group = asked.getDuplicateName() == null ? null
                        : groups.computeIfAbsent(asked.getDuplicateName(), k -> new HashSet<>());
                long value = (seeded ? 0L : 1L) + draw(source, asked.getMaximum(), group);
                RandomResponse.RandomNumber drawn = response.addNewRandomNumber();
                drawn.setStartPosition(asked.getStartPosition());
                drawn.setNoOfBits(asked.getNoOfBits());
                drawn.setValue(value);
            }
            response.setTransactionId(UUID.randomUUID().toString());
        } catch (XmlException | IllegalArgumentException | GeneralSecurityException e) {
            responseDoc = RandomResponseDocument.Factory.newInstance();
            RandomResponse.Error error = responseDoc.addNewRandomResponse().addNewError();
            error.setErrorMessage(e.getMessage());
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));
            error.setErrorStack(stack.toString());
        }
        reply(exchange, 200, "text/xml; charset=ISO-8859-1", responseDoc.xmlText().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * V2: answers the Avro Request posted with the same message, its numbers drawn; a request that
     * cannot be answered gets status 400 and the reason.
     */
    private void v2(HttpExchange exchange) throws IOException {
        try {
            Request request = new AvroInputStreamReader(exchange.getRequestBody()).read();
            Request answer = new Request();
            answer.meta = new Meta();
            answer.meta.ng = request.meta.ng;
            answer.meta.gameId = request.meta.gameId;
            answer.meta.tableName = request.meta.tableName;
            answer.meta.log = request.meta.log;
            answer.numbers = new Number[request.numbers.length];
            for (int i = 0; i < request.numbers.length; i++) {
                Number number = new Number();
                number.max = request.numbers[i].max;
                number.value = draw(random, number.max, null);
                number.bits = 64 - Long.numberOfLeadingZeros(number.max - 1);
                answer.numbers[i] = number;
                answer.meta.totalBits += number.bits;
            }
            answer.meta.txnId = UUID.randomUUID().toString();
            reply(exchange, 200, "application/x-avro-binary", new AvroWriter(answer).toByteArray());
        } catch (NGRtException | IllegalArgumentException | NullPointerException e) {
            reply(exchange, 400, "text/plain; charset=UTF-8", ("Invalid number generator request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * @return a number in [0, max), not yet in the group when one is given (it is added to it)
     */
    private static long draw(SecureRandom source, long max, Set<Long> group) {
        if (max < 1) {
            throw new IllegalArgumentException("maximum must be positive, was " + max);
        }
        if (group != null && group.size() >= max) {
            throw new IllegalArgumentException("cannot draw more than " + max + " different numbers below " + max);
        }
        long value;
        do {
            value = source.nextLong(max);
        } while (group != null && !group.add(value));
        return value;
    }
}
