package com.talrolin.gle.random.request.impl;

import com.talrolin.gle.random.impl.RandomNumber;
import com.talrolin.gle.random.request.IRandomCardRequest;
import com.talrolin.gle.random.request.RandomTypeEnum;

/**
 * A request for cards: one number below the deck size a card. When a card may be dealt only once
 * the request is unique: the RNG draws the cards without repeats where it can, and the card
 * response removes any repeat left.
 */
public class RandomCardRequest extends AbstractRandomNumberRequest implements IRandomCardRequest {

    private final int numCards;
    private final int deckSize;

    public RandomCardRequest(int numCards, int deckSize, boolean unique) {
        this.numCards = numCards;
        this.deckSize = deckSize;
        setUnique(unique);
        for (int i = 0; i < numCards; i++) {
            getRandoms().add(new RandomNumber(deckSize));
        }
    }

    @Override
    public RandomTypeEnum getRandomType() {
        return RandomTypeEnum.CARD;
    }

    @Override
    public int getNumCards() {
        return numCards;
    }

    @Override
    public int getDeckSize() {
        return deckSize;
    }
}
