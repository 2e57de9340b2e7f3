package com.mitatia.framework.cache;

import java.io.Serializable;

/**
 * Marks a value object that the data cache holds (a row of reference data: skin, game, denom...),
 * looked up by the game data store through its class and fields.
 */
public interface IValueObject extends Serializable
{
}
