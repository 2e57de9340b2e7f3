package com.talrolin.gle.random.request.impl;

import com.talrolin.gle.random.request.IRandomLongRequest;
import com.talrolin.gle.random.request.RandomTypeEnum;

/**
 * A request for numbers, each below its own bound; the numbers are added to {@link #getRandoms()}.
 */
public class RandomLongRequest extends AbstractRandomNumberRequest implements IRandomLongRequest {

    @Override
    public RandomTypeEnum getRandomType() {
        return RandomTypeEnum.LONG;
    }
}
