/*
 * Gives one no-argument factory method for each of seven XML element classes; JAXB looks up
 * @XmlRegistry classes like this one to create the objects it fills while unmarshalling.
 */
package com.talrolin.rgs.gle.gds.cache.bean;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Root element: its cacheKey list stays null until first read through getCacheKey.
     */
    public GDSProxyCache createGDSProxyCache() {
        return new GDSProxyCache();
    }

    public CacheKey createCacheKey() {
        return new CacheKey();
    }

    public Fqn createFqn() {
        return new Fqn();
    }

    public Input createInput() {
        return new Input();
    }

    public InputField createInputField() {
        return new InputField();
    }

    public Output createOutput() {
        return new Output();
    }

    public OutputField createOutputField() {
        return new OutputField();
    }
    
}
