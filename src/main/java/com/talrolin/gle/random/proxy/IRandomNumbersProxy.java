package com.talrolin.gle.random.proxy;

import com.talrolin.gle.game.IGameParams;
import com.talrolin.gle.random.request.IRandomNumberRequest;
import com.talrolin.gle.random.request.IRandomNumberRequestFactory;
import com.talrolin.gle.random.response.IRandomNumberResponse;

/**
 * Where a game draws its random numbers: the RNG (local or remote, V1 or V2) or forced numbers.
 */
public interface IRandomNumbersProxy {

    /**
     * Draws the numbers of the requests.
     *
     * @param params the game parameters
     * @param tableName the RNG table, gameId_stageName_executionModelName
     * @param requests the requests
     * @return one response a request, in the same order
     */
    IRandomNumberResponse[] execute(IGameParams params, String tableName, IRandomNumberRequest... requests);

    /**
     * Draws the numbers of the requests for the table of the game's stage and execution model.
     */
    IRandomNumberResponse[] execute(IGameParams params, String stageName, String executionModelName,
            IRandomNumberRequest... requests);

    /**
     * @return the factory of the requests this proxy takes
     */
    IRandomNumberRequestFactory getFactory();

    /**
     * @return a new unique reference for a transaction
     */
    String getReference();
}
