package com.talrolin.gle.random.request;

import com.talrolin.gle.random.IRandomNumber;

import java.util.List;

/**
 * A request for random numbers: the numbers to draw (their bounds), whether the draw is logged by
 * the RNG and whether numbers of one unique name must differ.
 */
public interface IRandomNumberRequest {

    RandomTypeEnum getRandomType();

    /**
     * @return the numbers to draw; the list may be added to
     */
    List<IRandomNumber> getRandoms();

    boolean isLogging();

    void setLogging(boolean logging);

    boolean isUnique();

    void setUnique(boolean unique);
}
